// Stand-in of the Bukkit API: the base class of a plug-in. Its logger is named after the plug-in's
// main class, and the stand-in server sends what it logs to the server's output.
package org.bukkit.plugin.java;

import java.util.logging.Logger;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;

public abstract class JavaPlugin
{
    public Logger getLogger()
    {
        return Logger.getLogger(getClass().getName());
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }
}
