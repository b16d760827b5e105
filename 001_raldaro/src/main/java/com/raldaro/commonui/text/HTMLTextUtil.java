package com.raldaro.commonui.text;

import java.text.BreakIterator;

public class HTMLTextUtil {

    public final static String SPACE = "&nbsp;";

    public final static int NUM_INDENT_SPACES = 5; // indent 5 spaces when we wrap
                                                    // words to a new line

    /**
     * Appends a space to the end of a string buffer. In HTML format, this is a no
     * break space &nbsp; .
     *
     * @param target the string buffer that is to have a space appended to it
     *
     */
    public static void appendSpace(StringBuffer target) {
        appendSpaces(1, target);
    }

    /**
     * Appends a certain number of spaces to the end of a string buffer. In HTML
     * format, this is multiple no break spaces &nbsp; .
     *
     * @param numSpaces the number of spaces to add
     * @param target the string buffer that is to have the spaces appended to it
     */
    public static void appendSpaces(int numSpaces, StringBuffer target) {
        // A zero or negative count appends nothing.
        for (int j = 0; j < numSpaces; j++)
            target.append(SPACE);
    }

    /**
     * Replaces special HTML characters in a string with HTML codes.
     *
     * @param s a string that might have special characters in it
     * @return a string with special characters in HTML format
     */
    public static String replaceSpecialHTMLchars(String s) {

        // replace ampersand "&" with "&amp;"
        s = s.replaceAll("\\x26", "&amp;");

        // replace less than "<" with "&lt;"
        s = s.replaceAll("\\x3c", "&lt;");

        // replace greater than ">" with "&gt;"
        s = s.replaceAll("\\x3e", "&gt;");

        // The ampersand must be replaced first. Done later, it would turn the & of "&lt;" and
        // "&gt;" into "&amp;lt;" and "&amp;gt;". A null s throws NullPointerException.
        return s;
    }

    /**
     * The JLabel class interprets a string as HTML format text, if and only if it
     * is bracketed with "html" tags. This method puts tags around the given string,
     * but also does several other things:
     *
     * (1) It replaces any "\n" in the string with an HTML line break "<br>" (2) It
     * inserts a space before every line (3) It wraps the text if it goes beyond a
     * certain number of characters
     *
     * @param originalString - a string
     * @return the same string in HTML format
     */
    public static String getHTMLFormattedText(String originalString) {
        // Null or empty text is returned unchanged, without html tags.
        if (originalString == null || originalString.length() == 0) {
            return originalString;
        }

        StringBuffer buffer = new StringBuffer(500);
        buffer.append("<html><p>"); // make the whole text in html format

        StringBuffer wrappedOriginalString;

        // get string with the special HTML characters in HTML format
        String postHTMLconversion = replaceSpecialHTMLchars(originalString);

        // create a new string buffer with the string to be wrapped
        wrappedOriginalString = new StringBuffer(postHTMLconversion);

        // wrap that string by inserting HTML line breaks in appropriate places
        // if lines go beyond 180 characters
        int maxWidth = 180;
        // Escaping runs before wrapping, so the 180 limit counts entity characters, e.g. "&amp;"
        // as five. The breaks added here are "<br>", not "\n".
        wrapString(wrappedOriginalString, maxWidth, false);

        // now that the string is wrapped, get a new string
        String wrappedString = wrappedOriginalString.toString();

        int startIdx = 0;
        int endIdx = 0;

        // for every string between newlines, prepend a no break HTML space
        // and join with a break '<br>'
        while (endIdx != -1) {

            // look from start of string to find the next '\n'
            endIdx = wrappedString.indexOf("\n", startIdx);

            // if found one
            if (endIdx >= 0) {
                appendSpace(buffer);
                buffer.append(wrappedString.substring(startIdx, endIdx));
                buffer.append("<br>"); // break
                startIdx = endIdx + 1; // move to next string
            }
        }
        // need to add one more string if there are no more newlines, but carriage
        // may be beyond start index
        // for example: <html>"blah keydown blah\n up blah"</html>
        appendSpace(buffer);
        buffer.append(wrappedString.substring(startIdx));

        // conclude the string
        buffer.append("</p></html>");

        return (buffer.toString());
    }

    /**
     * This method wraps a string in place, inserting HTML line breaks.
     *
     * @param stringBuffer what to be wrapped; replaced by the wrapped text
     * @param maxWidth in characters
     * @param indentEveryLine true to indent every line
     * @return the number of characters the widest line will take up with the
     *         wrapping
     */
    public static int wrapString(StringBuffer stringBuffer, int maxWidth,
            boolean indentEveryLine) {
        final int n = stringBuffer.length();
        // Text that fits is left unchanged and its length is returned.
        if (n <= maxWidth) {
            return n;
        }
        int furthestDistance = 0;

        String originalString = stringBuffer.toString();
        BreakIterator wordBreaker = BreakIterator.getLineInstance();
        wordBreaker.setText(originalString);
        StringBuffer result = new StringBuffer();
        int begin = 0;
        int prev = 0;
        // end is the last boundary, the text length. first() then rewinds the iterator that last()
        // moved to the end.
        int end = wordBreaker.last();
        int indentation = 0;

        wordBreaker.first();
        while (true) {
            int next = wordBreaker.next();

            if (next == BreakIterator.DONE) {
                stringBuffer.replace(0, n, result.toString());
                return furthestDistance;
            } else if (next > begin + maxWidth) {
                prev = wordBreaker.previous();
                // A single token wider than maxWidth is cut at maxWidth. maxWidth must be
                // positive: with 0 this cut lands on begin, and begin never advances.
                if (prev <= begin) {
                    prev = begin + maxWidth; // break the token because it's too long
                    // An entity such as "&amp;" is not split: the cut moves before its '&'.
                    int amp = originalString.lastIndexOf('&', prev - 1);
                    if (amp > begin && originalString.indexOf(';', amp) >= prev) prev = amp;
                }

                // check if there's anything left on this string after we break a
                // line - add break line to it
                String postBreakString = originalString.substring(prev,
                        originalString.length());
                // "<br>" is added only when non-blank text follows the break.
                boolean textFollowsBreak = postBreakString.trim().length() > 0;

                result.append(
                        originalString.substring(begin, prev).trim()
                                + (textFollowsBreak ? "<br>" : ""));
                if (indentEveryLine) {
                    appendSpaces(NUM_INDENT_SPACES, result);
                }

                // Width is measured before trimming and includes the indent of continuation lines.
                // Example: maxWidth 10 and "aaaa bbbb cccc" give "aaaa bbbb<br>cccc" and a return
                // value of 10.
                int thisStringLength = prev - begin + indentation;
                if (thisStringLength > furthestDistance) {
                    furthestDistance = thisStringLength;
                }

                if (indentEveryLine) {
                    indentation = NUM_INDENT_SPACES;
                }
                // next() then returns the overflowing boundary again, this time checked against
                // the new begin.
                begin = prev; // continue from the break
                continue;
            }

            // The overflow test runs first, so the remainder is appended only once it fits.
            if (next == end) {
                result.append(originalString.substring(begin, n).trim());

                int thisStringLength = n - begin + indentation;
                if (thisStringLength > furthestDistance) {
                    furthestDistance = thisStringLength;
                }
            }
        }
    }

}
