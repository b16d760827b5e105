/*
 * Draws a table cell as its formatted text followed by a horizontal stacked bar, and maps mouse
 * positions back to bar segments. getTableCellRendererComponent decides for each cell whether the
 * bar is shown, reads the column maximum, cell total, values and colors from a TableValueSetModel,
 * and caches them in fields. BarPanel.paintComponent later reads those fields, draws the segments
 * and records where the bar landed, and getBarChartSegmentIndex then hit-tests against those
 * recorded bounds and widths. One component is reused for every cell, so each render call
 * overwrites the shared fields and hit testing reflects the most recent paint. Showing or hiding
 * the bar adds or removes the brace and bar child components.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCBrace;
import com.klg.jclass.util.swing.JCElasticLayout;
import com.klg.jclass.util.swing.JCTableColumn;
import com.raldaro.commonui.metric.DisplayMetric;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * Primary responsibility: Render a table cell as its formatted value followed by a horizontal
 * stacked bar chart.
 * 
 * The length of the bar is the cell's total value relative to the column's maximum value. Each
 * segment of the bar is proportional to its value's share of the total.
 */
public class StackedBarChartTableCellRenderer extends JPanel
	implements TableCellRenderer, TableCellFormatValueSupport, TableCellAutoFitSupport,
	DisplayMetricRendererSupport, StackedBarChartRendererSupport
{
	public final int BRACE_WIDTH = 2;
	/**
	 * Fixed allowance in pixels added to the autofit width whenever the chart is shown.
	 */
	public final int DEFAULT_CHART_WIDTH = 60;
	protected DisplayMetric mDisplayMetric;
	protected ValueText mValue;
	protected BarPanel mBar;
	protected JCBrace mBrace;
	protected boolean mShowChart;

	// the following variables are set while rendering and painting a cell
	protected int mColumn = -1;
	protected CommonTableSupport mTableSupport;
	protected Double mTotalValue;
	protected Double mMaxValue;
	protected double mTotalRoundedValue;
	protected double mMaxRoundedValue;
	protected List mValuesList;
	protected List mColorList;
	/**
	 * Index of the last non-zero value, whose segment takes any rounding leftovers when painting;
	 * -1 when there is none or a single value rounds to a zero total.
	 */
	protected int mLastValueIndex;
	/**
	 * Bar bounds in this panel's coordinates, recorded during painting and read by
	 * getBarChartSegmentIndex to hit-test the mouse.
	 */
	protected int mBarPosLeft;
	protected int mBarPosTop;
	protected int mBarPosRight;
	protected int mBarPosBottom;
	protected int mBarMaxWidth;

	/**
	 * True until the first render, which is the only one that picks up header alignment and the
	 * table support object.
	 */
	protected boolean firstTime=true;

	public StackedBarChartTableCellRenderer(DisplayMetric displayMetric)
	{
		super();
		mDisplayMetric = displayMetric;
		setOpaque(true);
		mBrace = JCBrace.createHorizontalBrace(BRACE_WIDTH);
		JCElasticLayout layout = new JCElasticLayout(0);
		layout.setAlignment(0);
		setLayout(layout);
		mValue = new ValueText();
		mValue.setOpaque(false);
		mValue.setBorder(new EmptyBorder(2,0,0,0));
		add(mValue, JCElasticLayout.HORIZONTALLY_ELASTIC_CONSTRAINT);
		add(mBrace);
		mShowChart = true; // we need it to be true initially in order for us to add the components
		mBar = new BarPanel();
		add(mBar);
		setBorder(TableSupport.sCellBorder);
	}

	public void setDisplayMetric(DisplayMetric displayMetric)
	{
		mDisplayMetric = displayMetric;
	}

	public DisplayMetric getDisplayMetric()
	{
		return(mDisplayMetric);
	}

	public Component getTableCellRendererComponent(
		JTable table, Object value,
		boolean isSelected, boolean hasFocus,
		int row, int column)
	{

		TableColumn tableCol= table.getColumnModel().getColumn(column);

		if(tableCol !=null && tableCol instanceof CommonTableColumn)
		{
			CommonTableColumn commonTableCol=(CommonTableColumn)tableCol;
			// A CommonTableColumn carries its own show or hide setting for the chart.
			setBarChartVisible(commonTableCol.isBarChartVisible());
		} else
		{
			// Other columns show the chart unless this cell hides it below.
			setBarChartVisible(true);
		}

		if (firstTime && table != null)
		{
			firstTime = false;

			// The header alignment of whichever column is rendered first is applied to the value
			// text; a negative alignment leaves the label's default.
			if(tableCol !=null && tableCol instanceof JCTableColumn)
			{
				JCTableColumn jcColumn=(JCTableColumn)tableCol;
				int horizontalAlignment=jcColumn.getHeaderLabelHorizontalAlignment();
				if( horizontalAlignment >= 0)
					mValue.setHorizontalAlignment(horizontalAlignment);
			}
			if (table instanceof CommonTableSupport)
			{
				mTableSupport = (CommonTableSupport) table;
			}

		}

		// Remembered so ValueText can ask the table for this column's widest formatted text.
		mColumn = column;

		if (isSelected)
		{
			mValue.setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
			mBar.setBackground(table.getSelectionBackground());
		} else
		{
			mValue.setForeground(table.getForeground());
			setBackground(table.getBackground());
			mBar.setBackground(table.getBackground());
		}

		// set to null so that we don't re-use values from the last call
		mValuesList = null;
		mColorList = null;
		if (isBarChartVisible() && table != null)
		{
			Object ttModel = TableSupport.getDataModel(table.getModel());
			// The model is addressed by unsorted row and model column, because the view may be
			// sorted or its columns reordered.
			int unsortedRow = TableSupport.getUnsortedRow(table, row);
			int unsortedColumn = table.convertColumnIndexToModel(column);
			if (ttModel instanceof TableValueSetModel)
			{
				TableValueSetModel model = (TableValueSetModel) ttModel;
				Object tempMaxValue = model.getMaxColumnValueAt(unsortedColumn);
				// Model values must be Double, Long or null; a Long is converted through its
				// decimal text, and any other type fails the cast.
				if(tempMaxValue instanceof Long)
					tempMaxValue = new Double(tempMaxValue.toString());
				mMaxValue = (Double) tempMaxValue;
				// The maximum is the denominator of the bar length, so a missing, NaN or zero
				// maximum hides the chart for this cell.
				if ((mMaxValue == null) || (mMaxValue.isNaN()) || (mMaxValue.doubleValue() == 0))
				{
					setBarChartVisible(false);
				} else
				{
					mMaxRoundedValue = mDisplayMetric.getRoundedDoubleValue(mMaxValue);
					// A maximum that the display metric rounds to zero would also divide by zero
					// when painting.
					if (mMaxRoundedValue == 0)
					{
						setBarChartVisible(false);
					}
				}
				Object tempTotalValue = model.getTotalValueAt(unsortedRow, unsortedColumn);
				if(tempTotalValue instanceof Long)
					tempTotalValue = new Double(tempTotalValue.toString());
				mTotalValue = (Double) tempTotalValue;
				if ((mTotalValue != null) && (mMaxValue != null))
				{
					mTotalRoundedValue = mDisplayMetric.getRoundedDoubleValue(mTotalValue);
				}
				// Values and colors are fetched only when the chart survives the checks above;
				// otherwise they stay null and painting skips the bar.
				if (isBarChartVisible())
				{
					setValuesAndColorsLists(model, unsortedRow, unsortedColumn);
				}
			}
		}

		// set the value as text
		Object formattedValue = getFormattedValue(value);
		if (formattedValue != null)
		{
			mValue.setText(formattedValue.toString());
		} else
		{
			mValue.setText("");
		}

		return (this);

	}

	/**
	 * Loads the values and colors for the cell and works out mLastValueIndex; the model must
	 * return a non-null values list here.
	 */
	protected void setValuesAndColorsLists(TableValueSetModel model, int unsortedRow, int unsortedColumn)
	{

		// set the values list
		mValuesList = model.getValuesAt(unsortedRow, unsortedColumn);

		// set the colors list
		mColorList = model.getColorsAt(unsortedRow, unsortedColumn);

		mLastValueIndex = -1;
		// a single value with a zero rounded total has no segment to draw
		if (mValuesList.size() == 1 && mTotalRoundedValue == 0)
		{
			return;
		}

		// set the last index that is != 0.
		mLastValueIndex = getLastValueIndex(mValuesList);

	}

	/**
	 * Scans from the end and returns the index of the last value that is non-null, non-NaN and
	 * non-zero, converting Long entries to Double; [4.0, 0.0, NaN] gives 0 and an all-zero list
	 * gives -1.
	 */
	public int getLastValueIndex(List valuesList) {
		int lastValueIndex = -1;
		for (int i = valuesList.size()-1; i >= 0; i--) {
			Object tempValue = valuesList.get(i);
			if(tempValue instanceof  Long)
				tempValue =  new Double(tempValue.toString());
			Double value = (Double)tempValue;
			if ((value != null) && !value.isNaN() && (value != 0) && (value.doubleValue() != 0)) {
				return i;
			}
		}
		return(lastValueIndex);
	}
	
	/**
	 * Shows or hides the bar chart next to the value.
	 * 
	 * @param show true to show the chart, false to hide it.
	 */
	public void setBarChartVisible(boolean show)
	{
		// An unchanged state returns early so the brace and bar are never added twice; re-adding
		// appends them after the value text, which keeps the order text, brace, bar.
		if (mShowChart == show)
		{
			return;
		}
		mShowChart = show;
		if (mShowChart)
		{
			add(mBrace);
			add(mBar);

		} else
		{
			remove(mBrace);
			remove(mBar);
		}

	}

	/**
	 * @return "-" for NaN, otherwise the value formatted by the display metric (unchanged if there is none)
	 */
	public Object getFormattedValue(Object value)
	{
		if(value instanceof Double && ((Double)value).isNaN())
			return "-";
		if (mDisplayMetric == null)
		{
			return (value);
		}
		return (mDisplayMetric.getFormattedValue(value));
	}

	/**
	 * @return the value rounded by the display metric (unchanged if there is none)
	 */
	public Object getRoundedValue(Object value)
	{
		if (mDisplayMetric == null)
		{
			return (value);
		}
		return (mDisplayMetric.getRoundedValue(value));
	}

	/**
	 * Includes the bar chart width when the chart is shown.
	 */
	public int getFormattedValueWidth(JTable table, Object value)
	{
		// Width is the text width plus TableSupport.CELL_AUTOFIT_FACTOR, plus DEFAULT_CHART_WIDTH
		// when the chart is shown, so 40-pixel text gives 40 + factor + 60. It stays 0 when there
		// is no formatted value or no font metrics.
		int retValue = 0;
		Object formattedValue = getFormattedValue(value);
		if (formattedValue != null)
		{
			FontMetrics fm = table.getFontMetrics(table.getFont());
			if (fm != null)
			{
				retValue = fm.stringWidth(formattedValue.toString()) + TableSupport.CELL_AUTOFIT_FACTOR;
				if (mShowChart)
				{
					retValue = retValue + DEFAULT_CHART_WIDTH;
				}
			}
		}
		return (retValue);
	}

	public boolean isBarChartVisible()
	{
		return (mShowChart);
	}

	/**
	 * Returns -1 when the chart is hidden, the point is outside the recorded bar bounds or past
	 * the drawn length of the total, or the cell has no usable data. Depends on mBarPos*,
	 * mBarMaxWidth, mMaxValue and mMaxRoundedValue left by the last render and paint.
	 */
	public int getBarChartSegmentIndex(JTable table, int cellX, int cellY, int row, int column)
	{

		if (! isBarChartVisible())
		{
			return -1;
		}

		// is the mouse in the area of the bar
		if ((cellX < mBarPosLeft) || (cellX > mBarPosRight) || (cellY < mBarPosTop) || (cellY > mBarPosBottom))
		{
			return -1;
		}

		// determine index
		Object ttModel = TableSupport.getDataModel(table.getModel());
		int unsortedRow = TableSupport.getUnsortedRow(table, row);
		int unsortedColumn = table.convertColumnIndexToModel(column);

		if (!(ttModel instanceof TableValueSetModel))
		{
			return -1;
		}

		TableValueSetModel model = (TableValueSetModel) ttModel;

		Object tempTotalValue = model.getTotalValueAt(unsortedRow, unsortedColumn);
		if(tempTotalValue instanceof Long)
			tempTotalValue = new Double(tempTotalValue.toString());
		Double totalValue = (Double) tempTotalValue;
		if ((totalValue == null) || (totalValue.isNaN()))
		{
			return -1;
		}
		double roundTotalValue = 0;
		if ((totalValue != null) && (mMaxValue != null))
		{
			roundTotalValue = mDisplayMetric.getRoundedDoubleValue(totalValue);
		}

		int segmentIndex = -1;
		// Same length formula as painting: with mBarMaxWidth 100, a rounded total of 50 and a
		// rounded maximum of 200, the drawn bar is 25 pixels.
		int chartTotalWidth = (int) (mBarMaxWidth * roundTotalValue / mMaxRoundedValue);

		if (cellX >= (mBarPosLeft + chartTotalWidth))
		{
			return -1;
		}

		List valuesList = model.getValuesAt(unsortedRow, unsortedColumn);

		if (valuesList == null)
		{
			return -1;
		}
		// a single value with a zero rounded total has no segment
		if (valuesList.size() == 1 && roundTotalValue == 0)
		{
			return -1;
		}

		double totalValueLocal = totalValue.doubleValue();

		int segmentLastPosX = mBarPosLeft;

		// One past the last non-zero value, so trailing zero or NaN entries are never reported as
		// segments.
		int lastValueIndex = getLastValueIndex(valuesList) + 1;

		// Each pass first checks whether the point lies before the end of the segments counted so
		// far. With segment widths 15 and 10 from left 0, x = 10 returns 0 on the second pass,
		// while x = 20 passes both checks and returns 1 after the loop.
		for (int index = 0; index < lastValueIndex; index++)
		{
			// the mouse lies within the previous segment
			if (cellX < segmentLastPosX)
			{
				return segmentIndex;
			}

			Object tempValue = valuesList.get(index);
			if(tempValue instanceof Long)
				tempValue = new Double(tempValue.toString());
			Double tempDoubleValue = (Double) tempValue;
			// Null, NaN and zero entries have no width but still advance the index, so it keeps
			// matching positions in the values list.
			if ((tempDoubleValue == null) || (tempDoubleValue.isNaN()))
			{
				segmentIndex++;
				continue;
			}
			double value = tempDoubleValue.doubleValue();
			if (value == 0)
			{
				segmentIndex++;
				continue;
			}
			segmentLastPosX = segmentLastPosX + (int) (chartTotalWidth * value / totalValueLocal);
			segmentIndex++;

		}
		return segmentIndex;
	}

	/**
	 * Label whose preferred width, once a column has been rendered, is the widest formatted text
	 * in that column, so every cell in the column starts its bar at the same x.
	 */
	public class ValueText extends JLabel
	{
		public Dimension getPreferredSize()
		{
			Dimension preferredSize = super.getPreferredSize();

			if (mColumn != -1)
			{
				preferredSize.width = mTableSupport.getColumnMaxFormattedTextWidth(mColumn);
			}

			return preferredSize;
		}
	}

	/**
	 * Takes whatever width the parent has left after the value text, at the text's height.
	 */
	public class BarPanel extends JPanel
	{
		public Dimension getPreferredSize()
		{
			Component parent = getParent();
			return new Dimension(parent.getSize().width - mValue.getPreferredSize().width, mValue.getPreferredSize().height);
		}

		protected void paintComponent(Graphics graphics)
		{

			// Nothing is drawn without a maximum, a numeric total, a non-empty values list and a
			// visible chart.
			if ((mMaxValue == null) || (mTotalValue == null) || (mTotalValue.isNaN()) || (mValuesList == null) ||
				(mValuesList.size() <= 0) || (!mShowChart))
			{
				return;
			}

			double totalValue = mTotalValue.doubleValue();
			// Rounded values are recomputed here from the cached totals before they enter the
			// width formula.
			mTotalRoundedValue = mDisplayMetric.getRoundedDoubleValue(mTotalValue);
			mMaxRoundedValue = mDisplayMetric.getRoundedDoubleValue(mMaxValue);

			// make the boxes about 3/4 the height of our bounds, centered vertically in our bounds
			int currLeft = 0;
			int currTop = this.getBounds().y;
			int height = this.getBounds().height;
			// Insets one eighth of the height top and bottom, plus two pixels; a 24-pixel panel
			// moves the top down by 3 and gives a bar 16 pixels high.
			int currVerticalInset = (height / 8);
			currTop = currTop + currVerticalInset;
			height = height - ((currVerticalInset * 2 + 2));
			// The bar's full width stands for the column maximum, and the total's share of that
			// maximum sets the drawn width.
			int maxWidth = mBar.getPreferredSize().width - 1;
			int width = (int) (maxWidth * mTotalRoundedValue / mMaxRoundedValue);

			mBarPosLeft = this.getBounds().x;
			mBarPosTop = currTop;
			mBarPosBottom = mBarPosTop + height;
			mBarPosRight = mBarPosLeft + maxWidth;
			mBarMaxWidth = maxWidth;

			for (int index = 0, lastIndex = mValuesList.size(); index < lastIndex; index++)
			{
				// A single value whose total rounds to zero draws nothing.
				if ((lastIndex == 1) && (mTotalRoundedValue == 0))
				{
					return;
				}
				Object tempValue = mValuesList.get(index);
				if(tempValue instanceof Long)
					tempValue = new Double(tempValue.toString());
				Double tempDoubleValue = (Double) tempValue;
				if ((tempDoubleValue == null) || (tempDoubleValue.isNaN()))
				{
					continue;
				}
				double value = tempDoubleValue.doubleValue();
				if (value == 0)
				{
					continue;
				}
				// Each segment's share of the drawn width follows its share of the raw total:
				// values 3 and 2 over a 25-pixel bar give 15 pixels, then the last non-zero
				// segment takes the remaining 10, so truncation never leaves a gap.
				int currColorWidth = (int) (width * value / totalValue);
				if (index == mLastValueIndex)
				{
					currColorWidth = width - currLeft;
				}
				// The color list must hold a Color at every index that has a drawable value.
				graphics.setColor((Color) mColorList.get(index));
				graphics.fillRect(currLeft, currTop, currColorWidth, height);
				currLeft += currColorWidth;
			}
		}
	}
}
