package com.raldaro.commonui.editor;

import javax.swing.JComponent;

/**
 Value view provides an editing window on a value.
 */
public interface ValueView {
	void setValue(Object newValue);

	/**
	 * Throws when the edited content cannot be turned into a valid value.
	 */
	Object getValue() throws InvalidEditedValueException;

	JComponent getView();

	void highlightView();

	Object parse(String stringValue);

	String format(Object objectValue);
}
