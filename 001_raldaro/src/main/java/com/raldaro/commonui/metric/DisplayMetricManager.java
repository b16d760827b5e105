package com.raldaro.commonui.metric;

import java.util.HashMap;
import java.util.Map;

import javax.swing.ImageIcon;

/**
 * Registry of DisplayMetric objects keyed by id. The map is read and written only inside
 * synchronized methods.
 */
public class DisplayMetricManager
{
	public static int
			METRIC_ID_INDEX = 0,
			DATA_TYPE_INDEX = 1,
			FORMAT_INDEX = 2,
			ACTIVE_METRIC_COMMAND_ID_INDEX = 3,
			SHOW_HIDE_COLUMN_COMMAND_ID_INDEX = 4,
			PARALLEL_METRIC_ID = 5,
			REPORT_ROW_INDEX = 6,
			REPORT_COLUMN_INDEX = 7,
			RENDERER_TYPE_INDEX = 8,
			COLUMN_HIDDEN_INDEX = 9,
			UNIT_INDEX = 10,
			DESC_INDEX = 11,
			TABLE_HEADER_DESC_INDEX = 12,
			REPORT_HEADER_DESC_INDEX = 13,
			MNEMONIC_INDEX = 14,
			TABLE_HEADER_TOOLTIP_INDEX = 15,
			TABLE_HEADER_IMAGE_ICON_INDEX = 16,
			ArrayLength = 17;

	private Map mDisplayMetricMap = new HashMap();

	public DisplayMetricManager()
	{
	}

	/**
	 * Add a display metric array.
	 * @param displayArray is an array of sequenced display metric fields
	 * <p>
	 * There are 17 elements in the displayArray<br>
	 * with the following indices and names:
	 * <pre>
	 * public static int
	 *               METRIC_ID_INDEX = 0,
	 *               DATA_TYPE_INDEX = 1,
	 *               FORMAT_INDEX = 2,
	 *               ACTIVE_METRIC_COMMAND_ID_INDEX = 3,
	 *               SHOW_HIDE_COLUMN_COMMAND_ID_INDEX = 4,
	 *               PARALLEL_METRIC_ID = 5,
	 *               REPORT_ROW_INDEX = 6,
	 *               REPORT_COLUMN_INDEX = 7,
	 *               RENDERER_TYPE_INDEX = 8,
	 *               COLUMN_HIDDEN_INDEX = 9,
	 *               UNIT_INDEX = 10,
	 *               DESC_INDEX = 11,
	 *               TABLE_HEADER_DESC_INDEX = 12,
	 *               REPORT_HEADER_DESC_INDEX = 13,
	 *               MNEMONIC_INDEX = 14,
	 *               TABLE_HEADER_TOOLTIP_INDEX = 15,
	 *               TABLE_HEADER_IMAGE_ICON_INDEX = 16,
	 *
	 * </pre>
	 * </p>
	 * @return DisplayMetric that contains the display metric properties
	 */
	public DisplayMetric addDisplayMetric(Object[] displayArray)
	{
		int length = displayArray.length;
		// A shorter array is padded with nulls by the copy below, so trailing fields may be left
		// out. With assertions off, elements past ArrayLength are dropped.
		assert length <= ArrayLength : "length of displayArray must be <= "+ArrayLength;
		Object[] da = new Object[ArrayLength];
		int lengthToCpy = Math.min(length, ArrayLength);
		for(int i=0; i<lengthToCpy; i++)
			da[i] = displayArray[i];
		
		// Array positions are reordered into parameter order. Each entry must already be a String,
		// or an ImageIcon at TABLE_HEADER_IMAGE_ICON_INDEX, or the cast throws ClassCastException.
		return addDisplayMetric((String)da[METRIC_ID_INDEX],
				(String)da[DATA_TYPE_INDEX],
				(String)da[FORMAT_INDEX],
				(String)da[UNIT_INDEX],
				(String)da[DESC_INDEX],
				(String)da[TABLE_HEADER_DESC_INDEX],
				(String)da[REPORT_HEADER_DESC_INDEX],
				(String)da[TABLE_HEADER_TOOLTIP_INDEX],
				(ImageIcon)da[TABLE_HEADER_IMAGE_ICON_INDEX],
				(String)da[RENDERER_TYPE_INDEX],
				(String)da[COLUMN_HIDDEN_INDEX],
				(String)da[ACTIVE_METRIC_COMMAND_ID_INDEX],
				(String)da[SHOW_HIDE_COLUMN_COMMAND_ID_INDEX],
				(String)da[PARALLEL_METRIC_ID],
				(String)da[REPORT_ROW_INDEX],
				(String)da[REPORT_COLUMN_INDEX],
				(String)da[MNEMONIC_INDEX]);
	}

	/**
	 * Add a display metric.
	 *
	 * @param id metric identifier string
	 * @param dataType the attribute data type
	 * @param formatPattern format string. may be null.
	 * @param unit unit string. may be null.
	 * @param desc description string
	 * @param tableHeaderDesc table header description string
	 * @param reportHeaderDesc report header description string
	 * @param tableHeaderTooltip table header tool tip string
	 * @param columnHidden column is hidden or not
	 * @param activeMetricCommandID command ID associated with the active metric.
	 * @param showHideColumnCommandID command ID associated with the show hide column command.
	 * @param parallelMetricID parallel metric ID.
	 * @param reportRowIndex row index for all metrics
	 * @param reportColumnIndex column index for all metrics
	 * @return DisplayMetric that contains the display metric properties
	*/
	synchronized public DisplayMetric addDisplayMetric(String id, String dataType,
	                              String formatPattern, String unit, String desc,
	                              String tableHeaderDesc, String reportHeaderDesc,
	                              String tableHeaderTooltip,
	                              ImageIcon tableHeaderImageIcon,
	                              String tableColumnRendererType,
	                              String columnHidden, String activeMetricCommandID,
	                              String showHideColumnCommandID,
	                              String parallelMetricID,
	                              String reportRowIndex, String reportColumnIndex,
	                              String mnemonic)
	{
		assert id != null : "id must not be null";
		// Each id may be added only once. With assertions disabled, a second add replaces the
		// earlier metric in the map.
		assert !mDisplayMetricMap.containsKey(id) : "DisplayMetric already created for " + id;

		// Row and column index must be decimal integer strings. Null or other text makes
		// Integer.valueOf throw NumberFormatException. Because short arrays are padded with null,
		// the array form must reach at least REPORT_COLUMN_INDEX, i.e. length 8.
		int rr = Integer.valueOf(reportRowIndex).intValue();
		int rc = Integer.valueOf(reportColumnIndex).intValue();

		DisplayMetric dm = new DisplayMetric(id, dataType, formatPattern, unit,
		                                     desc, tableHeaderDesc, reportHeaderDesc,
		                                     tableHeaderTooltip, tableHeaderImageIcon,
		                                     tableColumnRendererType, columnHidden,
		                                     activeMetricCommandID,
		                                     showHideColumnCommandID,
		                                     parallelMetricID, rr, rc,
		                                     mnemonic);
		mDisplayMetricMap.put(id, dm);
		return dm;
	}

	/**
	 * Remove a metric.
	 *
	 * @param id metric identifier string
	*/
	synchronized public void removeDisplayMetric(String id)
	{
		assert id != null : "id must not be null";

		// Removing an id that was never added does nothing.
		if (mDisplayMetricMap.containsKey(id))
		{
			mDisplayMetricMap.remove(id);
		}
	}

	/**
	 * Get a metric.
	 *
	 * @param id metric identifier string
	*/
	synchronized public DisplayMetric getDisplayMetric(String id)
	{
		assert id != null : "id must not be null";

		// Null for an id never added or already removed.
		return(DisplayMetric) mDisplayMetricMap.get(id);
	}

}
