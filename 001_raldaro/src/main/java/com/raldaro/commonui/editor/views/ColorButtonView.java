/*
 * Edits a Color held as the button's background. A click opens a modal chooser seeded with that
 * color, and the choice becomes the new background.
 */
package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;

/**
 Displays a modal JColorChooser.
 */
public class ColorButtonView extends JButton implements ActionListener, ValueView {

	public ColorButtonView() {
		super();
		// The preferred size is fixed, since the button has no text to size it.
		setPreferredSize(new Dimension(80, 20));
		addActionListener(this);
	}

	public void setValue(Object value) {
		setBackground((Color) value);
	}

	public Object getValue() throws InvalidEditedValueException {
		return getBackground();
	}

	public JComponent getView() {
		return this;
	}

	public void highlightView() {
		requestFocus();
	}

	public void actionPerformed(ActionEvent e) {
		Color color = JColorChooser.showDialog(this, "Select Color", getBackground());

		// Null means the dialog was cancelled, so the current color is kept.
		if (color != null) {
			setBackground(color);
		}
	}

	public Object parse(String stringValue) {
		return ViewUtil.parseColor(stringValue);
	}

	public String format(Object value) {
		return ViewUtil.formatColor(value);
	}
}
