/*
 * Acts as the Bukkit plugin entry point: it registers the tour command and event listener, reads
 * or creates config.yml, connects to SQLite or MySQL, loads the message file and restores the tour
 * party from the database. Its public fields hold tour state (party, current player, online flag)
 * shared with the command executor and listener, which receive this plugin when constructed. The
 * online flag and zero are written back to config on disable only while a tour runs, and
 * loadConfig reads them back on the next enable. Helpers send colour-coded text to chat, titles,
 * action bars and the console.
 */
package ru.galridex.thetour;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

import ru.galridex.thetour.MySQL.Database;
import ru.galridex.thetour.MySQL.MySQL;
import ru.galridex.thetour.tour.Commands;
import ru.galridex.thetour.tour.Events;

public class TheTour extends JavaPlugin {

	public File configFile;
	public YamlConfiguration config;
    /**
     * Filled in loadConfig from rows with status 4.
     */
    public List<UUID> party;
    public boolean isTourOnline;
    /**
     * current holds a player uuid as text, and zero_party_member is saved under the key zero.
     */
    public String current, zero_party_member;
    public boolean autoCreative;
    public boolean joinMessage;
    /**
     * Recomputed in loadConfig: true unless mysql.enabled is present and true.
     */
    public boolean sqlite;

    public TheTour() {
	    this.config = new YamlConfiguration();
        this.party = new ArrayList<>();
        this.autoCreative = true;
        this.isTourOnline = false;
        this.current = "";
        this.joinMessage = true;
        this.zero_party_member = "";
        this.sqlite = true;
    }

    public void onEnable() {
        log(" ");
        log("  &a&lTheTour by rivermoth42");
        log(" ");
        this.getCommand("tour").setExecutor(new Commands(this));
        this.getServer().getPluginManager().registerEvents(new Events(this), this);
        // Runs last, and on a database failure it disables the plugin before the messages load and
        // the party is restored.
        loadConfig();
    }

    public void onDisable() {
        // With no tour running, config is left untouched, including any isTourOnline value already
        // stored there.
        if (!isTourOnline) return;
        config.set("zero", zero_party_member);
        config.set("isTourOnline", true);
        try {
            config.save(configFile);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void broadcast(String message) {
        // Every & becomes the section colour sign, so a literal & cannot be sent; log does the
        // same.
        Bukkit.broadcastMessage(message.replace("&", "§"));
    }
	public void broadcast(TextComponent message) {
		Bukkit.spigot().broadcast(message);
	}

	public void broadcastTitle(String title, String subtitle) {
		// Timings are in ticks: fade in 0.5 s, stay 2 s, fade out 0.5 s at 20 ticks per second.
		Bukkit.getOnlinePlayers().forEach(player -> player.sendTitle(title, subtitle, 10, 40, 10));
	}

	public void broadcastTourActionBar() {
		// current must parse as a UUID, and its initial empty string makes UUID.fromString throw.
		TextComponent bar = new TextComponent("§f" + Msg.get("next-player") + " - §a" + Bukkit.getOfflinePlayer(UUID.fromString(current)).getName());
		Bukkit.getOnlinePlayers().forEach(player -> player.spigot().sendMessage(ChatMessageType.ACTION_BAR, bar));
	}

    private void loadConfig() {
        this.configFile = new File(this.getDataFolder() + File.separator + "config.yml");
        try {
            if (!configFile.exists()) {
                configFile.getParentFile().mkdirs();
                // A new file is created empty, loaded, filled with defaults and saved, so a first
                // run uses SQLite and russian messages.
                configFile.createNewFile();
                config.load(configFile);
	            config.set("mysql.enabled", false);
                config.set("mysql.host", "");
                config.set("mysql.database", "");
                config.set("mysql.user", "");
                config.set("mysql.password", "");
                config.set("joinMessage", true);
                config.set("isTourOnline", false);
                config.set("lang", "russian");
                config.set("auto-creative-tour-leader", true);
                config.save(configFile);
            } else {
                config.load(configFile);
            }
        } catch (Exception e) {
            // Errors are only logged, and later reads see missing keys as defaults, such as false
            // for isTourOnline.
            log(" &f[&2TheTour&f] &fERROR: &cWhile loading config: " + e.getMessage());
        }
	    this.isTourOnline = config.getBoolean("isTourOnline");
        if (config.contains("joinMessage"))
            joinMessage = config.getBoolean("joinMessage");
        // zero is read only when a tour was online, matching onDisable, which writes it only then.
        if (isTourOnline)
            zero_party_member = config.getString("zero");
        if (config.contains("auto-creative-tour-leader"))
            autoCreative = config.getBoolean("auto-creative-tour-leader");

        log(" ");
	    // Both a missing key and false select SQLite; only mysql.enabled set to true picks MySQL.
	    sqlite = !config.contains("mysql.enabled") || !config.getBoolean("mysql.enabled");
	    if (sqlite) log("Using SQLITE as a data storage.");
	    else log("Using MYSQL as a data storage.");
	    if (sqlite) {
		    if (!MySQL.connectSqlite(this)) {
			    connectErr();
			    return;
		    }
		    // With no lang key the path ends in null.yml, which does not exist, so Msg.load
		    // extracts english.yml instead.
		    Msg.load(this, getDataFolder() + File.separator + config.getString("lang") + ".yml");
	    } else {
		    if (!config.contains("mysql")) {
			    notSetUp();
			    return;
		    }
		    String host = config.getString("mysql.host");
		    String db = config.getString("mysql.database");
		    String user = config.getString("mysql.user");
		    String pass = config.getString("mysql.password");
		    // Only absent keys fail here; empty strings pass and reach MySQL.connect.
		    if (host == null || db == null || user == null || pass == null) {
			    notSetUp();
			    return;
		    }
		    if (!MySQL.connect(this, host, db, user, pass)) {
			    connectErr();
			    return;
		    }
		    Msg.load(this, getDataFolder() + File.separator + config.getString("lang") + ".yml");
	    }
	    try {
		    // Reached only after a successful connection on either branch, because every failure
		    // above returns early.
		    party.addAll(Database.getData().getTourParty());
	    } catch (SQLException e) {
		    e.printStackTrace();
	    }
    }

    public void connectErr() {
        log("&cERROR: &fUnable to connect to Database! Check your connection data in config. Plugin will be disabled.");
        // Both error paths log first and then disable the plugin, which makes Bukkit call
        // onDisable.
        Bukkit.getPluginManager().disablePlugin(this);
    }

    public void notSetUp() {
        log("&cERROR: &fDatabase connection problems! Plugin will be disabled.");
        Bukkit.getPluginManager().disablePlugin(this);
    }
    public void log(String msg) {
        Bukkit.getConsoleSender().sendMessage(msg.replace("&", "§"));
    }
}
