package ru.galridex.thetour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ru.galridex.thetour.MySQL.Database;
import standin.Host;

class CommandsTest extends ServerTest {

    @BeforeEach
    void startWithPlayers() throws Exception {
        // The config is written before loading, so English messages replace the russian default
        // that StartTest sees.
        start("lang: english\n");
        run("join Admin op", "join Bob", "join Carl");
    }

    /**
     * Counts through the plug-in's own connection, so it sees the same SQLite file the plug-in
     * writes.
     */
    private int rows() throws Exception {
        ResultSet rs = ru.galridex.thetour.MySQL.MySQL.Query("SELECT COUNT(*) FROM thetour");
        rs.next();
        return rs.getInt(1);
    }

    @Test
    void tourAloneGivesTheListForEachKindOfSender() throws Exception {
        // The console is refused even though it holds every permission, because only a player may
        // run /tour.
        assertTrue(run("/tour").contains("console> Only a player can use this command."));
        String out = run("Bob /tour", "Admin /tour");
        assertTrue(out.contains("Bob>   §2TheTour§f  §fCommands: §a/tour §f[ §ajoin§f | §aleave§f | §alist§f ]"));
        assertTrue(out.contains("Admin>   §2TheTour§f  §fCommands §a/tour §f[ §ainfo§f"));
        // The control bar with its stop action is absent before a tour and appears only once one
        // runs.
        assertFalse(out.contains("{/tour stop}"));
        run("Admin /tour start");
        out = run("Admin /tour", "Bob /tour");
        assertTrue(out.contains("Admin> §f  §c  §c[Stop]§c  §b[Queue]§a  [Next]  §f   {/tour stop} {/tour list} {/tour next}"));
        assertTrue(out.contains("Admin> slot 4: PLAYER_HEAD \"§aNext\""));
        // Only the admin gets the Next head in slot 4; Bob receives no item.
        assertFalse(out.contains("Bob> slot"));
    }

    @Test
    void infoAndAnUnknownSubcommand() throws Exception {
        assertTrue(run("Bob /tour info").contains("Bob>     §a§lTheTour §lby tourdev"));
        String out = run("Bob /tour what", "Admin /tour what");
        assertTrue(out.contains("Bob>   §2TheTour§f  §f Commands: §a/tour §f[ §ainfo§f | §ajoin§f | §aleave§f | §alist§f ]"));
        assertTrue(out.contains("Admin>   §2TheTour§f  §f Commands: §a/tour §f[ §ainfo§f | §ajoin§f | §aleave§f | §alist§f | §astart§f"));
    }

    @Test
    void startNeedsAnAdminAndHappensOnce() throws Exception {
        // Every admin-only subcommand from a plain player prints nothing, not even a refusal.
        assertEquals("", run("Bob /tour start", "Bob /tour next", "Bob /tour stop", "Bob /tour remove Carl", "Bob /tour tp Carl"));
        String out = run("Admin /tour start");
        assertTrue(out.contains("Carl> title: §aAdmin has started a tour | subtitle: Type /tour join to show your build"));
        assertTrue(out.contains("Bob>  §f§a!§f Queue up to show your build: §a [Join] {/tour join}"));
        assertTrue(out.contains("{/tour stop} {/tour list} {/tour next}"));
        assertTrue(out.contains("Admin> slot 4: PLAYER_HEAD \"§aNext\""));
        assertTrue(out.contains("Admin> game mode: CREATIVE"));
        // A second start is answered with a message instead of restarting the tour.
        assertTrue(run("Admin /tour start").contains("Admin>   §2TheTour§f  §aA tour is already running."));
    }

    @Test
    void joinQueuesOnceAndNotAfterBeingShown() throws Exception {
        assertTrue(run("Bob /tour join").contains("The tour hasn't started yet. You can join once it starts."));
        run("Admin /tour start");
        assertTrue(run("Bob /tour join").contains("Bob>   §2TheTour§f  §fYou are in the tour queue. Wait for your turn!"));
        // Status is looked up by the id string Host.uuid gives for Bob.
        assertEquals(3, Database.getData().getPlayerStatusInTour(BOB));
        assertTrue(run("Bob /tour join").contains("You are already in the queue."));
        run("Carl /tour join", "Admin /tour next");
        assertTrue(run("Bob /tour join").contains("You have already been on the tour."));
        // Bob and Carl make two rows, so the repeated join by Bob added none.
        assertEquals(2, rows());
    }

    @Test
    void leaveIsForWaitingPlayersOnly() throws Exception {
        run("Admin /tour start", "Bob /tour join");
        assertTrue(run("Bob /tour leave").contains("Bob>   §2TheTour§f  §fYou have left the tour queue."));
        // After leaving, a second leave is refused because only a waiting player may leave.
        assertEquals(0, Database.getData().getPlayerStatusInTour(BOB));
        assertTrue(run("Bob /tour leave").contains("You are not waiting in the queue."));
    }

    @Test
    void listShowsTheQueueByStatus() throws Exception {
        run("Admin /tour start");
        assertTrue(run("Bob /tour list").contains("Bob>   §aNo one is waiting."));
        run("Bob /tour join", "Carl /tour join", "join Dave", "Dave /tour join", "quit Dave");
        // Dave's status is forced to 2 so that he lists as offline.
        Database.getData().setPlayerStatusInTour(Host.uuid("Dave").toString(), 2);
        run("Admin /tour next");
        // After next, Bob (status 1) is listed in gold with an arrow and Carl in green; only the
        // admin's list carries a tp action for each name.
        String out = run("Admin /tour list", "Carl /tour list");
        assertTrue(out.contains("Admin> §f§f ➔§6Bob§f §aCarl§f §f [offline]§7Dave§f  {/tour tp Bob} {/tour tp Carl} {/tour tp Dave}"));
        assertTrue(out.contains("Carl> §f§f ➔§6Bob§f §aCarl§f §f [offline]§7Dave§f \n"));
    }

    @Test
    void tpGoesToAnOnlinePlayer() throws Exception {
        assertTrue(run("Admin /tour tp Carl").contains("Admin> teleported to world 30.0 64.0 0.0"));
        assertTrue(run("Admin /tour tp Nobody").contains("Admin>   §2TheTour§f  §cThat player is offline."));
    }

    @Test
    void nextShowsTheNextWaitingPlayerAndStopsWhenNoneIsLeft() throws Exception {
        run("Admin /tour start", "Bob /tour join", "Carl /tour join");
        String out = run("Admin /tour next");
        // next takes the first waiting player, Bob, and sets him to status 1. The admin is moved
        // to him, and other players only get an action bar.
        assertEquals(1, Database.getData().getPlayerStatusInTour(BOB));
        assertTrue(out.contains("Carl> action bar: §f§fNow on tour - §aBob"));
        assertTrue(out.contains("Admin> teleported to world 20.0 64.0 0.0"));
        assertTrue(out.contains("Admin> title: §aBob | subtitle: Now on tour"));
        assertTrue(out.contains("Admin> §f  §2TheTour§f  §fNow on tour - §aBob§f. (waiting: §a1§f)"));
        assertTrue(out.contains("Bob>   §2TheTour§f  §aYou are on the tour now! Show everyone what you have made."));
        assertFalse(out.contains("Carl> teleported"));
        // Another admin moves the tour on while the controller is offline.
        assertTrue(run("join Boss op", "quit Admin", "Boss /tour next").contains("Carl>   §2TheTour§f  §aYou are on the tour now!"));
        // With no one left waiting, next ends the tour and sends the closing message.
        assertTrue(run("Boss /tour next").contains("Carl>      §aThe tour is over! §fThanks to everyone who took part!"));
    }

    @Test
    void removeTakesOnlyWaitingOrOfflinePlayers() throws Exception {
        run("Admin /tour start", "Bob /tour join", "Carl /tour join", "Admin /tour next");
        assertTrue(run("Admin /tour remove").contains("Take a player out of the queue: §a/tour remove <playername>"));
        // Bob has already been shown, so he is refused; Carl was still waiting when he quit, so he
        // is taken out and set to 0.
        assertTrue(run("Admin /tour remove Bob").contains("That player is not waiting in the queue."));
        run("quit Carl");
        assertTrue(run("Admin /tour remove Carl").contains("§aCarl§f has been taken out of the queue."));
        assertEquals(0, Database.getData().getPlayerStatusInTour(CARL));
    }

    @Test
    void stopEndsTheTourAndEmptiesTheTable() throws Exception {
        run("Admin /tour start", "Bob /tour join");
        String out = run("Admin /tour stop");
        assertTrue(out.contains("Admin> slot 4: empty"));
        // Splitting on the firework line gives one more piece than there are fireworks, so 4
        // pieces mean 3 fireworks.
        assertEquals(3, out.split("world> firework at world").length - 1);
        assertTrue(out.contains("Bob>      §aThe tour is over! §fThanks to everyone who took part!"));
        assertFalse(out.contains("ERROR"));
        YamlConfiguration config = new YamlConfiguration();
        config.load(dataFile("config.yml"));
        // stop also saves isTourOnline as false to config.yml and empties the table.
        assertFalse(config.getBoolean("isTourOnline"));
        assertEquals(0, rows());
        assertTrue(run("Bob /tour join").contains("The tour hasn't started yet."));
    }

    @Test
    void stopEmptiesTheTableOnMariadb() throws Exception {
        run("stop");
        // Dropping the table first makes the plug-in create it anew on MariaDB.
        dropMariadbTable();
        start("lang: english\n" + MYSQL_CONFIG);
        run("join Admin op", "join Bob", "Admin /tour start", "Bob /tour join");
        // Checks that stop on the MySQL path logs no SQL error.
        assertFalse(run("Admin /tour stop").contains("ERROR"));
        // The rows are counted through a separate connection, not the plug-in's.
        try (Connection con = mariadb()) {
            ResultSet rs = con.createStatement().executeQuery("SELECT COUNT(*) FROM thetour");
            rs.next();
            assertEquals(0, rs.getInt(1));
        }
    }
}
