/*
 * Edits an Integer with a spinner bounded by a minimum and a maximum. Reading the value back runs
 * a range check that reports errors as InvalidEditedValueException.
 */
package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;

public class IntegerSpinFieldView implements ValueView {

	/**
	 * These initializers depend on their order: the spinner is built on the model, and the text
	 * field comes from the spinner's number editor.
	 */
	private SpinnerNumberModel mModel = new SpinnerNumberModel();
	private JSpinner mView = new JSpinner(mModel);
	private JTextField mField = ((JSpinner.NumberEditor) mView.getEditor()).getTextField();

	public IntegerSpinFieldView(int initialValue, int min, int max, int columns) {
		mModel.setMinimum(new Integer(min));
		mModel.setMaximum(new Integer(max));
		mModel.setValue(new Integer(initialValue));
		mField.setEditable(true);
		mField.setColumns(columns);
		mField.setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * A non-Integer is converted through its string form, so the String "7" becomes 7; non-numeric
	 * text throws NumberFormatException.
	 */
	public void setValue(Object value) {
		if (!(value instanceof Integer)) {
			value = parse(value.toString());
		}

		mModel.setValue(value);
	}

	public Object getValue() throws InvalidEditedValueException {
		int value = ((Integer) mModel.getValue()).intValue();
		int min = ((Integer) mModel.getMinimum()).intValue();
		int max = ((Integer) mModel.getMaximum()).intValue();
		String errorMessage;

		// With min 0 and max 10, a value of 12 gives "Enter a number less than or equal to 10."
		if (value < min) {
			errorMessage = "Enter a number equal to or greater than " + min + ".";

			throw new InvalidEditedValueException(errorMessage);
		}

		if (value > max) {
			errorMessage = "Enter a number less than or equal to " + max + ".";
			throw new InvalidEditedValueException(errorMessage);
		}

		return new Integer(value);
	}

	public JComponent getView() {
		return mView;
	}

	public void highlightView() {
		mField.requestFocus();
		mField.selectAll();
	}

	public Object parse(String stringValue) {
		return new Integer(Integer.parseInt(stringValue));
	}

	public String format(Object value) {
		return value.toString();
	}
}
