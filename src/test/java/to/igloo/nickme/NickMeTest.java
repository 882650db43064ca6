package to.igloo.nickme;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.junit.jupiter.api.Test;
import to.igloo.stub.StandInServer;

class NickMeTest
{
    /**
     * Expected both as the usage the player is shown after a prohibited letter and as the only
     * reply the console gets.
     */
    private static final String USAGE = "/nickme [version | nickname]";

    /** Starts the stand-in server on the plug-in's classes as Bob with the grants, types the line, returns the output. */
    private static String type(String line, String... grants) throws Exception
    {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new StandInServer(new File("target/classes"), "Bob", List.of(grants), new PrintStream(bytes, true, StandardCharsets.UTF_8))
                .run(new BufferedReader(new StringReader(line)));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** The whole output of one typed command: the enable line, the lines given, and the disable line. */
    private static String output(String... lines)
    {
        // System.lineSeparator matches what println writes, including the separator after the
        // disable line.
        return "[NickMe] NickMe loaded successfully!" + System.lineSeparator() + String.join(System.lineSeparator(), lines)
                + System.lineSeparator() + "[NickMe] NickMe has been disabled" + System.lineSeparator();
    }

    @Test
    void resetNeedsNoPermissionAndTheServerEnablesAndDisablesThePlugin() throws Exception
    {
        // With no grants, a bare /nickme still dispatches a nick that sets Bob's name back to Bob.
        assertEquals(output("[command by CONSOLE] nick Bob Bob"), type("/nickme"));
    }

    @Test
    void versionNeedsNoPermission() throws Exception
    {
        assertEquals(output("[to Bob] \u00A76NickMe v.1.05 written by pluginauthor ( https://nickme.example )."), type("/nickme version"));
    }

    @Test
    void colouredOwnNameIsDispatchedWithPermissionOrOp() throws Exception
    {
        // A coloured name whose letters spell Bob is passed on unchanged, while a plain name gains
        // "&f" in front, as the op case shows.
        assertEquals(output("[command by CONSOLE] nick Bob &aBo&bb"), type("/nickme &aBo&bb", "nickme.use"));
        assertEquals(output("[command by CONSOLE] nick Bob &fBob"), type("/nickme Bob", "op"));
    }

    @Test
    void refusals() throws Exception
    {
        assertRefused(type("/nickme &aBob"), "You do not have permission to set your nickname!");
        // A prohibited code letter also shows the usage.
        assertEquals(output("[to Bob] \u00A7cYou attempted to use the character k which is prohibited!", "[to Bob] " + USAGE),
                type("/nickme &kBob", "op"));
        assertEquals(output("[to Bob] \u00A7cYou attempted to use the character l which is prohibited!", "[to Bob] " + USAGE),
                type("/nickme &aB&lob", "op"));
        // Both a lone '&' and a trailing '&' are refused as a name mismatch, not as a prohibited
        // letter.
        assertRefused(type("/nickme &aAlice", "op"), "Your nickname does not match your player name!");
        assertRefused(type("/nickme &aBob&", "op"), "Your nickname does not match your player name!");
        assertRefused(type("/nickme &", "op"), "Your nickname does not match your player name!");
        // Forty-seven letters are already refused by the length check, whose message names 48 as
        // the limit, and not by the name comparison that would also fail.
        assertRefused(type("/nickme " + "B".repeat(47), "op"), "Your nickname was not set due to the 48 character limit!");
    }

    /** The one red message reaches Bob, and no command reaches the console. */
    private static void assertRefused(String typed, String message)
    {
        assertEquals(output("[to Bob] \u00A7c" + message), typed);
    }

    @Test
    void consoleGetsOnlyTheUsage() throws Exception
    {
        assertEquals(output("[to CONSOLE] " + USAGE), type("nickme &aBob"));
    }
}
