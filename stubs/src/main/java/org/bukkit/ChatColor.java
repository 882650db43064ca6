// Stand-in of the Bukkit API: the chat colours that the plug-in uses.
package org.bukkit;

public enum ChatColor
{
    GOLD('6'), RED('c');

    private final char code;

    ChatColor(char code)
    {
        this.code = code;
    }

    @Override
    public String toString()
    {
        return "\u00A7" + code;
    }
}
