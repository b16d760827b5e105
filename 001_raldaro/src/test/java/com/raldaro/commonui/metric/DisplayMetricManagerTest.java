/*
 * Registers metrics through addDisplayMetric from positional field arrays and checks what they
 * give back: number formatting, XML escaping, rounding, duration text, hidden and tooltip flags,
 * and removal. The add helper fills the positions the tests do not vary with fixed values.
 */
package com.raldaro.commonui.metric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * C8: display metrics registered from their field arrays and the values they format.
 */
class DisplayMetricManagerTest {

	private final DisplayMetricManager mManager = new DisplayMetricManager();

	/** A field array in DisplayMetricManager's index order, up to the mnemonic. */
	private DisplayMetric add(String id, String dataType, String format, String hidden, String tooltip) {
		// By position, "2" becomes the significant digits and "3" the report column index, as the
		// first test reads back; "ms", "Elapsed time" and "E" sit at fixed positions before the
		// tooltip.
		return mManager.addDisplayMetric(new Object[] { id, dataType, format, null, null, null, "2", "3",
			DisplayMetric.RENDERER_TYPE_BARCHART_WITH_TOOLTIP, hidden, "ms", "Elapsed time", null, null, "E",
			tooltip });
	}

	@Test
	void registeredMetricFormatsItsValues() {
		DisplayMetric time = add("time", DisplayMetric.DATA_TYPE_NUMERIC_DOUBLE, "#,##0.00", null, null);

		assertSame(time, mManager.getDisplayMetric("time"));
		assertEquals(2, time.getSigDigits());
		assertEquals(String.format("%,.2f", 1234.57), time.getFormattedValue(Double.valueOf(1234.567)));
		// With two digits, a value below 0.01 is shown as "< 0.01" instead of rounding to zero.
		assertEquals("< " + String.format("%.2f", 0.01), time.getFormattedValue(Double.valueOf(0.001)));
		// The XML form escapes the less-than sign.
		assertEquals("&lt; " + String.format("%.2f", 0.01), time.getFormattedValueXML(Double.valueOf(0.001)));
		// Rounding keeps the two significant digits: 1.2345 gives "1.23".
		assertEquals("1.23", time.getRoundedValue(Double.valueOf(1.2345)));
		assertEquals("Elapsed time", time.getReportHeaderDesc());
		assertEquals(3, time.getReportColumnIndex());
		assertTrue(time.isBarChartRendererType() && time.isToolTipSupportRendererType());
		assertEquals(Double.class, time.getDataClass());

		mManager.removeDisplayMetric("time");
		assertNull(mManager.getDisplayMetric("time"));
	}

	@Test
	void durationsHiddenColumnsAndBlankTooltips() {
		DisplayMetric duration = add("d", DisplayMetric.DATA_TYPE_TIME_DURATION, null, DisplayMetric.COLUMN_HIDDEN, " ");

		// 3725000 ms is 3600000 + 120000 + 5000, so it shows as 1h 2m 5s.
		assertEquals("1h 2m 5s", duration.getFormattedValue(Long.valueOf(3725000)));
		// 65000 ms has no hours part, and zero units are left out.
		assertEquals("1m 5s", DisplayMetric.formatTimeDuration(65000));
		assertTrue(duration.isInitialHiddenColumn());
		// A tooltip of only a space counts as none.
		assertFalse(duration.isHeaderToolTipSupported());
		// A hidden field of "0" does not hide the column.
		assertFalse(add("n", DisplayMetric.DATA_TYPE_STRING, null, "0", null).isInitialHiddenColumn());
	}

	@Test
	void missingReportIndexIsRefused() {
		// A two-element array lacks the report index, and reading it fails with
		// NumberFormatException.
		assertThrows(NumberFormatException.class, () -> mManager.addDisplayMetric(new Object[] { "x", "0" }));
	}
}
