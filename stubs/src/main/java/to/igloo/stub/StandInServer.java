// Stand-in of a Bukkit server, not a real one: it loads one plug-in from its jar (or classes folder)
// by plugin.yml, enables it, and passes it the commands typed on standard input, a line each: a line
// starting with '/' comes from the one player, any other line from the console. Every message sent
// and every command that no plug-in declares is printed. At the end of input the plug-in is disabled.
// Arguments: the plug-in's jar, the player's name, then "op" and permission names granted to the player.
package to.igloo.stub;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class StandInServer
{
    private final PrintStream out;
    private final Map<String, Map<String, Object>> commands;
    private final JavaPlugin plugin;
    private final Logger log;
    private final Sender console = new Sender("CONSOLE", List.of("op"));
    private final Sender player;

    public StandInServer(File pluginFile, String playerName, List<String> grants, PrintStream out) throws Exception
    {
        this.out = out;
        player = new PlayerSender(playerName, grants);
        URLClassLoader loader = new URLClassLoader(new URL[] {pluginFile.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream yml = loader.findResource("plugin.yml").openStream())
        {
            description = new Yaml().load(yml);
        }
        commands = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        String main = (String) description.get("main");
        log = Logger.getLogger(main);
        for (Handler handler : log.getHandlers())
        {
            log.removeHandler(handler);
        }
        log.setUseParentHandlers(false);
        log.addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                out.println("[" + description.get("name") + "] " + record.getMessage());
            }

            public void flush()
            {
                out.flush();
            }

            public void close()
            {
            }
        });
        plugin = (JavaPlugin) loader.loadClass(main).getDeclaredConstructor().newInstance();
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    public static void main(String[] args) throws Exception
    {
        PrintStream out = new PrintStream(System.out, true, StandardCharsets.UTF_8);
        new StandInServer(new File(args[0]), args[1], Arrays.asList(args).subList(2, args.length), out)
                .run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public void run(BufferedReader in) throws Exception
    {
        for (String line; (line = in.readLine()) != null; )
        {
            line = line.trim();
            if (line.startsWith("/"))
            {
                dispatch(player, line.substring(1));
            }
            else if (!line.isEmpty())
            {
                dispatch(console, line);
            }
        }
        plugin.onDisable();
    }

    public CommandSender getConsoleSender()
    {
        return console;
    }

    public boolean dispatch(CommandSender sender, String commandLine)
    {
        String[] words = commandLine.trim().split("\\s+");
        String label = words[0];
        Map<String, Object> command = commands.get(label);
        if (command == null)
        {
            // Here a command that the plug-in doesn't declare is only echoed and never run,
            // whereas a Bukkit server would run it from another plug-in or its own commands, or
            // report it as unknown.
            out.println("[command by " + ((Sender) sender).name + "] " + commandLine);
            return false;
        }
        try
        {
            if (!plugin.onCommand(sender, new Command(label), label, Arrays.copyOfRange(words, 1, words.length))
                    && command.get("usage") != null)
            {
                sender.sendMessage(command.get("usage").toString().replace("<command>", label));
            }
        }
        catch (RuntimeException e)
        {
            sender.sendMessage(ChatColor.RED + "An internal error occurred in /" + label + ": " + e);
        }
        return true;
    }

    private class Sender
            implements CommandSender
    {
        final String name;
        final List<String> grants;

        Sender(String name, List<String> grants)
        {
            this.name = name;
            this.grants = grants;
        }

        public String getName()
        {
            return name;
        }

        public void sendMessage(String message)
        {
            out.println("[to " + name + "] " + message);
        }

        public boolean hasPermission(String permission)
        {
            // Only a listed grant counts here, so being op grants no permission. In Bukkit, an op
            // passes any check whose default is op, which is the default for permissions that are
            // not registered.
            return grants.contains(permission);
        }

        public boolean isOp()
        {
            return grants.contains("op");
        }
    }

    private class PlayerSender
            extends Sender
            implements Player
    {
        PlayerSender(String name, List<String> grants)
        {
            super(name, grants);
        }
    }
}
