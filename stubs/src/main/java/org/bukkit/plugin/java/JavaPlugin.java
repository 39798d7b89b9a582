// Stand-in for the Bukkit API's JavaPlugin: the plug-in that the stand-in server loads.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

import standin.Host;

public abstract class JavaPlugin implements Plugin {
    private final Server server = new Server();

    @Override
    public void onEnable() {
    }

    @Override
    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return Host.dataFolder;
    }

    public PluginCommand getCommand(String name) {
        return Host.commands.get(name);
    }

    public void saveResource(String path, boolean replace) {
        File out = new File(getDataFolder(), path);
        // Returns silently, where Bukkit logs that the file already exists.
        if (out.exists() && !replace) return;
        try (InputStream in = Host.loader.getResourceAsStream(path)) {
            if (in == null) throw new IllegalArgumentException("The embedded resource '" + path + "' cannot be found");
            out.getParentFile().mkdirs();
            Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Bukkit logs this failure instead of throwing.
            throw new UncheckedIOException(e);
        }
    }
}
