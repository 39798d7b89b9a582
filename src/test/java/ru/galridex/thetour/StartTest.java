/*
 * Checks first loading of the plug-in. With no config, it writes defaults (russian, SQLite) and a
 * russian.yml message file. With mysql enabled, it creates and uses the table on MariaDB. With an
 * incomplete mysql section or an unreachable server, the plug-in ends up disabled and /tour is an
 * unknown command.
 */
package ru.galridex.thetour;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

import ru.galridex.thetour.MySQL.Database;

class StartTest extends ServerTest {
    @Test
    void firstStartWritesDefaultsAndUsesSqlite() throws Exception {
        start(null);
        YamlConfiguration config = new YamlConfiguration();
        config.load(dataFile("config.yml"));
        assertEquals("russian", config.getString("lang"));
        assertEquals(false, config.getBoolean("mysql.enabled"));
        assertTrue(dataFile("russian.yml").exists());
        // The queued-id string stands as a player id; the row is read back through the SQLite
        // connection.
        Database.getData().addPlayerToTour("queued-id");
        assertEquals(3, Database.getData().getPlayerStatusInTour("queued-id"));
        assertTrue(run("join Admin op").contains("Admin>  §f§lПривет! §aВы можете начать тур по серверу."));
    }

    @Test
    void mysqlEnabledCreatesAndUsesTheTableOnMariadb() throws Exception {
        // Dropping the table first shows that this start created it.
        dropMariadbTable();
        start(MYSQL_CONFIG);
        Database.getData().addPlayerToTour("queued-id");
        try (Connection con = mariadb()) {
            // Read through a separate connection, which shows the plug-in's insert reached the
            // server.
            ResultSet rs = con.createStatement().executeQuery("SELECT status FROM thetour WHERE uuid='queued-id'");
            assertTrue(rs.next());
            assertEquals(3, rs.getInt(1));
        }
    }

    @Test
    void mysqlKeyMissingOrNoConnectionDisablesThePlugin() throws Exception {
        // Only host is given, so the database, user and password keys are all missing.
        start("mysql:\n  enabled: true\n  host: localhost\n");
        assertTrue(run("join Admin op", "Admin /tour info").contains("Admin> Unknown command"));
        run("stop");
        // Port 1 on localhost makes the connection fail.
        start(MYSQL_CONFIG.replace("localhost", "localhost:1"));
        assertTrue(run("join Admin op", "Admin /tour info").contains("Admin> Unknown command"));
    }

    @Test
    void englishLangLoadsEnglishMessages() throws Exception {
        start("lang: english\n");
        assertTrue(Files.exists(dataFile("english.yml").toPath()));
        assertTrue(run("join Admin op").contains("Hey! §aYou can start a server tour."));
    }
}
