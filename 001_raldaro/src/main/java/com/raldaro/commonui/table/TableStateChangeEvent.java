/*
 * Event that a sortable table sends when its state changes, carrying a kind code and up to two
 * column indices whose meaning depends on the kind.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCSortableTable;

import java.util.EventObject;

public class TableStateChangeEvent extends EventObject
{

	public static final int STATE_CHANGED = 0;
	public static final int COLUMN_SORTED = 1;
	public static final int COLUMN_SHOWN_HIDDEN = 2;
	public static final int COLUMN_REORDERED = 3;
	public static final int COLUMN_RESIZED = 4;
	public static final int TREE_EXPANDED_COLLAPSED = 5;
	public static final int BARCHART_IN_COLUMN_SHOWN_HIDDEN = 6;
	public static final int COLUMN_FIT_TO_VIEW = 7;

	/**
	 * One of the constant codes above; the constructor does not check the value.
	 */
	protected int mEventId;
	protected int mColumn1;
	protected int mColumn2;

	public TableStateChangeEvent(JCSortableTable source)
	{
		// The generic kind, with both columns set to -1, meaning no column applies.
		this(source, STATE_CHANGED, -1, -1);
	}

	public TableStateChangeEvent(JCSortableTable source, int eventId, int column1, int column2)
	{
		super(source);
		mEventId = eventId;
		mColumn1 = column1;
		mColumn2 = column2;
	}

	public JCSortableTable getTreeTable()
	{
		return (JCSortableTable) getSource();
	}

	public int getEventId()
	{
		return (mEventId);
	}

	public int getColumn1()
	{
		return (mColumn1);
	}

	public int getColumn2()
	{
		return (mColumn2);
	}


}
