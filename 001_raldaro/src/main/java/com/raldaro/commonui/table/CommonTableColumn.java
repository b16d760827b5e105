/*
 * Extends a JClass table column with a remembered visible width, show/hide flags and feature
 * switches, and links it to a partner column and to a group of co-columns. Hiding clamps min, max
 * and width to zero, while mVisibleWidth keeps the last positive width so that showing the column
 * restores it. A column whose partner is a normal column forwards visibility, width and bar-chart
 * calls to that partner, which applies them to itself and to its frozen-rows partner. Co-columns
 * share one display slot: CoTableColumns marks only its current member as displayed, and width
 * changes pass through the group while mInSetWidth guards against re-entry.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCTableColumn;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableCellRenderer;

public class CommonTableColumn
	extends JCTableColumn
{
	public static final int MINIMUM_COLUMN_WIDTH = 15;
	public static final int DEFAULT_NAME_COLUMN_WIDTH = 300;
	public static final int DEFAULT_COLUMN_WIDTH = 100;
	/**
	 * Starting auto-fit width; setAutoFitWidth only ever raises the value, so this is the floor
	 * until resetAutoFitWidth.
	 */
	public static final int DEFAULT_AUTOFIT_COLUMN_WIDTH = 10;

	protected CommonTableSupport mTableSupport;
	protected String		mName;
	protected boolean		mSetup;
	protected boolean		mVisible;
	/**
	 * False when another member of the co-column group is current; showHideColumn and isShown
	 * combine it with mVisible.
	 */
	protected boolean		mCoTableColumnVisible;
	/**
	 * Last positive width set while change events were enabled; it is kept while the column is
	 * hidden so that showing it restores this width.
	 */
	protected int			mVisibleWidth;
	protected int			mAutoFitWidth;
	protected boolean		mBarChartVisible;

	protected boolean 		mSupportShowHide;
	protected boolean 		mSupportAutoFit;
	protected boolean 		mSupportBarChart;
	protected boolean 		mSupportToolTip;
	protected boolean 		mSupportInlineToolTip;
	protected boolean 		mSupportNotSortable;

	/**
	 * While true, setWidth(int, boolean) neither records the width nor fires an event;
	 * showHideColumn raises it around min/max changes so that any width change those cause is
	 * neither recorded nor announced.
	 */
	protected boolean		mNoChangeEvent;
	protected CoTableColumns mCoTableColumns;

	/**
	 * mOtherTableColumn is either the frozen-rows partner or the normal partner; this flag decides
	 * which getter returns it.
	 */
	protected boolean		mFrozenRowsTableColumnIndication;
	protected CommonTableColumn mOtherTableColumn;

	/**
	 * Model index 0 starts at 300 pixels and the others at 100; e.g. modelIndex 2 gives
	 * mVisibleWidth 100 and a preferred width of 100.
	 */
	public CommonTableColumn(int modelIndex, CommonTableSupport tableSupport)
	{
		super(modelIndex);
		mTableSupport = tableSupport;
		mVisible = true;
		mCoTableColumnVisible = true;
		mVisibleWidth = (modelIndex == 0 ? DEFAULT_NAME_COLUMN_WIDTH : DEFAULT_COLUMN_WIDTH); // default width
		mAutoFitWidth = DEFAULT_AUTOFIT_COLUMN_WIDTH;
		setPreferredWidth(mVisibleWidth);
	}

	/**
	 * When no header renderer is set here and the partner is the frozen-rows column, this borrows
	 * the partner's renderer.
	 */
	public TableCellRenderer getHeaderRenderer()
	{
		TableCellRenderer renderer = super.getHeaderRenderer();
		if (renderer == null && mFrozenRowsTableColumnIndication && mOtherTableColumn != null)
			renderer = mOtherTableColumn.getHeaderRenderer();
		return renderer;
	}

	/**
	 * Returns only this column's own renderer, without the partner fallback that getHeaderRenderer
	 * adds.
	 */
	public TableCellRenderer getInternalHeaderRenderer()
	{
		return super.getHeaderRenderer();
	}

	/**
	 * With a frozen-rows partner, the header value is stored on the partner instead of on this
	 * column, which matches the renderer fallback above.
	 */
	public void setHeaderValue(Object headerValue)
	{
		if (mFrozenRowsTableColumnIndication && mOtherTableColumn != null)
			mOtherTableColumn.setHeaderValue(headerValue);
		else
			super.setHeaderValue(headerValue);
	}
	
	
	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		mName = name;
	}

	public boolean isSetup()
	{
		return mSetup;
	}

	public void setSetup(boolean setup)
	{
		mSetup = setup;
	}

	public boolean getSupportShowHide()
	{
		return mSupportShowHide;
	}

	public void setSupportShowHide(boolean showHide)
	{
		mSupportShowHide = showHide;
	}

	public boolean getSupportAutoFit()
	{
		return mSupportAutoFit;
	}

	public void setSupportAutoFit(boolean autoFit)
	{
		mSupportAutoFit = autoFit;
	}

	public boolean getSupportBarChart()
	{
		return mSupportBarChart;
	}

	/**
	 * Turning support on also shows the bar chart, and turning it off hides it.
	 */
	public void setSupportBarChart(boolean barChart)
	{
		mBarChartVisible = barChart;
		mSupportBarChart = barChart;
	}

	public boolean getSupportToolTip()
	{
		return mSupportToolTip;
	}

	public void setSupportToolTip(boolean toolTip)
	{
		mSupportToolTip = toolTip;
	}

	public boolean getSupportInlineToolTip()
	{
		return mSupportInlineToolTip;
	}

	public void setSupportInlineToolTip(boolean toolTip)
	{
		mSupportInlineToolTip = toolTip;
	}

	public boolean getSupportNotSortable()
	{
		return mSupportNotSortable;
	}

	public void setSupportNotSortable(boolean notSortable)
	{
		mSupportNotSortable = notSortable;
	}

	/**
	 * While raised, setWidth(int, boolean) applies widths directly to the column instead of
	 * routing them through CoTableColumns.setWidth.
	 */
	protected void setInSetWidthForCoTableColumns(boolean inSetWidth)
	{
		if (mCoTableColumns != null)
			mCoTableColumns.mInSetWidth = inSetWidth;
	}

	/**
	 * Forwards to the normal partner if there is one; otherwise it applies the flag to this column
	 * and to its frozen-rows partner, both without co-expand.
	 */
	public void setVisible(boolean visible)
	{
		CommonTableColumn normalTableColumn = getNormalTableColumn();
		if (normalTableColumn != null)
			normalTableColumn.setVisible(visible);
		else
		{
			// Assumption is if this column has a Frozen Rows or Normal column, then we don't need to
			//		deal with Co-Table Columns.
			setVisible(visible, false);
			CommonTableColumn frozenRowsForTableColumn = getFrozenRowsTableColumn();
			if (frozenRowsForTableColumn != null)
				frozenRowsForTableColumn.setVisible(visible, false);
		}
	}

	/**
	 * Does nothing when visibility is unchanged, unless coExpand forces a refresh as
	 * setCurrentTableColumn does. mInSetWidth stays raised for the whole step so the width calls
	 * inside showHideColumn act on each column directly, because CoTableColumns.setWidth would
	 * accept only the current member.
	 */
	public void setVisible(boolean visible, boolean coExpand)
	{
		if (mVisible != visible || coExpand)
		{
			setInSetWidthForCoTableColumns(true);

			setAllVisible(visible);
			showHideColumn();

			// The other group members are laid out again too, because setAllVisible changed their
			// flags and only the current member may stay displayed.
			if (mCoTableColumns != null && mCoTableColumns.isCoTableColumn(this))
			{
				for (int i = 0; i < mCoTableColumns.mList.size(); i++)
				{
					CommonTableColumn coTableColumn = (CommonTableColumn)mCoTableColumns.mList.get(i);
					if (coTableColumn != this)
						coTableColumn.showHideColumn();
				}
			}
			
			setInSetWidthForCoTableColumns(false);
		}
	}

	/**
	 * Shows the column only when it is visible, current in its group and has a positive remembered
	 * width; otherwise it pins min, max and width to 0 and locks resizing. Passing propagate=false
	 * keeps these internal width changes from firing resize events.
	 */
	protected void showHideColumn()
	{
		if (mVisible && mCoTableColumnVisible && mVisibleWidth > 0)
		{			
			mNoChangeEvent = true;
			setMinWidth(MINIMUM_COLUMN_WIDTH);
			setMaxWidth(Integer.MAX_VALUE);
			mNoChangeEvent = false;
			setWidth(mVisibleWidth, false);
			setResizable(true);
		}
		else
		{
			mNoChangeEvent = true;
			setMaxWidth(0);
			setMinWidth(0);
			mNoChangeEvent = false;
			// Setting the width to 0 leaves mVisibleWidth alone, because only positive widths are
			// remembered.
			setWidth(0, false);
			setResizable(false);
		}
	}

	/**
	 * When this column belongs to a group, the flag is applied to every member, so the group hides
	 * and shows as one.
	 */
	protected void setAllVisible(boolean visible)
	{
		mVisible = visible;
		if (mCoTableColumns != null && mCoTableColumns.isCoTableColumn(this))
		{
			for (int i = 0; i < mCoTableColumns.mList.size(); i++)
				((CommonTableColumn)mCoTableColumns.mList.get(i)).mVisible = visible;
		}
	}

	public boolean isVisible()
	{
		return mVisible;
	}

	public boolean isDisplayed()
	{
		return mCoTableColumnVisible;
	}

	/**
	 * True only when the column is visible and is the displayed member of its group.
	 */
	public boolean isShown()
	{
		return mVisible && mCoTableColumnVisible;
	}

	public void setNoChangeEvent(boolean noEvent)
	{
		mNoChangeEvent = noEvent;
	}

	/**
	 * Forwards to the normal partner if there is one; otherwise it sets this width with an event
	 * and copies it to the frozen-rows partner, unless events are muted.
	 */
	public void setWidth(int width)
	{
		CommonTableColumn normalTableColumn = getNormalTableColumn();
		if (normalTableColumn != null)
			normalTableColumn.setWidth(width);
		else
		{
			// Assumption is if this column has a Frozen Rows or Normal column, then we don't need to
			//		deal with Co-Table Columns.
			setWidth(width, true);
			if (!mNoChangeEvent)
			{
				CommonTableColumn frozenRowsForTableColumn = getFrozenRowsTableColumn();
				if (frozenRowsForTableColumn != null)
					frozenRowsForTableColumn.setWidth(width, true);
			}
		}
	}

	/**
	 * Outside a group, or while the group has mInSetWidth raised, the width is applied here;
	 * otherwise the request goes to CoTableColumns.setWidth, which calls back in with the flag
	 * raised. A hidden column records a positive width without resizing, so it reopens at that
	 * width; e.g. setWidth(120, true) on a hidden column stores 120, leaves the actual width alone
	 * and still fires COLUMN_RESIZED.
	 */
	public void setWidth(int width, boolean propagate)
	{
		if ((mCoTableColumns == null) || (mCoTableColumns.mInSetWidth))
		{
			// A muted call never fires an event and never changes mVisibleWidth.
			if (mNoChangeEvent)
				propagate = false;
			else if (width > 0)
				mVisibleWidth = width;

			if (mVisible || width == 0)
			{
				super.setWidth(width);
				setPreferredWidth(width);
			}

			if (propagate)
				mTableSupport.fireTableStateChangeEvent(new TableStateChangeEvent(mTableSupport.getTable(), TableStateChangeEvent.COLUMN_RESIZED, -1, -1));
		}
		else
			mCoTableColumns.setWidth(this, width, propagate);
	}


	public int getVisibleWidth()
	{
		return mVisibleWidth;
	}

	public void resetAutoFitWidth()
	{
		mAutoFitWidth = DEFAULT_AUTOFIT_COLUMN_WIDTH;
	}

	/**
	 * Keeps the largest width offered since the last reset; e.g. from 10, offers of 40 then 25
	 * leave 40.
	 */
	public void setAutoFitWidth(int autoFitWidth)
	{
		mAutoFitWidth = Math.max(mAutoFitWidth, autoFitWidth);
	}

	public int getAutoFitWidth()
	{
		return mAutoFitWidth;
	}

	/**
	 * As with setVisible, the flag is set on the normal partner and copied to its frozen-rows
	 * partner; this method itself triggers no repaint or event.
	 */
	public void setBarChartVisible(boolean visible)
	{
		CommonTableColumn normalTableColumn = getNormalTableColumn();
		if (normalTableColumn != null)
			normalTableColumn.setBarChartVisible(visible);
		else
		{
			if (mBarChartVisible != visible) 
				mBarChartVisible = visible;

			CommonTableColumn frozenRowsForTableColumn = getFrozenRowsTableColumn();
			if (frozenRowsForTableColumn != null && frozenRowsForTableColumn.mBarChartVisible != visible) 
				frozenRowsForTableColumn.mBarChartVisible = visible;
		}
	}

	public boolean isBarChartVisible()
	{
		return mBarChartVisible;
	}

	public CommonTableColumn getFrozenRowsTableColumn()
	{
		if (mFrozenRowsTableColumnIndication)
			return mOtherTableColumn;
		return null;
	}

	public void setFrozenRowsTableColumn(CommonTableColumn frozenRowsForTableColumn)
	{
		mFrozenRowsTableColumnIndication = true;
		mOtherTableColumn = frozenRowsForTableColumn;
	}

	/**
	 * Returns mOtherTableColumn only when it was set through setNormalTableColumn.
	 */
	public CommonTableColumn getNormalTableColumn()
	{
		if (!mFrozenRowsTableColumnIndication)
			return mOtherTableColumn;
		return null;
	}

	public void setNormalTableColumn(CommonTableColumn normalTableColumn)
	{
		mFrozenRowsTableColumnIndication = false;
		mOtherTableColumn = normalTableColumn;
	}

	public CoTableColumns getCoTableColumns()
	{
		return mCoTableColumns;
	}

	public void setCoTableColumns(CoTableColumns coTableColumns)
	{
		mCoTableColumns = coTableColumns;
	}

	/**
	 * Starts a new group with this column as its only member and attaches the group to this column
	 * only; other columns join through addTableColumn and setCoTableColumns.
	 */
	public CoTableColumns createCoTableColumns()
	{
		mCoTableColumns = new CoTableColumns(this);
		return mCoTableColumns;
	}

	//=========================================================
	// CLASS CoTableColumns
	//========================================================
	public class CoTableColumns
	{
		/**
		 * Members are kept in insertion order with no duplicates; mCurrent is the displayed
		 * member, and mInSetWidth is raised while widths are being applied so that member setWidth
		 * calls act directly.
		 */
		protected List mList;
		protected CommonTableColumn mCurrent;
		protected boolean mInSetWidth;

		public CoTableColumns(CommonTableColumn tableColumn)
		{
			mList = new ArrayList();
			mList.add(tableColumn);
		}

		public List getList()
		{
			return mList;
		}

		public void addTableColumn(CommonTableColumn tableColumn)
		{
			if (!mList.contains(tableColumn))
				mList.add(tableColumn);
		}

		public boolean isCoTableColumn(CommonTableColumn tableColumn)
		{
			return mList.contains(tableColumn);
		}

		/**
		 * Marks only current as displayed, then makes current run show/hide again with co-expand,
		 * which lays out every member when current is in the list.
		 */
		public void setCurrentTableColumn(CommonTableColumn current)
		{
			mCurrent = current;

			for (int i = 0; i < mList.size(); i++)
			{
				CommonTableColumn tableColumn = (CommonTableColumn)mList.get(i);
				if (mCurrent != tableColumn)
					tableColumn.mCoTableColumnVisible = false;
				else
					tableColumn.mCoTableColumnVisible = true;
			}

			// Show/hide only after all flags have been set.
			current.setVisible(current.isVisible(), true);
		}

		public CommonTableColumn getCurrentTableColumn()
		{
			return mCurrent;
		}	

		/**
		 * Ignored while widths are already being applied, or when the request comes from a member
		 * that is not current. The current member is really resized; the others only remember a
		 * positive width for when they become current. E.g. a width of 80 resizes the current
		 * column to 80 and stores 80 in each other member's mVisibleWidth, while a width of 0
		 * changes only the current member.
		 */
		public void setWidth(CommonTableColumn initiatingTableColumn, int width, boolean propagate)
		{
			if (!mInSetWidth && (initiatingTableColumn == mCurrent))
			{
				mInSetWidth = true;

				for (int i = 0; i < mList.size(); i++)
				{
					CommonTableColumn tableColumn = (CommonTableColumn)mList.get(i);
					if (tableColumn == mCurrent)
						tableColumn.setWidth(width, propagate);
					else if (width > 0)
						tableColumn.mVisibleWidth = width;
				}

				mInSetWidth = false;
			}
		}
	}	// End of Class CoTableColumns

}
