package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;

import java.text.NumberFormat;

/**
 Validating text field that only returns Integers. If the user enters an
 invalid or out-of-range value, getValue() throws an InvalidEditedValueException.
 */
public class IntegerTextFieldView extends TextFieldView {

	public static final int DEFAULT_MINIMUM = 0;
	public static final int DEFAULT_MAXIMUM = Integer.MAX_VALUE;
	private int mMin;
	private int mMax;

	/**
	 Construct an IntegerTextField with the default range.
	 @param columns the width of the text field
	 */
	public IntegerTextFieldView(int columns) {
		this(columns, DEFAULT_MINIMUM, DEFAULT_MAXIMUM);
	}

	/**
	 Construct an IntegerTextField with a custom range.
	 @param columns the width of the text field
	 @param min the minimum allowed value
	 @param max the maximum allowed value
	 */
	public IntegerTextFieldView(int columns, int min, int max) {
		super(columns);
		// Requires max strictly greater than min.
		assert max > min : "max is less than min";

		mMin = min;
		mMax = max;
	}

	public void setValue(Object value) {
		int intValue = ((Integer) value).intValue();

		if (checkRange(intValue)) {
			setText(Integer.toString(intValue));
		} else {
			// Out-of-range values are rejected rather than shown.
			throw new IllegalArgumentException();
		}
	}

	public Object getValue() throws InvalidEditedValueException {
		Integer value = (Integer) parse(getText());

		if (value == null) {
			String errorMessage = null;

			// An upper bound of Integer.MAX_VALUE counts as unbounded for the message only.
			if (mMax == Integer.MAX_VALUE) {
				errorMessage = "Enter a number equal to or greater than " + mMin + ".";
			} else {
				errorMessage = "Enter a number between " + mMin + " and " + mMax + ".";
			}

			throw new InvalidEditedValueException(errorMessage);
		}

		return value;
	}

	protected boolean checkRange(int i) {
		return mMin <= i && i <= mMax;
	}

	public Object parse(String stringValue) {
		try {
			// Default-locale NumberFormat reads a leading number and ignores the rest: "12abc"
			// gives 12, and "3.7" truncates to 3. Empty text throws, which is caught and reported
			// through the assertion. A number beyond the int range is out of range.
			Number number = NumberFormat.getInstance().parse(stringValue);
			int intValue = number.intValue();

			if (intValue == number.longValue() && checkRange(intValue)) {
				return new Integer(intValue);
			} else {
				return null;
			}
		} catch (Exception e) {
			assert false : "Could not parse";
			return null;
		}
	}

	public String format(Object value) {
		try {
			int intValue = ((Integer) value).intValue();

			// Null for a number outside the range, as parse gives.
			return checkRange(intValue) ? Integer.toString(intValue) : null;
		} catch (Exception e) {
			assert false : "Format failed";
			return null;
		}
	}
}
