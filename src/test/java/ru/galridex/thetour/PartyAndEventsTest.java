/*
 * Covers the party of helpers who move with the admin, tab completion, the Next head in the
 * controller's inventory, and players joining, quitting and the server restarting during a tour.
 * Setup matches CommandsTest plus a fourth player, Helper. The assertions read both the printed
 * output and the status stored for each player id.
 */
package ru.galridex.thetour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.Bukkit;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.galridex.thetour.MySQL.Database;
import ru.galridex.thetour.tour.Commands;
import standin.Host;

class PartyAndEventsTest extends ServerTest {

    @BeforeEach
    void startWithPlayers() throws Exception {
        start("lang: english\n");
        run("join Admin op", "join Bob", "join Carl", "join Helper");
    }

    @Test
    void partyMembersAreKeptAndTeleportedAlong() throws Exception {
        // Party commands refuse a plain player with a message, whereas the admin-only tour
        // subcommands print nothing.
        assertTrue(run("Bob /tour party add Carl").contains("Bob>   §cYou don't have permission to run party commands."));
        assertTrue(run("Admin /tour party").contains("Admin>   §2/tour party §f<§aadd §f| §aremove§f | §alist§f> [§anickname§f]"));
        assertTrue(run("Admin /tour party add").contains("Admin>   §2/tour party add <nickname>"));
        assertTrue(run("Admin /tour party add Nobody").contains("This player is offline. Unable to add to the party."));
        run("Admin /tour start", "Admin /tour party add Helper", "Admin /tour party add Carl", "Bob /tour join");
        // A party member is stored with status 4, and Helper does not appear in the queue list
        // below.
        assertEquals(4, Database.getData().getPlayerStatusInTour(Host.uuid("Helper").toString()));
        run("quit Carl");
        // Carl stays in the party after quitting, listed in the order in which members were added.
        assertTrue(run("Admin /tour party list").contains("Admin>  §fHelper, Carl"));
        assertTrue(run("Admin /tour party remove Carl").contains("Admin>   §aThe player removed from the party."));
        // On next, Helper is teleported and titled along with the admin but gets none of the
        // admin's tour lines.
        String out = run("Admin /tour list", "Admin /tour next");
        assertTrue(out.contains("Admin> §f§aBob§f  {/tour tp Bob}"));
        assertTrue(out.contains("Helper> teleported to world 20.0 64.0 0.0"));
        assertTrue(out.contains("Helper> title: §aBob | subtitle: Now on tour"));
        assertFalse(out.contains("Helper> §f  §2TheTour"));
    }

    @Test
    void tabCompletesTourAndParty() throws Exception {
        String out = run("Admin tab /tour ", "Bob tab /tour ", "Admin tab /tour pa", "Bob tab /tour pa", "Admin tab /tour party ", "Admin tab /tour party a");
        // Admin gets the admin subcommands and Bob only join, leave and list; a partial word such
        // as pa keeps only the options that start with it.
        assertTrue(out.contains("Admin> tab: [next, join, leave, list, start, stop, party, remove]\nBob> tab: [join, leave, list]\n"
                + "Admin> tab: [party]\nBob> tab: []\nAdmin> tab: [add, remove, list]\nAdmin> tab: [add]\n"));
    }

    @Test
    void theNextHeadStaysWithTheControllerAndRunsNext() throws Exception {
        Bukkit.getPlayer("Admin").getInventory().setItem(0, Commands.getHead("MHF_ArrowLeft", "§aBack"));
        Bukkit.getPlayer("Bob").getInventory().setItem(0, Commands.getHead("MHF_ArrowRight", "§aNext"));
        // Before any tour, Bob's creative pick of a Next head is not cancelled.
        assertTrue(run("Bob creative 0").contains("Bob> creative pick not cancelled"));
        run("Admin /tour start", "Carl /tour join");
        // During a tour, clicks and drops on the admin's slot 4 are cancelled and those on slot 0
        // are not. The drop from slot 0 empties that slot, and Bob's creative pick is now
        // cancelled.
        String out = run("Admin click 4", "Admin click 0", "Bob creative 0", "Admin hold 4", "Admin drop", "Admin hold 0", "Admin drop");
        assertTrue(out.contains("Admin> click cancelled\nAdmin> click not cancelled\nBob> creative pick cancelled\nAdmin> drop cancelled\n"
                + "Admin> drop not cancelled\nAdmin> slot 0: empty\n"));
        // Using the held Next head runs next, which shows Carl.
        out = run("Admin hold 4", "Admin use");
        assertTrue(out.contains("Carl>   §2TheTour§f  §aYou are on the tour now!"));
        assertTrue(out.contains("Admin> use cancelled"));
    }

    @Test
    void joiningAndQuittingDuringATour() throws Exception {
        run("Admin /tour start", "Bob /tour join", "Carl /tour join", "Carl /tour leave", "quit Bob", "quit Carl", "quit Admin");
        // Bob quit while queued and keeps status 2; Carl had left the queue, so he has 0.
        assertEquals(2, Database.getData().getPlayerStatusInTour(BOB));
        assertEquals(0, Database.getData().getPlayerStatusInTour(CARL));
        assertTrue(run("Helper /tour list").contains("Helper> §f§f [offline]§7Bob§f \n"));
        // Bob rejoining goes back to 3, Carl only gets the join prompt, and Admin gets back the
        // control bar and head.
        String out = run("join Bob", "join Carl", "join Admin op");
        assertTrue(out.contains("Bob>  §aWelcome back! Your place in the tour queue is kept."));
        assertEquals(3, Database.getData().getPlayerStatusInTour(BOB));
        assertTrue(out.contains("Carl> §f  §2TheTour§f  §aTour by §fAdmin§f §a!§f Queue up to show your build: §a  [Join]§f   {/tour join}"));
        assertTrue(out.contains("Admin> §f  §c  §c[Stop]§c  §b[Queue]§a  [Next] §f   {/tour stop} {/tour list} {/tour next}"));
        assertTrue(out.contains("Admin> slot 4: PLAYER_HEAD \"§aNext\""));
    }

    @Test
    void adminsGetTheStartPromptOnlyWhenJoinMessageIsOn() throws Exception {
        assertTrue(run("join Boss op").contains("Boss>  §f§lHey! §aYou can start a server tour."));
        run("stop");
        start("lang: english\njoinMessage: false\n");
        // With joinMessage false, an operator joining sees nothing at all.
        assertFalse(run("join Boss op").contains("Boss>"));
    }

    @Test
    void aTourGoesOnAfterARestart() throws Exception {
        // start(null) writes no config, so config.yml and the database from before the stop carry
        // the tour across the restart.
        run("Admin /tour start", "Admin /tour party add Helper", "Bob /tour join", "Carl /tour join", "stop");
        start(null);
        String out = run("join Admin op", "Admin /tour list");
        assertTrue(out.contains("Admin>   §f§lHey! §aA tour is already running."));
        assertTrue(out.contains("Admin> §f§f [offline]§aBob§f §f [offline]§aCarl§f  {/tour tp Bob} {/tour tp Carl}"));
        // Bob is still offline: he is skipped and kept as offline in the queue.
        run("join Carl", "join Helper");
        // Offline Bob is skipped and kept at 2, Carl is shown, and party member Helper is still
        // teleported.
        out = run("Admin /tour next");
        assertTrue(out.contains("Carl>   §2TheTour§f  §aYou are on the tour now!"));
        assertTrue(out.contains("Helper> teleported to world 20.0 64.0 0.0"));
        assertEquals(2, Database.getData().getPlayerStatusInTour(BOB));
    }
}
