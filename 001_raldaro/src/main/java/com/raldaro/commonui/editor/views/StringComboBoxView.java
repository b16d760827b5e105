/*
 * Shows a fixed list of unique display strings, each paired by index with a unique Number, and
 * edits that Number through a combo box that is its own view. init builds the lists once and
 * installs a model that only tracks the selection. setValue finds the number's index and selects
 * the string there, and getValue goes the other way. For values {1, 2} and strings {"Low",
 * "High"}, setValue(2) selects "High", and getValue then returns Integer 2.
 */
package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.event.ListDataListener;

/**
 This combobox allows the user to select strings that are associated with
 {@link java.lang.Number} values.
 */
public class StringComboBoxView extends JComboBox implements ValueView {

	/**
	 * These are parallel lists: the string at index i is the label for the number at index i.
	 */
	private List mNumberList = null;
	private List mStringList = null;

	public StringComboBoxView(int[] values, String[] strings) {
		Number[] numbers = new Number[values.length];

		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Integer(values[i]);
		}


		init(numbers, strings);
	}

	public StringComboBoxView(float[] values, String[] strings) {
		Number[] numbers = new Number[values.length];

		for (int i = 0; i < numbers.length; i++) {
			numbers[i] = new Float(values[i]);
		}

		init(numbers, strings);
	}

	public StringComboBoxView(Number[] values, String[] strings) {
		init(values, strings);
	}

	private final void init(Number[] values, String[] strings) {
		assert values != null : "values is null";
		assert strings != null : "strings is null";

		// Copy the values and strings into lists, rejecting duplicates.

		if (strings.length != values.length) {
			throw new IllegalArgumentException("Number of strings does not match the number of values.");
		}

		int size = strings.length;
		mStringList = new ArrayList(size);
		mNumberList = new ArrayList(size);

		for (int i = 0; i < size; i++) {
			if (mStringList.contains(strings[i])) {
				throw new IllegalArgumentException("All strings must be unique.");
			}

			mStringList.add(strings[i]);

			// Uniqueness uses equals, so Integer 1 and Float 1.0 count as different numbers.
			if (mNumberList.contains(values[i])) {
				throw new IllegalArgumentException("All numbers must be unique.");
			}

			mNumberList.add(values[i]);
		}

		// Set up model
		setModel(new CustomModel());
	}

	public void setValue(Object value) {
		int index = check((Number) value);

		setSelectedItem(mStringList.get(index));
	}

	/**
	 * Returns the number's index in the list; an unknown number fails the assertion when
	 * assertions are on.
	 */
	private int check(Number number) {
		assert mNumberList.contains(number) : "Unknown number value " + number.toString();

		return mNumberList.indexOf(number);
	}

	public Object getValue() throws InvalidEditedValueException {

		Object selection = getSelectedItem();
		int index = mStringList.indexOf(selection);

		// A selection that is not one of the strings fails the assertion when assertions are on
		// and otherwise yields null.
		if (index < 0) {
			assert false : "Could not parse: " + selection;

			return null;
		}

		return mNumberList.get(index);
	}

	public JComponent getView() {
		return this;
	}

	public void highlightView() {
	}

	/**
	 * Parses with the default-locale NumberFormat and matches by double value, so "2" finds
	 * Integer 2 or Float 2.0. Text naming no listed number gives null, and unparsable text is
	 * caught.
	 */
	public Object parse(String stringValue) {
		try {
			double number = NumberFormat.getInstance().parse(stringValue).doubleValue();

			for (int i = 0; i < mNumberList.size(); i++) {
				Number possibleNumber = (Number) mNumberList.get(i);

				if (number == possibleNumber.doubleValue()) {
					return possibleNumber;
				}
			}

			return null;
		} catch (Exception e) {
			assert false : "Could not parse" + e;

			return null;
		}
	}

	public String format(Object value) {
		Number number = (Number) value;

		// check the value
		check(number);

		return number.toString();
	}

	/**
	 * The list is fixed after construction; listeners are told when the selection changes.
	 */
	protected class CustomModel extends AbstractListModel implements ComboBoxModel {
		private Object mSelectedItem;

		/**
		 * The model starts on the first string, so construction needs at least one entry; with
		 * empty arrays, get(0) throws IndexOutOfBoundsException.
		 */
		protected CustomModel() {
			mSelectedItem = mStringList.get(0);
		}

		public void addListDataListener(ListDataListener l) {
			super.addListDataListener(l);
		}

		public Object getElementAt(int index) {
			return mStringList.get(index);
		}

		public int getSize() {
			return mStringList.size();
		}

		public void removeListDataListener(ListDataListener l) {
			super.removeListDataListener(l);
		}

		public Object getSelectedItem() {
			return mSelectedItem;
		}

		public void setSelectedItem(Object anItem) {
			mSelectedItem = anItem;
			// The -1, -1 range is how a combo box model reports a change of selection rather than
			// a change to the list.
			fireContentsChanged(this, -1, -1);
		}
	}
}
