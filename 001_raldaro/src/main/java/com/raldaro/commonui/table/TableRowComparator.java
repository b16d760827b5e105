/*
 * Orders table rows for sorting by comparing the key columns in priority order and stopping at the
 * first column that differs. Each pair of values is compared by type: nulls first, then rules for
 * numbers, strings, dates and booleans, and a fixed rule for mixed types. The result is multiplied
 * by the inherited sort order, so a negative order reverses every rule, including where nulls go.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.DefaultRowComparator;
import com.klg.jclass.util.swing.JCComparableRow;

import java.math.BigInteger;
import java.util.Date;

public class TableRowComparator extends DefaultRowComparator
{


    /**
     * Constructs a row comparator sorting in the given order.
     *
     * @param ord
     *         The order to sort the rows by.
     */
    public TableRowComparator(int ord)
    {
        super(ord);
    }

    /**
     * Constructs a row comparator sorting in the given order by the given key columns.
     *
     * @param theKeys
     *         The array containing the columns used as sort keys, in order of priority.
     * @param ord
     *         The order to sort the rows by.
     */
    public TableRowComparator(int ord, int[] theKeys)
    {
        super(ord, theKeys);
    }

    public int compare(JCComparableRow r1, JCComparableRow r2)
    {

        int retValue = 0;

        // The loop ends at the first non-zero result; rows equal on every key compare as 0.
        for (int k = 0; k < keyColumns.length && retValue == 0; k++)
        {
            Object val1 = r1.getValueAt(keyColumns[k]);
            Object val2 = r2.getValueAt(keyColumns[k]);

            // The identity check also covers the case where both values are null.
            if (val1 == val2)
            {
                retValue = 0;
            } else if (val1 == null)
            {
                // Before the order is applied, null sorts ahead of any value.
                retValue = -1;
            } else if (val2 == null)
            {
                retValue = 1;
            } else
            {
                // Double
                if (val1 instanceof Double && val2 instanceof Double)
                {
                    Double val1Double = (Double) val1;
                    Double val2Double = (Double) val2;

                    // Two NaNs are equal, and NaN sorts before every number, just as null does.
                    if (val1Double.isNaN() && val2Double.isNaN())
                    {
                        retValue = 0;
                    } else if (val1Double.isNaN())
                    {
                        retValue = -1;
                    } else if (val2Double.isNaN())
                    {
                        retValue = 1;
                    } else
                    {
                        double dval1 = val1Double.doubleValue();
                        double dval2 = val2Double.doubleValue();
                        // Explicit comparisons rather than subtraction give exactly -1, 0 or 1.
                        retValue = dval1 < dval2 ? -1 : (dval1 == dval2 ? 0 : 1);
                    }
                }
                //String
                else if (val1 instanceof String && val2 instanceof String)
                {
                    // Case-sensitive comparison by character code, so "Zeta" sorts before "alpha".
                    retValue = ((String) val1).compareTo((String) val2);
                } else if (val1 instanceof Long && val2 instanceof Long)
                {
                    long lval1 = ((Long) val1).longValue();
                    long lval2 = ((Long) val2).longValue();
                    retValue = lval1 < lval2 ? -1 : (lval1 == lval2 ? 0 : 1);
                }
                // Float
                else if (val1 instanceof Float && val2 instanceof Float)
                {
                    Float val1Float = (Float) val1;
                    Float val2Float = (Float) val2;

                    // Unlike the Double case, a Float NaN is treated as 0, so it ties with 0.0f.
                    float fval1 = (val1Float.isNaN()) ? 0f : val1Float.floatValue();
                    float fval2 = val2Float.isNaN() ? 0f : val2Float.floatValue();
                    retValue = fval1 < fval2 ? -1 : (fval1 == fval2 ? 0 : 1);
                }
                // Integer
                else if (val1 instanceof Integer && val2 instanceof Integer)
                {
                    int int1 = ((Integer) val1).intValue();
                    int int2 = ((Integer) val2).intValue();
                    retValue = int1 < int2 ? -1 : (int1 == int2 ? 0 : 1);
                }
                // Date
                else if (val1 instanceof Date && val2 instanceof Date)
                {
                    long lval1 = ((Date) val1).getTime();
                    long lval2 = ((Date) val2).getTime();

                    retValue = lval1 < lval2 ? -1 : (lval1 == lval2 ? 0 : 1);
                }
                // Boolean
                else if (val1 instanceof Boolean && val2 instanceof Boolean)
                {
                    boolean b1 = ((Boolean) val1).booleanValue();
                    boolean b2 = ((Boolean) val2).booleanValue();

                    // false sorts before true.
                    retValue = (b1 == b2) ? 0 : (b2 ? -1 : 1);
                }
                // BigInteger
                else if (val1 instanceof BigInteger && val2 instanceof BigInteger)
                {
                    retValue = ((BigInteger) val1).compareTo((BigInteger) val2);
                }
                // Number
                else if (val1 instanceof Number && val2 instanceof Number)
                {
                    double dval1 = ((Number) val1).doubleValue();
                    double dval2 = ((Number) val2).doubleValue();
                    retValue = dval1 < dval2 ? -1 : (dval1 == dval2 ? 0 : 1);
                } else
                {

                    // Since there is no defined ordering for mixed types, we force an order by
                    // placing strings before other values, otherwise falling back to Comparable.
                    //
                    boolean isStringVal1 = val1 instanceof String;
                    boolean isStringVal2 = val2 instanceof String;

                    // A String always sorts before a value of another type; "abc" against a Date
                    // gives -1.
                    if (isStringVal1)
                    {
                        retValue = -1;
                    } else if (isStringVal2)
                    {
                        retValue = 1;
                    } else
                    {
                        // use comparable; values of unrelated types are ordered by their class names
                        if (val1 instanceof Comparable && val2 instanceof Comparable && val1.getClass() == val2.getClass())
                        {
                            Comparable comp1 = (Comparable) val1;
                            Comparable comp2 = (Comparable) val2;
                            retValue = comp1.compareTo(comp2);
                        } else
                        {
                            // Otherwise values are ordered by fully qualified class name, which
                            // keeps the order between two types consistent even though it carries
                            // no meaning.
                            retValue = val1.getClass().getName().compareTo(val2.getClass().getName());
                        }
                    }

                }
            }
        }

        return order * retValue;
    }
}
