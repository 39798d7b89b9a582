// Stand-in for the Bukkit API's Material: the items the plug-in and the stand-in use.
package org.bukkit;

public enum Material { AIR, PLAYER_HEAD }
