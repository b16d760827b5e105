/*
 * Shows a fixed, non-empty list of distinct strings as mutually exclusive radio buttons and
 * exposes the chosen string through the ValueView methods. The string list and the button array
 * are parallel: the button at index i stands for the string at index i. Every lookup goes from
 * string to indexOf to getButtonAt.
 */
package com.raldaro.commonui.editor.views;

import com.raldaro.commonui.editor.InvalidEditedValueException;
import com.raldaro.commonui.editor.ValueView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class StringRadioButtonGroup implements ValueView
{
	private List mStrings;
	private JRadioButton[] mButtons;
	private JPanel mView;


	public StringRadioButtonGroup(String[] strings)
	{
		assert strings != null : "strings is null" ;
		assert strings.length >= 1 : "strings.length < 1" ;

		mStrings = new ArrayList(strings.length);

		for (String string : strings)
		{
			// A repeated string would make indexOf map two buttons to one string, so duplicates
			// are rejected before any button exists.
			if (mStrings.contains(string))
			{
				throw new IllegalArgumentException(
						"All strings must be unique." ) ;
			}
			else
			{
				mStrings.add(string) ;
			}
		}

		init();
	}


	private void init()
	{
		int i, length ;
		ButtonGroup bg ;
		JRadioButton b ;

		length = mStrings.size();
		mButtons = new JRadioButton[length] ;
		mView = new JPanel() ;
		bg = new ButtonGroup();
		for (i = 0 ; i < length ; ++i)
		{
			// Buttons are created without text. Adding each to one ButtonGroup makes selecting one
			// deselect the others.
			b = new JRadioButton() ;
			mButtons[i] = b ;
			bg.add(b) ;
			mView.add(b) ;
		}
	}


	public int getButtonCount()
	{
		return getStringCount();
	}


	public int getStringCount()
	{
		return mStrings.size() ;
	}


	public JRadioButton getButtonAt(int i)
	{
		// Out-of-range indexes yield null instead of throwing, including the -1 that indexOf
		// returns for an unknown string.
		return (i >= 0)
		       ?
				(
				(i < mButtons.length)
				?
				mButtons[i]
				:
				null
				)
				:
				null;
	}


	private JRadioButton getButtonFor(String string)
	{
		return getButtonAt(mStrings.indexOf(string));

	}


	public void setValue(Object value)
	{
		JRadioButton button ;

		button = getButtonFor((String) value) ;

		// An unknown string leaves the current selection unchanged.
		if (button != null)
		{
			button.setSelected(true) ;
		}
	}


	public Object getValue() throws InvalidEditedValueException
	{
		String s ;

		s = getSelectedString() ;
		// A new ButtonGroup has nothing selected, so a value must be set or a button clicked
		// before this is called.
		assert s != null : "s is null" ;

		return s ;
	}


	private String getSelectedString()
	{
		Iterator i ;
		String string ;

		for (i = mStrings.iterator() ; i.hasNext() ; )
		{
			string = (String) i.next() ;
			if (getButtonFor(string).isSelected())
			{
				return string ;
			}
		}

		return null ;
	}


	public JComponent getView()
	{
		return mView;
	}


//=============================================================================
//	Undefined
//=============================================================================
	public void highlightView()
	{
	}


	public Object parse(String string)
	{
		return (mStrings.contains(string)) ? string : null ;
	}


	public String format(Object value)
	{
		String string = value.toString() ;
		return (mStrings.contains(string)) ? string : null ;
	}


	public JRadioButton[] getButtons()
	{
		return mButtons ;
	}
}
