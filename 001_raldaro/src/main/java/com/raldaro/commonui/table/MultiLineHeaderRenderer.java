/*
 * Renders a column header as a JList with one entry per text line, followed by a JCBrace and, when
 * the sortable table supplies a sort icon, a sort button inserted just before the brace. A
 * DisplayMetric can put an icon above the text and supplies the header text and tooltip. These are
 * read only on the first render, while without a metric the text comes from the cell value on
 * every call. The first render also copies the header's alignment, font and colors.
 * getFormattedValueWidth gives auto-fit its width from the panel's preferred size.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCBrace;
import com.klg.jclass.util.swing.JCElasticLayout;
import com.klg.jclass.util.swing.JCSortableTable;
import com.klg.jclass.util.swing.JCTableColumn;
import com.raldaro.commonui.metric.DisplayMetric;

import java.awt.Component;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public class MultiLineHeaderRenderer extends JPanel
	implements TableCellRenderer, JCSortableTable.SortableColumnHeader, 
        TableCellAutoFitSupport, DisplayMetricRendererSupport {
	
    protected DisplayMetric mDisplayMetric;
	
    /**
     * Each header line is one list entry.
     */
    protected JList mText;
	
    protected JLabel mIconImage;
	
    protected JButton mSortButton;
	
    /**
     * Kept as the last component; the constructor and setSortIcon remove and re-add it so icons
     * and the sort button always come before it.
     */
    protected JCBrace mBrace;
	
    protected boolean mSortButtonVisible;

    private boolean firstTime = true;
	
    public MultiLineHeaderRenderer(DisplayMetric displayMetric)
    {
        // Always builds a sort button, so metric-based headers can show sort icons.
        this(true);
			
        mDisplayMetric = displayMetric;
			
        if (mDisplayMetric != null) 
        {
            ImageIcon imageIcon = mDisplayMetric.getTableHeaderImageIcon();

            if (imageIcon != null) {

                mIconImage = new JLabel(imageIcon, JLabel.CENTER);

                // Text and brace are removed and added again after the icon so the order becomes
                // icon, text, brace.
                remove(mText);
                remove(mBrace);

                add(mIconImage, JCElasticLayout.HORIZONTALLY_ELASTIC_CONSTRAINT);
                add(mText, JCElasticLayout.HORIZONTALLY_ELASTIC_CONSTRAINT);
                add(mBrace);
        	}
        }
    } 

    public MultiLineHeaderRenderer(boolean doSortButton)
    {
        mBrace = JCBrace.createHorizontalBrace(2);

        JCElasticLayout layout = new JCElasticLayout(0);
        layout.setAlignment(0);
        setLayout(layout);

        if (doSortButton) {

            mSortButton = new JButton();
            mSortButton.setBorder(new EmptyBorder(0, 0, 0, 0));
        }
			
        mText = new JList();

        // Fixing each list row to the font height gives every header line exactly one text line of
        // space.
        int height = mText.getFontMetrics(mText.getFont()).getHeight();

        mText.setFixedCellHeight(height);
			
        mText.setBorder(TableSupport.sHeaderTextBorder);
        add(mText, JCElasticLayout.HORIZONTALLY_ELASTIC_CONSTRAINT);
        add(mBrace);
			
        // Uses the look-and-feel's header cell border so the panel matches standard header cells.
        setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			
        mSortButtonVisible = false;
    }

    public void setDisplayMetric(DisplayMetric dm)
    {
        mDisplayMetric = dm;
    }

    public DisplayMetric getDisplayMetric()
    {
        return mDisplayMetric;
    }
	

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column)
    {
        // The metric's header text and tooltip are set only in this block, so a metric passed to
        // setDisplayMetric after the first render does not change the shown text.
        if (firstTime && table != null) {

            firstTime = false;

            TableColumnModel tcm = table.getColumnModel();
            TableColumn tc = tcm.getColumn(column);

            if (tc != null && tc instanceof JCTableColumn) {
                JCTableColumn jctc = (JCTableColumn) tc;
                int align = jctc.getHeaderLabelHorizontalAlignment();
                if (align >= 0) {
                    // The cast relies on JList's default cell renderer being a JLabel; setting the
                    // renderer again makes the list use the new alignment.
                    ListCellRenderer rend = mText.getCellRenderer();
                    ((JLabel)rend).setHorizontalAlignment(align);
                    mText.setCellRenderer(rend);
                }
            }

            JTableHeader tableHeader = table.getTableHeader();
            if (tableHeader != null) {
                // The header takes the list's font, so header sizing matches the text drawn here.
                tableHeader.setFont(mText.getFont());
                mText.setForeground(tableHeader.getForeground());
                mText.setBackground(tableHeader.getBackground());
                mText.setOpaque(true);
                if (mSortButton != null) {
                    mSortButton.setBackground(tableHeader.getBackground());
                    mSortButton.setForeground(tableHeader.getForeground());
                }
                setBackground(tableHeader.getBackground());
                setForeground(tableHeader.getForeground());
            }

            if (mDisplayMetric != null) {
                setHeaderText(mDisplayMetric.getTableHeaderDesc());
                if (mDisplayMetric.isHeaderToolTipSupported()) {
                    setToolTipText(mDisplayMetric.getTableHeaderTooltip());
                }
            }
        }

        
        if (mDisplayMetric == null) {
            setHeaderText((value == null)? "" : value.toString());
        }

        return this;
    }

    /**
     * Splits the text with readLine, so "\n", "\r" and "\r\n" all end a line; "CPU\nTime" becomes
     * the two entries "CPU" and "Time". Null is treated as empty, and empty text gives an empty
     * list.
     */
    private void setHeaderText(String value)
    {
        if (value == null) {
            value = "";
        }

        BufferedReader reader = new BufferedReader(new StringReader(value));
			

        Vector v = new Vector();
			
        try
        {
            String token;
				
            while ((token = reader.readLine()) != null) 
            {
                v.addElement(token);
            }
        }
        catch (IOException e)
        {
            // A StringReader never fails here, so the catch only asserts.
            assert false : e;
        }

        mText.setListData(v);	
    }
	
    /**
     * A null icon removes the sort button if it is shown; a non-null icon updates it and inserts
     * it before the brace when absent. Both branches do nothing when the renderer was built
     * without a sort button.
     */
    public void setSortIcon(Icon sortIcon) {

        if (sortIcon == null && mSortButton != null && mSortButton.getParent() != null)
        {
            remove(mSortButton);
            mSortButtonVisible = false;
        } else if (sortIcon != null && mSortButton != null) {

            mSortButton.setIcon(sortIcon);
            if (mSortButton.getParent() == null) {

                remove(mBrace);
                add(mSortButton);
                add(mBrace);
                mSortButtonVisible = true;
            }
        }	
    }
	
    public boolean isSortButtonVisible()
    {
        return mSortButtonVisible;
    }

    public int getFormattedValueWidth(JTable table, Object value) {

        // Preferred width of the whole panel; HEADER_AUTOFIT_FACTOR is added only when the sort
        // button is not shown.
        int width = getPreferredSize().width + (isSortButtonVisible()? 0 : TableSupport.HEADER_AUTOFIT_FACTOR);

        return width;
    }
}
