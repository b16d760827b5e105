/*
 * Feeds strings to ArgumentParser and compares the arguments it returns, in order, using the input
 * as the failure message.
 */
package com.raldaro.jprobe.ide.jdev;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;

import org.junit.jupiter.api.Test;

/** D3: Java options and program arguments split as a shell would (non-Windows rules). */
class ArgumentParserTest {

    private static void assertParsed(String input, String... expected) {
        assertArrayEquals(expected, new ArgumentParser(input).parseArguments(), input);
    }

    @Test
    void splitsOnWhitespaceAndGroupsQuotedText() {
        assertParsed("  -Xmx64m   -Dgreeting=\"hello world\" Main ", "-Xmx64m", "-Dgreeting=hello world", "Main");
        assertParsed("\"a b\"c d", "a b", "c", "d");
        assertParsed("\"\" x", "", "x");
        // A quote that is never closed runs to the end of the input.
        assertParsed("\"open end", "open end");
    }

    @Test
    void backslashEscapesQuotesAndStaysBeforeOtherCharacters() {
        assertParsed("d\\\"e \"say \\\"hi\\\"\"", "d\"e", "say \"hi\"");
        assertParsed("C:\\tmp \"C:\\dir\"", "C:\\tmp", "C:\\dir");
        // A backslash before a space is kept, and the space still splits.
        assertParsed("a\\ b", "a\\", "b");
        assertParsed("end\\", "end\\");
    }
}
