/*
 * Edits one of a fixed set of distinct ints as a row of radio buttons, where the button at index i
 * stands for the int at index i. The constructor copies the ints and builds one button per value
 * inside a single ButtonGroup, so at most one is selected. setValue and getValue map between an
 * Integer and that index.
 */
package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class IntegerRadioButtonGroup implements ValueView {
	private int[] mInts;
	private JRadioButton[] mButtons;
	private JPanel mView;

	public IntegerRadioButtonGroup(int[] ints) {
		assert ints != null : "ints is null";
		assert ints.length >= 1 : "ints.length < 1";

		List intList = new ArrayList(ints.length);

		for (int i = 0, length = ints.length; i < length; i++) {
			Integer integer = new Integer(ints[i]);

			// Duplicates are rejected because each value must map to exactly one button; {1, 2, 1}
			// throws.
			if (intList.contains(integer)) {
				throw new IllegalArgumentException("All integers must be unique.");
			}

			intList.add(integer);
		}

		// The ints are kept in a private array, so later changes to the caller's array do not
		// affect the mapping.
		mInts = new int[intList.size()];

		for (int i = 0; i < mInts.length; i++) {
			mInts[i] = ((Integer) intList.get(i)).intValue();
		}

		init();
	}

	private void init() {
		int count = mInts.length;
		mButtons = new JRadioButton[count];
		mView = new JPanel();
		ButtonGroup buttonGroup = new ButtonGroup();

		for (int i = 0; i < count; i++) {
			mButtons[i] = new JRadioButton();
			buttonGroup.add(mButtons[i]);
			mView.add(mButtons[i]);
		}
	}

	public int getButtonCount() {
		return getIntCount();
	}

	public int getIntCount() {
		return mInts.length;
	}

	public JRadioButton getButtonAt(int index) {
		return mButtons[index];
	}

	private JRadioButton getButtonFor(int i) {
		for (int j = 0, count = getIntCount(); j < count; j++) {
			if (i == mInts[j]) {
				return getButtonAt(j);
			}
		}

		return null;
	}

	public void setValue(Object value) {
		Integer i = (Integer) value;

		getButtonFor(i.intValue()).setSelected(true);
	}

	public Object getValue() throws InvalidEditedValueException {
		Integer i = getSelectedConstant();

		assert i != null : "i is null";

		return i;
	}

	/**
	 * Returns null while no button has been selected yet.
	 */
	private Integer getSelectedConstant() {

		for (int i = 0; i < getButtonCount(); i++) {
			if (getButtonAt(i).isSelected()) {
				return new Integer(mInts[i]);
			}
		}

		return null;
	}

	public JComponent getView() {
		return mView;
	}

	public void highlightView() {
	}

	/**
	 * Returns the Integer only if it is one of the values: "5" with values {1, 5} gives 5, and "3"
	 * gives null. Non-numeric text is caught; it fails the assertion when assertions are on and
	 * otherwise gives null.
	 */
	public Object parse(String stringValue) {
		try {
			int value = Integer.parseInt(stringValue);

			for (int i = 0; i < mInts.length; i++) {
				if (mInts[i] == value) {
					return new Integer(value);
				}
			}

			return null;
		} catch (Exception e) {
			assert false : "Parse failed";
			return null;
		}
	}

	public String format(Object value) {

		if (value instanceof Integer) {

			int integerValue = ((Integer) value).intValue();
			for (int i = 0; i < mInts.length; i++) {
				if (mInts[i] == integerValue) {

					return Integer.toString(integerValue);
				}
			}

			return null;
		}

		return null;
	}

	public JRadioButton[] getButtons() {
		return mButtons;
	}
}
