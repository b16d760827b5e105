package com.raldaro.commonui.numberformat;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * A class to handle number formatting that is sensitive to: <br> 
 * <p>
 * a) Number of significant digits<br>
 * b) Number of digits to display<br>
 * 
 */
public class NumberFormatter
{
	/** Default number of significant digits */
	private static final int DEFAULT_NUM_SIG_DIGITS = 3;
	
	/**
	 * Takes a number and rounds it to the specific number of digits and 
	 * formats the number using that many digits.
	 * @param aNumber the number to round and format
	 * @param aNumSignificantDigits The number of significant 
	 * digits to round to.
	 * @return the rounded and formatted number as a String.
	 */
	public static final String roundAndFormat(double aNumber, int aNumSignificantDigits)
	{
		// The count sets decimal places: roundAndFormat(1234.5678, 2) gives "1,234.57" in an
		// English locale, since DecimalFormat() uses the default locale's grouping and separators.
		NumberFormat theFormat = new DecimalFormat();
		// Minimum and maximum are equal, so the text always shows exactly that many decimals,
		// padded with zeros: 2.5 with 3 digits gives "2.500".
		theFormat.setMaximumFractionDigits(aNumSignificantDigits);
		theFormat.setMinimumFractionDigits(aNumSignificantDigits);
		// Rounding with Math.round first makes ties go up. DecimalFormat alone rounds half-even,
		// so 2.5 with 0 digits would give "2" instead of "3".
		return theFormat.format(round(aNumber, aNumSignificantDigits));
	}
	
	/**
	 * @param aNumber the number to round and format
	 * @return the rounded and formatted number as a String. The number is
	 * rounded and formatted to DEFAULT_NUM_SIG_DIGITS.
	 */
	public static final String roundAndFormat(double aNumber)
	{
		return roundAndFormat(aNumber, DEFAULT_NUM_SIG_DIGITS);
	}
	
	/**
	 * Takes a number and rounds it to the specified number of digits. The
	 * number is rounded to the nearest representable number given 
	 * the specified number of digits. No padding with zeros is done here.
	 * @param aNumber the number to round
	 * @param aSignificantDigits The number of significant 
	 * digits to round to.
	 * @return the number rounded to the specified number of digits.
	 */
	public static final double round(double aNumber, int aSignificantDigits)
	{
		// Scale, round to a long, then scale back: round(2.71828, 3) is Math.round(2718.28) =
		// 2718, divided by 1000 gives 2.718. Math.round takes ties toward positive infinity, so
		// round(-2.5, 0) is -2.0.
		return Math.round(aNumber * Math.pow(10, aSignificantDigits)) /
			Math.pow(10, aSignificantDigits);
	}
	
	/**
	 * Takes a number and rounds it to the default number of digits. The 
	 * number is rounded to the nearest representable number given 
	 * DEFAULT_NUM_SIG_DIGITS significant digits. No padding with zeros 
	 * is done here.
	 * @param aNumber the number to round
	 * @return the number rounded to the default number of digits.
	 */
	public static final double round(double aNumber)
	{
		return round(aNumber, DEFAULT_NUM_SIG_DIGITS);
	}
	
	/**
	 * Takes a number and floors it to the specific number of digits and 
	 * formats the number using that many digits.
	 * @param aNumber the number to floor and format
	 * @param aNumSignificantDigits The number of significant 
	 * digits to floor to. All digits after that many significant digits 
	 * are truncated.
	 * @return the floored and formatted number as a String.
	 */
	public static final String floorAndFormat(double aNumber, int aNumSignificantDigits)
	{
		// Flooring first is needed. DecimalFormat alone would round 1.9999 with 3 digits up to
		// "2.000" rather than "1.999".
		NumberFormat theFormat = new DecimalFormat();
		theFormat.setMaximumFractionDigits(aNumSignificantDigits);
		theFormat.setMinimumFractionDigits(aNumSignificantDigits);
		return theFormat.format(floor(aNumber, aNumSignificantDigits));
	}
	
	/**
	 * @param aNumber the number to floor and format
	 * @return the floored and formatted number as a String. The number is
	 * floored and formatted to DEFAULT_NUM_SIG_DIGITS.
	 */
	public static final String floorAndFormat(double aNumber)
	{
		return floorAndFormat(aNumber, DEFAULT_NUM_SIG_DIGITS);
	}
	
	/**
	 * Takes a number and floors it to the specified number of digits.
	 * No padding with zeros is done here.
	 * @param aNumber the number to floor
	 * @param aSignificantDigits The number of significant 
	 * digits to floor to. All digits after that many significant digits 
	 * are truncated.
	 * @return the number floored to the specified number of digits.
	 */
	public static final double floor(double aNumber, int aSignificantDigits)
	{
		// Math.floor goes toward negative infinity, so negative numbers move away from zero:
		// floor(-1.2345, 2) is floor(-123.45) = -124, giving -1.24.
		return Math.floor(aNumber * Math.pow(10, aSignificantDigits)) /
			Math.pow(10, aSignificantDigits);
	}
	
	/**
	 * Takes a number and floors it to the default number of digits
	 * (DEFAULT_NUM_SIG_DIGITS). No padding with zeros is done here.
	 * @param aNumber the number to floor
	 * @return the number floored to the default number of digits.
	 */
	public static final double floor(double aNumber)
	{
		return floor(aNumber, DEFAULT_NUM_SIG_DIGITS);
	}
}
