package com.raldaro.commonui.numberformat;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * C7: numbers rounded or floored to a number of decimals, then formatted with exactly that many.
 */
class NumberFormatterTest {

	private final Locale mLocale = Locale.getDefault();

	@BeforeEach
	void useEnglishSeparators() {
		Locale.setDefault(Locale.US);
	}

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(mLocale);
	}

	@Test
	void roundAndFormatPadsToTheDigitsAndRoundsHalfUp() {
		assertEquals("1,234.57", NumberFormatter.roundAndFormat(1234.5678, 2));
		assertEquals("2.500", NumberFormatter.roundAndFormat(2.5));
		assertEquals("3", NumberFormatter.roundAndFormat(2.5, 0));
		assertEquals(-2.0, NumberFormatter.round(-2.5, 0));
	}

	@Test
	void floorAndFormatTruncatesTowardNegativeInfinity() {
		assertEquals("1.999", NumberFormatter.floorAndFormat(1.9999));
		assertEquals("-1.24", NumberFormatter.floorAndFormat(-1.2345, 2));
	}
}
