package com.raldaro.commonui.metric;

import com.raldaro.commonui.numberformat.NumberFormatter;

import java.text.DateFormat;
import java.text.DecimalFormat;

import javax.swing.ImageIcon;

public class DisplayMetric
{
	public static final String
			DATA_TYPE_STRING                  = "0",
			DATA_TYPE_NUMERIC_DOUBLE          = "1",
			DATA_TYPE_NUMERIC_LONG            = "2",
			DATA_TYPE_BOOLEAN                 = "3",
			DATA_TYPE_DATE                    = "4",
			DATA_TYPE_TIME_DURATION           = "5";

	public static final int INVALID_INDEX = -1;

	public static final String
			RENDERER_TYPE_NORMAL                         = "0",
			RENDERER_TYPE_TREE                           = "1",
			RENDERER_TYPE_BARCHART                       = "2",
			RENDERER_TYPE_NORMAL_WITH_TOOLTIP            = "3",
			RENDERER_TYPE_TREE_WITH_TOOLTIP              = "4",
			RENDERER_TYPE_BARCHART_WITH_TOOLTIP          = "5",
			RENDERER_TYPE_NORMAL_WITH_INLINE_TOOLTIP     = "6",
			RENDERER_TYPE_TREE_WITH_INLINE_TOOLTIP       = "7",
			RENDERER_TYPE_BOOLEAN_GRAPH                  = "8",
			RENDERER_TYPE_MULTILINE                      = "9",
			RENDERER_TYPE_MULTILINE_WITH_INLINE_TOOLTIP  = "10",
			RENDERER_TYPE_UNKNOWN                        = "-1";

	public static final String
			COLUMN_HIDDEN                    = "1";

	public static final String
			NON_ZERO_INDICATION     = "<",
			NON_ZERO_INDICATION_XML = "&lt;";

	private static final long
			SECOND_MILLIS = 1000,
			MINUTE_MILLIS = SECOND_MILLIS * 60,
			HOUR_MILLIS = MINUTE_MILLIS * 60;

	/**
	 * Not final. setTimeDurationAbbreviations replaces them for all metrics, and
	 * formatTimeDuration reads them on every call.
	 */
	private static String
			HOURS_SUFFIX   = "h ",
			MINUTES_SUFFIX = "m ",
			SECONDS_SUFFIX = "s";
	private static String
			MORE_SUFFIX = "(more...)";


	//id
	protected final String mId;
	//data type
	protected final String mDataType;
	//format pattern for decimals
	protected final String mFormatPattern;
	//significant digits
	protected int mSigDigits = INVALID_INDEX;
	//decimal format pattern
	protected DecimalFormat mDecimalFormat;
	//data format; currently used only for dates
	protected DateFormat mDateFormat;
	//units
	protected final String mUnit;
	//metric description
	protected final String mDesc;

	//table header description, an abbreviation of the metric description
	protected final String mTableHeaderDesc;
	//report header description
	protected final String mReportHeaderDesc;
	//table header tool tip

	protected final String mTableHeaderTooltip;
	//table header image icon
	protected final ImageIcon mTableHeaderImageIcon;
	//table column renderer type
	protected final String mTableColumnRendererType;
	//table column hidden or not
	protected final boolean mHiddenColumn;
	//active metric command ID
	protected final String mActiveMetricCommandID;
	//show/hide column command ID
	protected final String mShowHideColumnCommandID;
	//parallel matric ID
	protected final String mParallelMetricID;
	//report row index
	protected final int mReportRowIndex;
	//report column index
	protected final int mReportColumnIndex;
	//Mnemonic
	protected final String mMnemonic;


	public DisplayMetric(String id, String dataType, String formatPattern, String unit,
					String desc, String tableHeaderDesc, String reportHeaderDesc,
					String tableHeaderTooltip, ImageIcon tableHeaderImageIcon,
					String tableColumnRendererType,
					String columnHidden, String activeMetricCommandID,
					String showHideColumnCommandID,
					String parallelMetricID, int reportRowIndex,
					int reportColumnIndex, String mnemonic)
	{
		assert id != null : "id argument must not be null";
		assert dataType != null : "dataType argument must not be null";
		assert desc != null : "desc argument must not be null";
		mId                 = id;
		mDataType           = dataType;
		mUnit               = unit == null ? "" : unit;
		mFormatPattern      = formatPattern;
		mDesc               = desc;
		// Each header text falls back to the one before it: table header to desc, report header to
		// table header, tooltip to table header.
		mTableHeaderDesc    = tableHeaderDesc == null ?  mDesc : tableHeaderDesc;
		mReportHeaderDesc   = reportHeaderDesc == null ?  mTableHeaderDesc : reportHeaderDesc;
		String tt = tableHeaderTooltip == null ?  mTableHeaderDesc : tableHeaderTooltip;
		// A tooltip of only whitespace is stored as null, so isHeaderToolTipSupported reports
		// false for it, as it does for "".
		if((tt != null) && (tt.length() > 0))
		{
			// check if it contains only whitespace
			String tt2 = tt.trim();
			if((tt2 == null) || (!(tt2.length() > 0))) tt = null;
		}
		mTableHeaderTooltip = tt;
		mTableHeaderImageIcon = tableHeaderImageIcon;
		mTableColumnRendererType = tableColumnRendererType;
		// Only the exact code COLUMN_HIDDEN hides the column. Null or any other value leaves it
		// shown.
		if((columnHidden != null) && (columnHidden.equals(COLUMN_HIDDEN)))
			mHiddenColumn = true;
		else
			mHiddenColumn = false;
		mActiveMetricCommandID = activeMetricCommandID;
		mShowHideColumnCommandID = showHideColumnCommandID;
		mParallelMetricID   = parallelMetricID;
		mReportRowIndex     = reportRowIndex;
		mReportColumnIndex  = reportColumnIndex;
		mMnemonic           = mnemonic;

		// Only double metrics derive significant digits. Others keep INVALID_INDEX (-1), which
		// getRoundedDoubleValue treats as "do not round".
		if (mDataType.equals(DATA_TYPE_NUMERIC_DOUBLE))
		{
			mSigDigits = getSigDigits(mFormatPattern);
		}

		// Built only for numeric types with a pattern. Without it, getFormattedValue returns
		// numbers unformatted.
		if( (mFormatPattern != null) &&
			 (isNumericLongDataType() || isNumericDoubleDataType()))
		{
			mDecimalFormat = new DecimalFormat(mFormatPattern);
		}
		if (isDateDataType())
		{
			DateFormat.getInstance();
			mDateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
		}
	}

	public String getId()
	{
		return mId;
	}

	public String getDataType()
	{
		return mDataType;
	}

	public String getUnit()
	{
		return mUnit;
	}

	public String getFormatPattern()
	{
		return mFormatPattern;
	}

	public int getSigDigits()
	{
		return mSigDigits;
	}

	public String getDesc()
	{
		return mDesc;
	}

	/**
	 * Return table header description.
	 * Table header description abbreviates the metric description.
	*/
	public String getTableHeaderDesc()
	{
		return mTableHeaderDesc;
	}

	/**
	 * Return Report header description.
	*/
	public String getReportHeaderDesc()
	{
		return mReportHeaderDesc;
	}

	/**
	 * Return tool tip string for the table header.
	*/
	public String getTableHeaderTooltip()
	{
		return mTableHeaderTooltip;
	}

	/**
	 * Return The Image Icon
	*/
	public ImageIcon getTableHeaderImageIcon()
	{
		return mTableHeaderImageIcon;
	}

	/**
	 * Return table column renderer type.
	*/
	public String getTableColumnRendererType()
	{
		return mTableColumnRendererType;
	}

	public boolean isInitialHiddenColumn()
	{
		return mHiddenColumn;
	}

	public boolean isStringDataType()
	{
		return (mDataType.compareTo(DATA_TYPE_STRING) == 0) ? true : false;
	}

	public boolean isBooleanDataType()
	{
		return (mDataType.compareTo(DATA_TYPE_BOOLEAN) == 0) ? true : false;
	}

	public boolean isNumericDoubleDataType()
	{
		return (mDataType.compareTo(DATA_TYPE_NUMERIC_DOUBLE) == 0) ? true : false;
	}

	public boolean isNumericLongDataType()
	{
		return (mDataType.compareTo(DATA_TYPE_NUMERIC_LONG) == 0) ? true : false;
	}

	public boolean isDateDataType()
	{
		return (mDataType.compareTo(DATA_TYPE_DATE) == 0) ? true : false;
	}

	public boolean isTimeDurationDataType()
	{
		return (mDataType.compareTo(DATA_TYPE_TIME_DURATION) == 0) ? true : false;
	}

	/**
	 * Returns true if the table column renderer type is a tree
	 * renderer type.
	*/
	public boolean isTreeRendererType()
	{
		// The renderer type must be non-null, since compareTo on null throws NullPointerException.
		return
			(mTableColumnRendererType.compareTo(RENDERER_TYPE_TREE) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_TREE_WITH_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_TREE_WITH_INLINE_TOOLTIP) == 0);
	}

	/**
	 * Returns true if the table column renderer type is a normal
	 * renderer type.
	*/
	public boolean isNormalRendererType()
	{
		return
			(mTableColumnRendererType.compareTo(RENDERER_TYPE_NORMAL) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_NORMAL_WITH_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_NORMAL_WITH_INLINE_TOOLTIP) == 0);
	}

	/**
	 * Returns true if the table column renderer type is a bar chart
	 * renderer type.
	*/
	public boolean isBarChartRendererType()
	{
		return
			(mTableColumnRendererType.compareTo(RENDERER_TYPE_BARCHART) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_BARCHART_WITH_TOOLTIP) == 0);
	}

	/**
	 * Returns true if the table column renderer type supports
	 * tool tips.
	*/
	public boolean isToolTipSupportRendererType()
	{
		return
			(mTableColumnRendererType.compareTo(RENDERER_TYPE_TREE_WITH_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_NORMAL_WITH_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_TREE_WITH_INLINE_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_NORMAL_WITH_INLINE_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_BARCHART_WITH_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_MULTILINE_WITH_INLINE_TOOLTIP) == 0);
	}

	/**
	 * Returns true if the table column renderer type supports
	 * tool tips, where the renderer places the tool tip info.
	*/
	public boolean isInlineToolTipSupportRendererType()
	{
		return
			(mTableColumnRendererType.compareTo(RENDERER_TYPE_TREE_WITH_INLINE_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_NORMAL_WITH_INLINE_TOOLTIP) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_MULTILINE_WITH_INLINE_TOOLTIP) == 0);
	}

	/**
	 * Returns true if the table column renderer type is multi-line.
	*/
	public boolean isMultiLineRendererType()
	{
		return
			(mTableColumnRendererType.compareTo(RENDERER_TYPE_MULTILINE) == 0 |
			 mTableColumnRendererType.compareTo(RENDERER_TYPE_MULTILINE_WITH_INLINE_TOOLTIP) == 0);
	}

	public boolean isHeaderToolTipSupported()
	{
		if( (mTableHeaderTooltip != null) && (mTableHeaderTooltip.length() > 0))
			return true;
		else
			return false;
	}

	public String getActiveMetricCommandID()
	{
		return mActiveMetricCommandID;
	}

	public String getShowHideColumnCommandID()
	{
		return mShowHideColumnCommandID;
	}

	public String getParallelMetricID()
	{
		return mParallelMetricID;
	}

	public int getReportRowIndex()
	{
		return mReportRowIndex;
	}

	public int getReportColumnIndex()
	{
		return mReportColumnIndex;
	}

	public String getMnemonic()
	{
		return mMnemonic;
	}

	/**
	 * Get the number of significant digits based on the format pattern
	 * String.
	 * The total number of decimal point (#,0) values after the decimal point
	 * indicates the significant digits to display.
	 * @param formatPatternStr format pattern String
	 * @return the number of significant digits, or -1 if the pattern is null
	*/
	public int getSigDigits(String formatPatternStr)
	{
		int sigdigits = -1;
		if(formatPatternStr != null)
		{
			sigdigits = 0;
			int lastDecimal = formatPatternStr.lastIndexOf(".");
			int length = formatPatternStr.length();
			int lastFormatChar = length -1;
			if((lastDecimal >= 0) && (lastDecimal < lastFormatChar))
			{
				int i = lastDecimal+1;
				while(i <= lastFormatChar)
				{
					char c = formatPatternStr.charAt(i);
					if((c == '#') || (c == '0'))
					{
						sigdigits = sigdigits +1;
						i = i +1;
					}
					else
					{
						// get out with sigdigits.
						i = length;
					}
				}
			}
			return sigdigits;
		}
		else
			return sigdigits;
	}

	/**
	 * Round the double based on the format pattern.
	 * @param value double value to round
	 * @return rounded double value
	*/
	public double getRoundedDoubleValue(Double value)
	{
		double dValue = getDoubleValue(value);
		int sigdigits = getSigDigits();
		if(sigdigits >= 0)
		{
			dValue = NumberFormatter.round(dValue, sigdigits);
		}

		return dValue;
	}

	/**
	 * If value is Long, then return it as String.
	 * If value is Double, then return it as rounded String.
	 * Otherwise, just return the original object.
	 * @param value Object value to round
	 * @return rounded Object value
 */
	public Object getRoundedValue(Object value)
	{
		Object result = value;
		if(value != null)
		{
			if(value instanceof Long)
			{
				Long number = (Long)value;
				return number.toString();
			}
			else if(value instanceof Double)
			{
				double dValue = getRoundedDoubleValue((Double)value);
				result = "" + dValue;
				double unroundedValue = DisplayMetric.getDoubleValue((Double)value);
				// A non-zero value that rounds to zero gets the non-zero marker rather than
				// reading as zero. Null and NaN count as zero here, so they never get the marker.
				if (dValue == 0 && unroundedValue != 0)
				{
					result = formatNonZeroValue(result);
				}
			}
		}
		return result;
	}


	/**
	 * If the data type is a time duration, format the Long value as a duration.
	 * Otherwise, if there is a decimal format, format a Long or a rounded Double with it.
	 * Otherwise, if there is a date format, format the value with it.
	 * Otherwise, just return the original object.
	 * @param value Object value to format
	 * @return formatted Object value
 */
	public Object getFormattedValue(Object value)
	{
		Object result = value;
		if (value != null)
		{
			if (isTimeDurationDataType())
			{
				// Time-duration values must be Long. The cast comes before any type check.
				result = formatTimeDuration(((Long) value).longValue());
			}
			else if (mDecimalFormat != null)
			{
				if (value instanceof Long)
				{
					result = mDecimalFormat.format(((Long) value).longValue());
				}
				else if (value instanceof Double)
				{
					double dValue = getRoundedDoubleValue((Double) value);
					result = mDecimalFormat.format(dValue);
					double unroundedValue = DisplayMetric.getDoubleValue((Double) value);
					if (dValue == 0 && unroundedValue != 0)
					{
						result = formatNonZeroValue(result);
					}
				}
			}
			else if (mDateFormat != null)
			{
				// Reached only for date metrics. DateFormat.format accepts a Date or a Number.
				result = mDateFormat.format(value);
			}
		}
		return result;
	}

	/**
	 * Call getRoundedValue() then convertValueXML().
	*/
	public Object getRoundedValueXML(Object value)
	{
		return convertValueXML(getRoundedValue(value));
	}

	/**
	 * Call getFormattedValue() then convertValueXML()
	 * to get a properly formated Object.
	*/
	public Object getFormattedValueXML(Object value)
	{
		return convertValueXML(getFormattedValue(value));
	}

	/**
	 * Escapes the first non-zero indication "<" of the value's String
	 * for use in XML.
	 * @return Object with the "&lt;" value intead of "<"
	*/
	public static Object convertValueXML(Object value)
	{
		if(value != null)
		{
			String sno = value.toString();
			// Only the first "<" is escaped. Any later ones stay as they are.
			if(sno.indexOf(NON_ZERO_INDICATION) >= 0)
			{
				sno = sno.replaceFirst(NON_ZERO_INDICATION, NON_ZERO_INDICATION_XML);
			}
			return sno;
		}
		else
		{
			return value;
		}
	}

	/**
	 * Get the double of a Double value, or 0 if it is null or NaN.
	 * @param d Double value
	 * @return double value
 */
	public static double getDoubleValue(Double d)
	{
		// Null and NaN both become 0.
		return d == null || d.isNaN() ? 0 : d.doubleValue();
	}


	/**
	 * Shows a value that rounded to zero as "< " followed by the text up to
	 * its last zero and a "1".
	 */
	public String formatNonZeroValue(Object value)
	{
		// A value that rounded to zero is shown as one step at its printed precision. Example:
		// "0.00" becomes "< 0.01".
		String text = value.toString();
		int lastZero = text.lastIndexOf("0");
		return "< " + text.substring(0, lastZero) + "1";
	}


	/**
	 * Leftover milliseconds are dropped, and minutes are shown whenever hours are. Examples:
	 * 3,725,000 gives "1h 2m 5s", 3,600,000 gives "1h 0m 0s", 65,000 gives "1m 5s", 500 gives
	 * "0s".
	 */
	public static String formatTimeDuration(long millis)
	{
		StringBuffer sb = new StringBuffer();
		long hours = millis / HOUR_MILLIS;
		millis -= hours * HOUR_MILLIS;
		long minutes = millis / MINUTE_MILLIS;
		millis -= minutes * MINUTE_MILLIS;
		long seconds = millis / SECOND_MILLIS;

		if (hours != 0)
		{
			sb.append(hours + HOURS_SUFFIX);
		}
		if (hours != 0 || minutes != 0)
		{
			sb.append(minutes + MINUTES_SUFFIX);
		}

		sb.append(seconds + SECONDS_SUFFIX);

		return sb.toString();
	}

	public static void setTimeDurationAbbreviations(String hoursSuffix, String minutesSuffix,
	                                                String secondsSuffix)
	{
		HOURS_SUFFIX = hoursSuffix;
		MINUTES_SUFFIX = minutesSuffix;
		SECONDS_SUFFIX = secondsSuffix;
	}

	public static void setMultiLineMoreSuffix(String moreSuffix)
	{
		MORE_SUFFIX = moreSuffix;
	}

	public static String getMultiLineMoreSuffix()
	{
		return MORE_SUFFIX;
	}

	/**
	 * An unrecognised data type code yields Object.class. Time durations share Long with numeric
	 * longs.
	 */
	public Class getDataClass()
	{
	  Class rc = Object.class;
	  if(isNumericLongDataType() || isTimeDurationDataType())
	  {
		rc = Long.class;
	  }
	  else
	  {
		if(isNumericDoubleDataType())
		{
		  rc = Double.class;
		}
		else
		{
			if(isStringDataType())
			{
				rc = String.class;
			}
			else
			{
				if(isBooleanDataType())
				{
					rc = Boolean.class;
				}
				else
				{
					if(isDateDataType())
					{
						rc = java.util.Date.class;
					}
				}
			}
		}
	  }
	  return rc;
	}
}
