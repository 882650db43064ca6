// Stand-in of the Bukkit API: only the members that the plug-in calls, handed on to the stand-in server.
package org.bukkit;

import org.bukkit.command.CommandSender;
import to.igloo.stub.StandInServer;

public final class Bukkit
{
    private static StandInServer server;

    public static void setServer(StandInServer running)
    {
        server = running;
    }

    public static CommandSender getConsoleSender()
    {
        return server.getConsoleSender();
    }

    public static boolean dispatchCommand(CommandSender sender, String commandLine)
    {
        return server.dispatch(sender, commandLine);
    }
}
