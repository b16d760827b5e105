/*
 * Edits a free-form string in a text field that is itself the view. parse and format pass strings
 * through unchanged, so setValue and getValue exchange the text directly.
 */
package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import javax.swing.JComponent;
import javax.swing.JTextField;

public class TextFieldView extends JTextField
	implements ValueView
{
	public TextFieldView()
	{
		super();
	}


	public TextFieldView(int numColumns)
	{
		super();

		setColumns(numColumns);
	}


	public void setValue(Object value)
	{
		setText((String) value);
	}


	public Object getValue() throws InvalidEditedValueException
	{
		return getText();
	}


	public void highlightView()
	{
		// Focusing and selecting all lets the user's next keystroke replace the whole value.
		requestFocus();
		selectAll();
	}


	public JComponent getView()
	{
		return this;
	}


	public Object parse(String string)
	{
		return string;
	}


	public String format(Object value)
	{
		return (String) value;
	}
}
