/*
 * Edits a Boolean as a check box that is its own view; text conversion goes through ViewUtil.
 */
package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

public class BooleanCheckBoxView extends JCheckBox implements ValueView {

	public void setValue(Object value) {
		// The value must be a Boolean; any other type fails the cast.
		setSelected(((Boolean) value).booleanValue());
	}

	public Object getValue() throws InvalidEditedValueException {
		return isSelected() ? Boolean.TRUE : Boolean.FALSE;
	}

	public JComponent getView() {
		return this;
	}

	public void highlightView() {
		requestFocus();
	}

	public Object parse(String stringValue) {
		return ViewUtil.parseBoolean(stringValue);
	}

	public String format(Object value) {
		return ViewUtil.formatBoolean(value);
	}
}
