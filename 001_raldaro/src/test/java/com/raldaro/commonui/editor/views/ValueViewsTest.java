/*
 * Checks each ValueView in three ways: that a value set is read back, that format followed by
 * parse returns the same value, that unreadable text parses to null, and that integer views and
 * choice views refuse values outside their range or duplicate choices.
 */
package com.raldaro.commonui.editor.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import java.awt.Color;

import org.junit.jupiter.api.Test;

/**
 * C2: each value view shows, returns, formats and parses its value.
 */
class ValueViewsTest {

	@Test
	void eachViewRoundTripsItsValue() {
		// Each pair holds a view and a value it accepts; the message of each assertion is the
		// view's class name, so a failure names the view.
		Object[][] viewsAndValues = {
			{ new TextFieldView(8), "name" },
			{ new IntegerTextFieldView(4, 1, 10), 7 },
			{ new IntegerSpinFieldView(1, 0, 10, 3), 4 },
			{ new StringComboBoxView(new int[] { 1, 2 }, new String[] { "one", "two" }), 2 },
			{ new IntegerRadioButtonGroup(new int[] { 3, 6 }), 6 },
			{ new StringRadioButtonGroup(new String[] { "left", "right" }), "right" },
			{ new BooleanCheckBoxView(), Boolean.TRUE },
			{ new ColorButtonView(), new Color(0x12, 0xab, 0xef) },
		};
		for (Object[] pair : viewsAndValues) {
			ValueView view = (ValueView) pair[0];
			view.setValue(pair[1]);
			assertEquals(pair[1], view.getValue(), view.getClass().getSimpleName());
			// Parsing the formatted text must give back an equal value, for example "true" for
			// Boolean.TRUE or "#12abef" for the colour.
			assertEquals(pair[1], view.parse(view.format(pair[1])), view.getClass().getSimpleName());
		}
	}

	@Test
	void unreadableTextParsesToNull() {
		assertNull(new BooleanCheckBoxView().parse("yes"));
		assertNull(new ColorButtonView().parse("blue"));
		// format of a String on a colour view gives null, because the value is not a Color.
		assertNull(new ColorButtonView().format("#000000"));
		assertNull(new IntegerTextFieldView(4).parse("x"));
		// Choice views parse only their own choices, so an unlisted choice gives null rather than
		// an error.
		assertNull(new StringRadioButtonGroup(new String[] { "a" }).parse("b"));
		assertNull(new IntegerRadioButtonGroup(new int[] { 1 }).parse("2"));
		assertNull(new StringComboBoxView(new int[] { 1 }, new String[] { "one" }).parse("3"));
	}

	@Test
	void integerViewsRejectEntriesOutsideTheirRange() {
		IntegerTextFieldView unbounded = new IntegerTextFieldView(4);
		unbounded.setText("-1");
		// A field made with width only has a lower bound of 0, so -1 is refused when the value is
		// read and the message names that bound.
		assertEquals("Enter a number equal to or greater than 0.",
			assertThrows(InvalidEditedValueException.class, unbounded::getValue).getMessage());

		IntegerTextFieldView bounded = new IntegerTextFieldView(4, 1, 10);
		// On a bounded field, setting an out-of-range value throws right away, whereas typed text
		// is checked only when read.
		assertThrows(IllegalArgumentException.class, () -> bounded.setValue(11));

		IntegerSpinFieldView spinner = new IntegerSpinFieldView(1, 0, 10, 3);
		// The spinner accepts a Long above its maximum of 10 and rejects it only when getValue is
		// called.
		spinner.setValue(Long.valueOf(12));
		assertEquals("Enter a number less than or equal to 10.",
			assertThrows(InvalidEditedValueException.class, spinner::getValue).getMessage());
		spinner.setValue(-3);
		assertEquals("Enter a number equal to or greater than 0.",
			assertThrows(InvalidEditedValueException.class, spinner::getValue).getMessage());
	}

	@Test
	void comboAndRadioViewsRefuseDuplicateChoices() {
		// Duplicate int keys are refused.
		assertThrows(IllegalArgumentException.class,
			() -> new StringComboBoxView(new int[] { 1, 1 }, new String[] { "a", "b" }));
		// Key and label arrays of different lengths are also refused.
		assertThrows(IllegalArgumentException.class,
			() -> new StringComboBoxView(new int[] { 1 }, new String[] { "a", "b" }));
		assertThrows(IllegalArgumentException.class, () -> new IntegerRadioButtonGroup(new int[] { 2, 2 }));
		assertThrows(IllegalArgumentException.class, () -> new StringRadioButtonGroup(new String[] { "a", "a" }));
	}
}
