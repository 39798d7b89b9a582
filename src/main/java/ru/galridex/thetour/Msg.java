/*
 * Loads a YAML message file at startup and serves text lookups from it. load resolves the given
 * path; if that file is missing, it extracts the bundled russian.yml or english.yml into the data
 * folder instead. It then fills the shared messages config, which get reads, so get needs load to
 * have run first.
 */
package ru.galridex.thetour;

import java.io.File;
import java.io.IOException;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;

public class Msg {
    private static File file;

    public static String get(String path) {
        return messages.getString(path).replace("\\n", "\n").replace("%0", "'");
    }

    public static void load(TheTour plugin, String path) {
        file = new File(path);
        if (!file.exists()) {
            // Only the two bundled names are extracted under their own name, so lang: german falls
            // back to english.yml.
            if (file.getName().equals("russian.yml") || file.getName().equals("english.yml")) {
                plugin.saveResource(file.getName(), false);
                file = new File(plugin.getDataFolder() + File.separator + file.getName());
            } else {
                plugin.saveResource("english.yml", false);
                file = new File(plugin.getDataFolder() + File.separator + "english.yml");
            }
        }
        try {
            messages.load(file);
        } catch (IOException | InvalidConfigurationException ex) {
            ex.printStackTrace();
        }
    }

    private static YamlConfiguration messages = new YamlConfiguration();
}
