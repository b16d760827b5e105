/*
 * Checks how CSVBuffer builds lines: a header row from the constructor, Object[] rows, chained
 * values, both comma modes, comma replacement and end-of-line handling.
 */
package com.raldaro.commonui.text;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * C4: rows of comma-separated values, in both comma modes.
 */
class CSVBufferTest {

	@Test
	void rowsOfValuesBecomeCommaSeparatedLines() {
		// The comma inside "size, in KB" becomes ';' by default.
		CSVBuffer csv = new CSVBuffer(new Object[] { "name", "size, in KB", Integer.valueOf(3) });
		String eol = csv.getEOL();
		// A null value is written as the text null.
		csv.append(new Object[] { "b", Long.valueOf(2), null });
		csv.append(1.5).append(true).append('x').newLine();

		assertEquals("name,size; in KB,3" + eol + "b,2,null" + eol + "1.5,true,x" + eol, csv.toString());
	}

	@Test
	void aRowWithOneEmptyValueKeepsItsLine() {
		CSVBuffer csv = new CSVBuffer();
		csv.setEOL("\n");
		// A row holding one empty value still ends its line.
		csv.append(new Object[] { "a" }).append(new Object[] { "" }).append(new Object[] { "b" });
		assertEquals("a\n\nb\n", csv.toString());

		csv.delete(0, csv.length());
		csv.append("x").append("y");
		assertEquals("x,y", csv.toString());
	}

	@Test
	void prependModePutsNoCommaAtTheStartOfALine() {
		CSVBuffer csv = new CSVBuffer();
		csv.setEOL("\n");
		// In the default mode a comma goes before every value except the first on a line.
		csv.append("a").append(1).newLine().append("b").append(2L);

		assertEquals("a,1\nb,2", csv.toString());

		csv.setLength(0);
		csv.append("z").append("w");
		assertEquals("z,w", csv.toString());

		// Inserting at offset 0 adds the value plus a comma ahead of the existing text.
		csv.insert(0, "y").insert(0, true);
		assertEquals("true,y,z,w", csv.toString());
	}

	@Test
	void appendModeDropsOneTrailingCommaUnlessAllowed() {
		CSVBuffer csv = new CSVBuffer();
		csv.setEOL("\n");
		csv.setCommaMode(CSVBuffer.APPEND_COMMA);
		// In append mode newLine drops one trailing comma; once trailing commas are allowed, "b,"
		// keeps its comma.
		csv.append("a").append(1).newLine();
		csv.setTrailingCommaAllowed(true);
		csv.append("b").newLine();

		assertEquals("a,1\nb,\n", csv.toString());
		// A comma mode value of 2 is rejected.
		assertThrows(IllegalArgumentException.class, () -> csv.setCommaMode(2));
	}

	@Test
	void commasInTextAreReplacedUnlessAllowed() {
		CSVBuffer csv = new CSVBuffer();
		csv.setEOL("\n");
		csv.setCommaReplacement('|');
		csv.append("a,b").append(new StringBuffer("c,d"));
		csv.setCommasInTextAllowed(true);
		csv.append("e,f");

		assertEquals("a|b,c|d,e,f", csv.toString());
	}

	@Test
	void newLineIfNotEmptyEndsALineOnlyOnce() {
		CSVBuffer csv = new CSVBuffer();
		csv.setEOL("\r\n");
		// The second newLine(true) sees an empty line and adds nothing, and so does the empty row.
		csv.append("a").newLine(true).newLine(true);
		csv.append(new Object[0]);

		assertEquals("a\r\n", csv.toString());
	}
}
