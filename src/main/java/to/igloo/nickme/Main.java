/*
 * Handles the nickme command for players. With no argument it resets the player's nickname to
 * their own name, and with "version" it prints a version line. Any other argument is read as a
 * nickname that may carry '&' codes: the string is split at each code, the text between codes is
 * joined, and the nickname is applied only if that text equals the player's name. Codes whose
 * letter is k, l, m, n, o or r are refused, and nicknames are applied by running the nick command
 * as the server console.
 */
package to.igloo.nickme;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

public class Main
        extends JavaPlugin
{

    public void onEnable()
    {
        getLogger().info("NickMe loaded successfully!");

    }

    public void onDisable()
    {
        getLogger().info("NickMe has been disabled");

    }

    /**
     * Bukkit calls this for each command the plugin registers, and the name check below makes only
     * nickme act. Non-players fall straight through to the final return.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args)
    {
        // Offset added to a stored code-letter index in the prohibited-letter pass; it starts at 1
        // and drops to 0 after the first pass.
        int specialfail;

        if (sender instanceof Player)
        {
            final Player player = (Player)sender;

            if (cmd.getName().equalsIgnoreCase("nickme"))
            {
                if (args.length == 0)
                {
                    // Resets the nickname to the bare player name. This reply and the version
                    // reply come before the permission check below, so any player can use them.
                    String nickme = "nick " + player.getName() + " " + player.getName();

                    // The command runs as the console sender, so nick executes with console
                    // authority rather than the player's.
                    Bukkit.dispatchCommand(Bukkit.getConsoleSender(), nickme);
                }
                else
                {
                    if (args[0].equalsIgnoreCase("version"))
                    {
                        sender.sendMessage(ChatColor.GOLD + "NickMe v.1.05 written by pluginauthor ( https://nickme.example ).");
                    }
                    else
                    {

                        // Only setting a nickname needs the nickme.use permission or operator
                        // status.
                        if ((sender.hasPermission("nickme.use")) || (sender.isOp()))
                        {
                            if (args.length != 0)
                            {
                                String namechecka = args[0];
                                // Guarantees the string starts with a code, so the scan below always
                                // finds one at index 0 and no text comes before the first code.
                                // "Bob" becomes "&fBob", and a lone "&", which is no code, "&f&".
                                if ((!namechecka.substring(0, 1).equals("&")) || (namechecka.length() == 1)) {
                                    namechecka = "&f" + namechecka;
                                }
                                // The length is measured after any "&f" prefix, so a 47-character
                                // name without a leading code becomes 49 characters and gets the
                                // limit message at the end instead. The lower bound always holds,
                                // since the string now has at least two characters.
                                if ((namechecka.length() >= 1) && (namechecka.length() <= 48))
                                {
                                    // location is the latest '&' found and start is where the next
                                    // search begins; counter counts codes, counter2 walks the text
                                    // segments, and stop ends the joining loop.
                                    int location = 0;
                                    int start = 0;
                                    int counter = 0;
                                    int counter2 = 0;
                                    int stop = 0;
                                    int stop2 = 0;

                                    specialfail = 1;

                                    // Slot i holds the index of the i-th '&', and in the second
                                    // array the index of its code letter. At most 24 two-character
                                    // codes fit in 48 characters, so slot 24 and any slot past the
                                    // count stay 0.
                                    int[] locations = new int[25];
                                    int[] locationscolor = new int[25];

                                    String[] namecheck = new String[25];
                                    int counterspecial;
                                    int terminator;
                                    // Both bounds cap the scan at the 48-character limit.
                                    for (terminator = 0; (terminator < 48) && (start < 48); terminator++)
                                    {
                                        // Each '&' and the character after it form one code.
                                        // Skipping two past it means in "&&" the second '&' is
                                        // read as the code letter, not as a new code. A last '&'
                                        // has no letter after it, so it is plain text.
                                        location = namechecka.indexOf("&", start);
                                        if ((location == -1) || (location == namechecka.length() - 1)) {
                                            break;
                                        }
                                        start = location + 2;
                                        locations[counter] = location;
                                        locationscolor[counter] = location + 1;
                                        counter++;
                                    }
                                    // Keeps the code count for the prohibited-letter pass, because
                                    // counter is changed below.
                                    counterspecial = counter;
                                    // With two or more codes, the first segment runs from after
                                    // the first code letter up to the second '&'. For example,
                                    // "&aBo&bb" gives "Bo".
                                    if (counter >= 2)
                                    {
                                        namecheck[counter2] = namechecka.substring(locationscolor[counter2] + 1, locations[counter2 + 1]);
                                    }
                                    else
                                    {
                                        if (locations[0] == 0)
                                        {
                                            // With one code, which sits at index 0, everything
                                            // after it is the name text. For example, "&fBob"
                                            // gives "Bob", and stop skips the joining loop.
                                            namecheck[counter2] = namechecka.substring(2);
                                            stop = 1;
                                        }
                                        else
                                        {
                                            locations[counter2 + 1] = locations[counter2] + 2;
                                            locationscolor[counter2 + 1] = locationscolor[counter2] + 2;

                                            namechecka = "&f" + namechecka;

                                            namecheck[counter2] = namechecka.substring(2, locations[counter2 + 1]);
                                            stop2 = 1;
                                        }
                                    }
                                    String namecheckout = namecheck[counter2];

                                    // counter now holds the index of the last code, so the loop
                                    // below ends at it.
                                    counter--;
                                    // Each pass takes the segment after the next code: up to the
                                    // following '&' while codes remain, or to the end of the
                                    // string for the last code. For "&aBo&bb", counter is 1, so
                                    // the single pass reads from index 6 to the end, giving "b",
                                    // and namecheckout becomes "Bob".
                                    while ((counter2 <= counter) && (stop == 0))
                                    {
                                        counter2++;
                                        if ((counter2 < counter) && (stop2 == 0)) {
                                            namecheck[counter2] = namechecka.substring(locationscolor[counter2] + 1, locations[counter2 + 1]);
                                        } else {
                                            namecheck[counter2] = namechecka.substring(locationscolor[counter2] + 1);
                                            stop = 1;
                                        }
                                        namecheckout = namecheckout + namecheck[counter2];
                                    }
                                    // A count of 1 is raised to 2 so that, as with larger counts,
                                    // the first pass reads an unfilled slot.
                                    if (counterspecial == 1) {
                                        counterspecial = 2;
                                    }
                                    // The first pass reads slot counterspecial, which lies past
                                    // the filled slots and holds 0, so with specialfail 1 it
                                    // checks index 1, the letter of the code at index 0. Later
                                    // passes use specialfail 0 and check each filled code letter
                                    // from the last one down to the second. For "&aBo&bb", the
                                    // passes check index 1 ('a') and index 5 ('b').
                                    for (; counterspecial > 0; counterspecial--)
                                    {
                                        // Each test compares the single character at the computed
                                        // index with one banned letter, ignoring case, so "&K" is
                                        // refused just like "&k".
                                        if (namechecka.substring(locationscolor[counterspecial] + specialfail, locationscolor[counterspecial] + (specialfail + 1)).equalsIgnoreCase("k"))
                                        {
                                            sender.sendMessage(ChatColor.RED + "You attempted to use the character k which is prohibited!");
                                            return false;
                                        }
                                        if (namechecka.substring(locationscolor[counterspecial] + specialfail, locationscolor[counterspecial] + (specialfail + 1)).equalsIgnoreCase("l"))
                                        {
                                            sender.sendMessage(ChatColor.RED + "You attempted to use the character l which is prohibited!");
                                            return false;
                                        }
                                        if (namechecka.substring(locationscolor[counterspecial] + specialfail, locationscolor[counterspecial] + (specialfail + 1)).equalsIgnoreCase("m"))
                                        {
                                            sender.sendMessage(ChatColor.RED + "You attempted to use the character m which is prohibited!");
                                            return false;
                                        }
                                        if (namechecka.substring(locationscolor[counterspecial] + specialfail, locationscolor[counterspecial] + (specialfail + 1)).equalsIgnoreCase("n"))
                                        {
                                            sender.sendMessage(ChatColor.RED + "You attempted to use the character n which is prohibited!");
                                            return false;
                                        }
                                        if (namechecka.substring(locationscolor[counterspecial] + specialfail, locationscolor[counterspecial] + (specialfail + 1)).equalsIgnoreCase("o"))
                                        {
                                            sender.sendMessage(ChatColor.RED + "You attempted to use the character o which is prohibited!");
                                            return false;
                                        }
                                        if (namechecka.substring(locationscolor[counterspecial] + specialfail, locationscolor[counterspecial] + (specialfail + 1)).equalsIgnoreCase("r"))
                                        {
                                            sender.sendMessage(ChatColor.RED + "You attempted to use the character r which is prohibited!");

                                            return false;
                                        }
                                        if (specialfail == 1) {
                                            specialfail = 0;
                                        }
                                    }
                                    // The comparison is case-sensitive, so only the codes may
                                    // differ from the player's name. "&aBo&bb" passes for a player
                                    // named Bob, but "&abob" does not.
                                    if (namecheckout.equals(player.getName()))
                                    {
                                        // The nickname passed on keeps its codes, including any
                                        // "&f" added in front.
                                        String nickme = "nick " + player.getName() + " " + namechecka;
                                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), nickme);
                                    }
                                    else if (args[0].equals(player.getName()))
                                    {
                                        String nickme = "nick " + player.getName() + " " + player.getName();
                                        Bukkit.dispatchCommand(Bukkit.getConsoleSender(), nickme);
                                    }
                                    else
                                    {
                                        sender.sendMessage(ChatColor.RED + "Your nickname does not match your player name!");
                                    }
                                }
                                // Tested outside the length block, so an over-long name gets this
                                // message rather than no reply at all.
                                if (namechecka.length() >= 49) {
                                    sender.sendMessage(ChatColor.RED + "Your nickname was not set due to the 48 character limit!");
                                }
                            }
                        }
                        else
                        {
                            sender.sendMessage(ChatColor.RED + "You do not have permission to set your nickname!");
                        }
                    }
                }
            }
        }
        // Bukkit shows the command's usage text only to the console here, and after a
        // prohibited code letter above.
        return sender instanceof Player;
    }
}
