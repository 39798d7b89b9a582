package ru.galridex.thetour;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.junit.jupiter.api.io.TempDir;

import standin.Console;
import standin.Host;

/** Runs the plug-in in the stand-in server, loaded from plugin.yml on the class path as the console loads it. */
public abstract class ServerTest {
    // The MariaDB database and user that .ci/run creates.
    static final String BOB = Host.uuid("Bob").toString(), CARL = Host.uuid("Carl").toString();
    /**
     * Nested YAML under mysql with a two-space indent; StartTest swaps the host for localhost:1 to
     * make the connection fail.
     */
    static final String MYSQL_CONFIG = "mysql:\n  enabled: true\n  host: localhost\n  database: thetour_test\n  user: thetour\n  password: thetour\n";

    @TempDir
    protected File root;

    protected File dataFile(String name) {
        return new File(root, "plugins/TheTour/" + name);
    }

    protected void start(String config) throws Exception {
        if (config != null) {
            // When config is null, the folder and any earlier config.yml are left as they are,
            // which the restart tests rely on.
            dataFile("").mkdirs();
            Files.writeString(dataFile("config.yml").toPath(), config, StandardCharsets.UTF_8);
        }
        run(() -> Host.load(root, getClass().getClassLoader()));
    }

    /** Runs console actions and returns what was printed. */
    protected String run(String... actions) throws Exception {
        return run(() -> {
            for (String action : actions) Console.run(action);
        });
    }

    private String run(Action action) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A new stream for each batch means the returned text holds only this batch's output.
        Host.out = new PrintStream(bytes, true, StandardCharsets.UTF_8);
        action.run();
        return bytes.toString(StandardCharsets.UTF_8);
    }

    static Connection mariadb() throws SQLException {
        return DriverManager.getConnection("jdbc:mysql://localhost/thetour_test", "thetour", "thetour");
    }

    static void dropMariadbTable() throws SQLException {
        try (Connection con = mariadb()) {
            con.createStatement().execute("DROP TABLE IF EXISTS thetour");
        }
    }

    private interface Action {
        void run() throws Exception;
    }
}
