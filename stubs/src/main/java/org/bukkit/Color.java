// Stand-in for the Bukkit API's Color: the named colours the plug-in uses.
package org.bukkit;

public final class Color {
    public static final Color GREEN = new Color("GREEN");
    public static final Color TEAL = new Color("TEAL");

    private final String name;

    private Color(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
