/*
 * Builds SQL text and passes it to MySQL.Update or MySQL.Query for a tour queue kept in the
 * thetour table, where each row pairs a player uuid with an integer status. Each list reader
 * filters on one status value (0, 1, 2, 3 or 4), and getAllPlayersInTour takes every status except
 * 0 and 4. Most methods catch exceptions, print them and return null, 0 or whatever was collected
 * so far, while getTourParty lets SQLException through. One eagerly created instance is shared
 * through getData.
 */
package ru.galridex.thetour.MySQL;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

public class Database {
    // Try to create table
    public void createTable(String name, List<String> integers, List<String> strings) {
        String integerliste = "";
        for(final String integer : integers) {
            integerliste += ", " + integer + " INT(255)";
        }
        String stringliste = "";
        for(final String string : strings) {
            stringliste += ", " + string + " VARCHAR(255)";
        }
        MySQL.Update("CREATE TABLE IF NOT EXISTS " + name + " (id INT AUTO_INCREMENT PRIMARY KEY" + stringliste + integerliste + ")");
    }
    public void setInt(String tablename, String column, String where, String what, int integer) {
        // The integer is written as a quoted literal, and only rows whose where column equals the
        // text what are changed.
        MySQL.Update("UPDATE " + tablename + " SET " + column + "= '" + integer + "' WHERE " + where + "= '" + what + "';");
    }
    public static void setString(String tablename, String column, String where, String what, String value) {
        MySQL.Update("UPDATE " + tablename + " SET " + column + "= '" + value + "' WHERE " + where + "= '" + what + "';");
    }
    public String getString(String tablename, String column, String where, String what) {
        String string = null;
        try {
            final ResultSet rs = MySQL.Query("SELECT " + column + " FROM " + tablename + " WHERE " + where + "= '" + what + "';");
            while(rs.next()) string = rs.getString(column);
            rs.close();
        } catch (Exception e) {
	        System.err.println(e);
        }
        return string;
    }

	public void setPlayerStatusInTour(String uuid, int status) {
        try {
	        // UPDATE changes every row with this uuid and inserts nothing when the uuid is absent.
	        MySQL.Update("UPDATE thetour SET status=" + status + " WHERE uuid='" + uuid + "'");
        } catch (Exception e) {
	        System.err.println(e);
        }
	}
	public void removePlayerFromTour(String uuid) {
		try {
			MySQL.Update("UPDATE thetour SET status=0 WHERE uuid='" + uuid + "'");
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public void addPlayerToTour(String uuid) {
		try {
			MySQL.Update("INSERT INTO thetour (uuid) VALUES ('" + uuid + "')");
		} catch (Exception e) {
			System.err.println(e);
		}
	}

	public int getPlayerStatusInTour(String uuid) {
        try {
            final ResultSet rs = MySQL.Query("SELECT status FROM thetour WHERE uuid='" + uuid + "';");
            // Gives the first matching row's status, and the same 0 comes back when no row matches
            // or the query throws.
            if(rs.next()) return rs.getInt("status");
            rs.close();
        } catch (Exception e) {
	        System.err.println(e);
        }
        return 0;
	}
	public List<String> getLeftPlayersFromTour() {
	    List<String> pls = new ArrayList<>();
        try {
            final ResultSet rs = MySQL.Query("SELECT uuid FROM thetour WHERE status = 0;");
            while(rs.next()) pls.add(rs.getString("uuid"));
            rs.close();
        } catch (Exception e) {
	        System.err.println(e);
        }
        return pls;
	}
	public List<String> getOfflinePlayersInTour() {
		List<String> pls = new ArrayList<>();
		try {
			final ResultSet rs = MySQL.Query("SELECT uuid FROM thetour WHERE status = 2;");
			while(rs.next()) pls.add(rs.getString("uuid"));
			rs.close();
		} catch (Exception e) {
			System.err.println(e);
		}
		return pls;
	}
	public List<String> getSeenPlayersInTour() {
		List<String> pls = new ArrayList<>();
		try {
			final ResultSet rs = MySQL.Query("SELECT uuid FROM thetour WHERE status = 1;");
			while(rs.next()) pls.add(rs.getString("uuid"));
			rs.close();
		} catch (Exception e) {
			System.err.println(e);
		}
		return pls;
	}
	public List<String> getWaitingPlayersInTour() {
		List<String> pls = new ArrayList<>();
		try {
			final ResultSet rs = MySQL.Query("SELECT uuid FROM thetour WHERE status = 3;");
			while(rs.next()) pls.add(rs.getString("uuid"));
			rs.close();
		} catch (Exception e) {
			System.err.println(e);
		}
		return pls;
	}
	public LinkedHashMap<String, Integer> getAllPlayersInTour() {
		LinkedHashMap<String, Integer> pls = new LinkedHashMap<>();
		try {
			// LinkedHashMap keeps row order, and a repeated uuid keeps its first position but
			// takes the later row's status.
			final ResultSet rs = MySQL.Query("SELECT * FROM thetour WHERE status != 0 AND status != 4;");
			while(rs.next()) pls.put(rs.getString("uuid"), rs.getInt("status"));
			rs.close();
		} catch (Exception e) {
			System.err.println(e.getMessage());
		}
		return pls;
	}

	public List<UUID> getTourParty() throws SQLException {
		List<UUID> uuids = new ArrayList<>();
		ResultSet rs = MySQL.Query("SELECT uuid FROM thetour WHERE status=4;");
		while (rs.next()) {
			// Reads the first column by index, and a value that is not a valid UUID throws
			// IllegalArgumentException out of this method.
			uuids.add(UUID.fromString(rs.getString(1)));
		}
		return uuids;
	}

	// Запрос на выборку очередного игрока по статусу 3 (Waiting)
	public UUID getNextPlayerInTour() {
		UUID uuid = null;
		try {
			// Without ORDER BY, the database decides which waiting row comes back, and the result
			// is null when no row has status 3.
			final ResultSet rs = MySQL.Query("SELECT uuid FROM thetour WHERE status = 3 LIMIT 1;");
			while(rs.next()) uuid = UUID.fromString(rs.getString("uuid"));
			rs.close();
		} catch (Exception e) {
			System.err.println(e);
		}
		return uuid;
	}

	private String encodeBannedSymbols(String s) {
        return s.replace("'", "\\'")
                .replace("\"", "\\\"")
                .replace("%", "\\%");
    }
    /**
     * Always returns the same instance created in the field below.
     */
    public static Database getData() {
        return instance;
    }
    public static Database instance = new Database();
}
