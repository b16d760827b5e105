/*
 * Renders a table cell as a transparent JLabel inside an opaque JPanel, with the text produced by
 * an optional DisplayMetric. The first render call copies the column header's horizontal alignment
 * onto the label. Later calls only set the selection colors and the formatted text.
 * getFormattedValueWidth reuses the same formatting, so auto-fit sizes columns by exactly the text
 * that is painted.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCElasticLayout;
import com.klg.jclass.util.swing.JCTableColumn;
import com.raldaro.commonui.metric.DisplayMetric;

import java.awt.Component;
import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class DisplayMetricTableCellRenderer extends JPanel 
    implements TableCellRenderer, TableCellFormatValueSupport, 
    TableCellAutoFitSupport, DisplayMetricRendererSupport {

    /**
     * When null, values are shown and rounded unchanged.
     */
    protected DisplayMetric mDisplayMetric;

    protected JLabel mValue;

    /**
     * Once cleared, header alignment is never read again, so only the column seen on the first
     * call decides it.
     */
    private boolean firstTime = true;

    public DisplayMetricTableCellRenderer(DisplayMetric displayMetric) {

        mDisplayMetric = displayMetric;

        setOpaque(true);

        JCElasticLayout elasticLayout = new JCElasticLayout(0);
        elasticLayout.setAlignment(0);
        setLayout(elasticLayout);

        // The label is non-opaque so the panel background, set per selection state, is what shows
        // behind the text.
        mValue = new JLabel();
        mValue.setOpaque(false);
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
                // Negative alignments are ignored, keeping the label's default.
                if (align >= 0) {
                    mValue.setHorizontalAlignment(align);
                }
            }
        }

        // Colors are reapplied on every call because the same component paints every cell.
        if (isSelected) {
            mValue.setForeground(table.getSelectionForeground());
            setBackground(table.getSelectionBackground());
        } else {
            mValue.setForeground(table.getForeground());
            setBackground(table.getBackground());
        }

        Object newValue = getFormattedValue(value);

        if (newValue != null) {
            mValue.setText(newValue.toString());
        } else {
            // Clearing prevents the reused label from keeping the previous cell's text when
            // formatting yields null.
            mValue.setText("");
        }

        return this;
    }

    public Object getFormattedValue(Object value) {

        if (mDisplayMetric == null) {
            return value;
        }

        return mDisplayMetric.getFormattedValue(value);
    }

    public Object getRoundedValue(Object value) {

        if (mDisplayMetric == null) {
            return value;
        }

        return mDisplayMetric.getRoundedValue(value);
    }

    /**
     * Auto-fit width of one value in the table's current font; 0 when the formatted value is null
     * or the font metrics are unavailable.
     */
    public int getFormattedValueWidth(JTable table, Object value) {

        int width = 0;
        Object newValue = getFormattedValue(value);

        if (newValue != null) {
            FontMetrics metrics = table.getFontMetrics(table.getFont());
            if (metrics != null) {
                // The formatted value is measured as text, as it is rendered. 10 pixels are added to
                // the measured text width.
                width = metrics.stringWidth(newValue.toString()) + TableSupport.CELL_AUTOFIT_FACTOR;
            }
        }

        return width;
    }
}
