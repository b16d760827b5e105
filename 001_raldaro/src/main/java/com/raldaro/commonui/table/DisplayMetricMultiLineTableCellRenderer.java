/*
 * Renders a table cell as a transparent JLabel inside an opaque JPanel, formatting the value
 * through an optional DisplayMetric. A string value containing a line break is cut to its first
 * line, followed by the metric's "more" suffix. This happens in getFormattedValue, so both
 * painting and auto-fit width measuring show and size the shortened text. The first render call
 * copies the column header's horizontal alignment onto the label, once per renderer instance. A
 * separate HTML formatting path passes the full untrimmed text to HTMLTextUtil.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCElasticLayout;
import com.klg.jclass.util.swing.JCTableColumn;
import com.raldaro.commonui.metric.DisplayMetric;
import com.raldaro.commonui.text.HTMLTextUtil;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DisplayMetricMultiLineTableCellRenderer extends JPanel 
    implements TableCellRenderer, TableCellFormatValueSupport, 
    TableCellHtmlFormatValueSupport, TableCellAutoFitSupport, DisplayMetricRendererSupport {

    /**
     * When null, the formatted and rounded values are the input value unchanged.
     */
    protected DisplayMetric mDisplayMetric;

    /**
     * The only child component; it is non-opaque so the panel's background, which carries the
     * selection color, shows through.
     */
    protected JLabel mValue;

    /**
     * Set to false on the first render call, so header alignment is read only from the column
     * passed on that call.
     */
    private boolean firstTime = true;

    public DisplayMetricMultiLineTableCellRenderer(DisplayMetric displayMetric) {

        mDisplayMetric = displayMetric;

        setOpaque(true);

        // The label is added with the horizontally elastic constraint so it spans the cell width
        // and its horizontal alignment has room to take effect.
        JCElasticLayout elasticLayout = new JCElasticLayout(0);
        elasticLayout.setAlignment(0);
        setLayout(elasticLayout);

        mValue = new JLabel();
        mValue.setOpaque(false);
        // Adds a 2-pixel top inset above the text and no inset on the other sides.
        mValue.setBorder(new EmptyBorder(2, 0, 0, 0));
        add(mValue, JCElasticLayout.HORIZONTALLY_ELASTIC_CONSTRAINT);

        setBorder(TableSupport.sCellBorder);
    }

    public void setDisplayMetric(DisplayMetric dm) {
        mDisplayMetric = dm;
    }

    public DisplayMetric getDisplayMetric() {
        return mDisplayMetric;
    }

    public JLabel getValueLabel() {
        return mValue;
    }

    public Component getTableCellRendererComponent(JTable table, Object value, 
        boolean isSelected, boolean hasFocus, int row, int column) {

        if (firstTime && table != null) {

            firstTime = false;

            TableColumnModel tcm = table.getColumnModel();
            TableColumn tc = tcm.getColumn(column);

            if (tc != null && tc instanceof JCTableColumn) {
                JCTableColumn jctc = (JCTableColumn) tc;
                int align = jctc.getHeaderLabelHorizontalAlignment();
                // A negative alignment leaves the label's default alignment in place.
                if (align >= 0) {
                    mValue.setHorizontalAlignment(align);
                }
            }
        }

        // Colors are set on every call because one component is reused for all cells; the panel
        // gets the background and the label the foreground.
        if (isSelected) {
            mValue.setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            mValue.setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        // Going through getFormattedValue applies the first-line trimming before the metric
        // formats the value.
        Object newValue = getFormattedValue(value);

        if (newValue != null) {
            mValue.setText(newValue.toString());
        } else {
            // Clearing the text matters because the reused label would otherwise still show the
            // previous cell's text.
            mValue.setText("");
        }

        return this;
    }

    public Object getFormattedValue(Object value) {

        // Show only the first line of a multi-line string, followed by the "more" suffix
        if (value instanceof String) {
            String strVal = (String) value;
            int index = strVal.indexOf("\n");
            // Only a break after at least one character triggers trimming; for "abc\ndef" the
            // index is 3, giving "abc", a space, then the suffix. A string that starts with a
            // break is left whole.
            if (index > 0) {
                StringBuffer buf = new StringBuffer();
                strVal = strVal.substring(0, index);
                buf.append(strVal);
                buf.append(" ");
                buf.append(DisplayMetric.getMultiLineMoreSuffix());
                strVal = buf.toString();
                value = strVal;
            }
        }

        // The trimming above runs before this check, so it applies even without a metric.
        if (mDisplayMetric == null) {
            return value;
        }

        return mDisplayMetric.getFormattedValue(value);
    }

    /**
     * Unlike getFormattedValue, rounding does not trim multi-line strings.
     */
    public Object getRoundedValue(Object value) {

        if (mDisplayMetric == null) {
            return value;
        }

        return mDisplayMetric.getRoundedValue(value);
    }

    /**
     * Returns the auto-fit width for one value, measured in the table's font after formatting and
     * trimming, so a long multi-line string is sized by its first line plus suffix. Returns 0 when
     * the formatted value is null or no font metrics are available.
     */
    public int getFormattedValueWidth(JTable table, Object value) {

        int width = 0;
        Object newValue = getFormattedValue(value);

        if (newValue != null) {
            FontMetrics metrics = table.getFontMetrics(table.getFont());
            if (metrics != null) {
                // The formatted value is measured as text, as it is rendered. The 10 pixels are
                // added on top of the measured text width.
                width = metrics.stringWidth(newValue.toString()) + TableSupport.CELL_AUTOFIT_FACTOR;
            }
        }

        return width;
    }

    /**
     * Works from the raw value's toString, so all lines reach HTMLTextUtil without trimming; null
     * is returned as is.
     */
    public Object getHTMLFormattedValue(Object value) {

        if (value == null) {
            return value;
        }

        return HTMLTextUtil.getHTMLFormattedText(value.toString());
    }
}
