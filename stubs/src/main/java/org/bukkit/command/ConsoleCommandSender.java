// Stand-in for the Bukkit API's ConsoleCommandSender: prints to the stand-in's console, holds every permission.
package org.bukkit.command;

import standin.Host;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public void sendMessage(String message) {
        Host.say("console", message);
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public String getName() {
        return "CONSOLE";
    }
}
