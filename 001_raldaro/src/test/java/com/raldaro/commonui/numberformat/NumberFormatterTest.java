package com.raldaro.commonui.numberformat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * C7: numbers rounded or floored to a number of decimals, then formatted with exactly that many.
 * Separators follow the default locale, as String.format's do.
 */
class NumberFormatterTest {

	@Test
	void roundAndFormatPadsToTheDigitsAndRoundsHalfUp() {
		assertEquals(String.format("%,.2f", 1234.57), NumberFormatter.roundAndFormat(1234.5678, 2));
		assertEquals(String.format("%.3f", 2.5), NumberFormatter.roundAndFormat(2.5));
		assertEquals("3", NumberFormatter.roundAndFormat(2.5, 0));
		assertEquals(-2.0, NumberFormatter.round(-2.5, 0));
	}

	@Test
	void floorAndFormatTruncatesTowardNegativeInfinity() {
		assertEquals(String.format("%.3f", 1.999), NumberFormatter.floorAndFormat(1.9999));
		assertEquals(String.format("%.2f", -1.24), NumberFormatter.floorAndFormat(-1.2345, 2));
	}
}
