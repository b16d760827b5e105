package com.raldaro.jprobe.ide.jdev;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Argument parser will parse the arguments and returns string array.
 * Whitespace separates arguments, double quotes group text and a backslash
 * escapes the following character.
 */
public class ArgumentParser {
    /**
     * fIndex is the next position getNext reads; ch holds the current character, or -1 once the
     * input is used up.
     */
    private String fArgs;
    private int fIndex;
    private int ch;
    private void initFields() {
       fIndex = 0;
       ch = -1;
    }

    private static boolean isWindows = 
        System.getProperty("os.name").startsWith("win") 
        || 
        System.getProperty("os.name").startsWith("Windows");
    

    /**
     * Creates a new ArgumentParser which parses the given String to
     * an Array.
     *
     * @param args Arguments string to be parsed.
     */
    public ArgumentParser(String args) {
        initFields();
        fArgs= args;
    }

    /**
     * Parses string and returns the arguments as Array.
     *
     * @return String[] Array of parsed arguments.
     */
    public String[] parseArguments() {
        List result= new ArrayList();

        // Each parse method leaves ch on the first character it did not consume. Example: a "b c"
        // d\"e gives a, b c and d"e, or d\"e on Windows.
        ch = getNext();
        while (ch > 0) {
            if (Character.isWhitespace((char)ch)) {
                ch = getNext();
                continue;
            }
            // A leading quote ends the argument at its closing quote: "a"b gives a and b, while
            // b"a" is one token, ba.
            if (ch == '"') {
                StringBuffer buf = new StringBuffer();
                buf.append(parseString());
                // On Windows an empty quoted argument is kept as ""
                if (buf.length() == 0 && isWindows) {
                    buf.append("\"\"");
                }
                result.add(buf.toString());
            } else {
                result.add(parseToken());
            }
        }

        String[] res= new String[result.size()];
        result.toArray(res);
        return res;
    }


    /**
     * Returns the next character from the input string .
     * If no character is available returns -1.
     *
     * @return int Next character from input string.
     */
    private int getNext() {
        if (fIndex < fArgs.length())
            return fArgs.charAt(fIndex++);

        return -1;
    }


    /**
     * Returns the contents of a quoted string.
     *
     * @return String.
     */
    private String parseString() {
        // The caller consumed the opening quote, so this reads the first character inside.
        ch = getNext();
        if (ch == '"') {
            ch = getNext();
            return ""; // empty string
        }

        StringBuffer buf = new StringBuffer();
        while (ch > 0 && ch != '"') {
            // A backslash before a quote does not end the string; before any other character the
            // backslash stays in the text.
            if (ch == '\\') {
                ch = getNext();
                if (ch != '"') {
                    buf.append('\\');
                } else {
                    // On Windows the backslash before a quote is kept
                    if (isWindows) {
                        buf.append('\\');
                    }
                }
            }
            if (ch > 0) {
                buf.append((char)ch);
                ch= getNext();
            }
        }

        // Steps past the closing quote; unterminated input just yields -1 again.
        ch= getNext();
        return buf.toString();
    }


    /**
     * Returns a Token.
     *
     * @return String.
     */
    private String parseToken() {
        StringBuffer buf = new StringBuffer();
        while (ch > 0 && !Character.isWhitespace((char)ch)) {
            if (ch == '\\') {
                ch = getNext();
                // A backslash before whitespace ends the token and is kept, so a\ b gives a\ and
                // b.
                if (Character.isWhitespace((char)ch)) {
                    buf.append('\\');
                    return buf.toString();
                } else if (ch > 0) {
                    if (ch != '"') {
                        buf.append('\\');
                    } else {
                        // On Windows the backslash before a quote is kept
                        if (isWindows) {
                            buf.append('\\');
                        }
                    }
                    buf.append((char)ch);
                    ch = getNext();
                } else if (ch == -1)
                    buf.append('\\');
            } else if (ch == '"') {
                buf.append(parseString());
            } else {
                buf.append((char)ch);
                ch= getNext();
            }
        }
        return buf.toString();
    }

}
