/*
 * Checks HTMLTextUtil: getHTMLFormattedText escapes <, > and &, starts each line with &nbsp; and
 * turns newlines into <br> inside <html><p>, while wrapString breaks a buffer in place.
 */
package com.raldaro.commonui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/**
 * C5: plain text made into label HTML.
 */
class HTMLTextUtilTest {

	@Test
	void textIsEscapedIndentedAndBrokenAtNewlines() {
		assertEquals("<html><p>&nbsp;a&lt;b &amp; c&gt;<br>&nbsp;d</p></html>",
			HTMLTextUtil.getHTMLFormattedText("a<b & c>\nd"));
		assertEquals("", HTMLTextUtil.getHTMLFormattedText(""));
		// Empty text stays empty, and null stays null.
		assertNull(HTMLTextUtil.getHTMLFormattedText(null));
	}

	@Test
	void longTextWrapsAtWordsAndLongWordsAreCut() {
		StringBuffer words = new StringBuffer("aaaa bbbb cccc");
		// Breaking at the space after bbbb keeps each line within 10 characters.
		assertEquals(10, HTMLTextUtil.wrapString(words, 10, false));
		assertEquals("aaaa bbbb<br>cccc", words.toString());

		StringBuffer word = new StringBuffer("abcdefgh");
		HTMLTextUtil.wrapString(word, 3, false);
		assertEquals("abc<br>def<br>gh", word.toString());

		StringBuffer indented = new StringBuffer("aaaa bbbb cccc");
		// Continuation lines are indented with five &nbsp; and wrap at width 5.
		assertEquals(10, HTMLTextUtil.wrapString(indented, 5, true));
		assertEquals("aaaa<br>" + "&nbsp;".repeat(5) + "bbbb<br>" + "&nbsp;".repeat(5) + "cccc", indented.toString());
	}
}
