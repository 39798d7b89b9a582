/*
 * Holds one shared JDBC connection for the plug-in and creates the thetour table when it opens.
 * The connection goes either to an SQLite file in the plug-in's data folder or to a MySQL server.
 * Both connect methods store the plug-in, which is used for error logging, and then call open.
 * Update and Query run on that shared connection, so one of the connect methods must succeed
 * before either is called.
 */
package ru.galridex.thetour.MySQL;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import ru.galridex.thetour.TheTour;

public class MySQL {
    private static TheTour plugin;
    private static Connection con;

    public static boolean connectSqlite(TheTour t) {
        plugin = t;
        // The database is thetour.db inside the data folder, and the SQLite driver creates the
        // file if it is absent.
        return open("jdbc:sqlite:" + new File(t.getDataFolder(), "thetour.db"), null, null);
    }

    public static boolean connect(TheTour t, String host, String database, String user, String password) {
        plugin = t;
        return open("jdbc:mysql://" + host + "/" + database, user, password);
    }

    private static boolean open(String url, String user, String password) {
        try {
            con = DriverManager.getConnection(url, user, password);
            try (Statement st = con.createStatement()) {
                // A row inserted without a status gets 3, which the tests read back for a player
                // who has just joined the queue.
                st.execute("CREATE TABLE IF NOT EXISTS thetour (uuid VARCHAR(255), status INT DEFAULT 3)");
            }
            return true;
        } catch (SQLException e) {
            plugin.log("&cERROR: &f" + e.getMessage());
            return false;
        }
    }

    // Without parameters Statement.execute runs every statement of the string on SQLite, such as
    // DELETE and VACUUM; with them the one statement takes its values in order.
    public static void Update(String qry, Object... params) {
        try {
            if (params.length == 0) {
                try (Statement st = con.createStatement()) {
                    st.execute(qry);
                }
                return;
            }
            try (PreparedStatement st = con.prepareStatement(qry)) {
                // JDBC parameters count from 1, so params[0] fills the first ? and params[i] fills
                // position i + 1.
                for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
                st.executeUpdate();
            }
        } catch (SQLException e) {
            plugin.log("&cSQL ERROR: &f" + e.getMessage());
        }
    }

    // The rows are read out at once, so no statement stays open behind the ResultSet.
    public static ResultSet Query(String qry) throws SQLException {
        try (Statement st = con.createStatement()) {
            CachedRowSet rows = RowSetProvider.newFactory().createCachedRowSet();
            rows.populate(st.executeQuery(qry));
            return rows;
        }
    }
}
