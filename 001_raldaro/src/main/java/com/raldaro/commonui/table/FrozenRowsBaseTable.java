/*
 * Builds a second table that shows frozen rows next to a normal BaseTable, inside the normal
 * table's container and above or below it depending on mFrozenRowsAtTop. The constructor only
 * links the two tables, and setupTables must then be called once the normal table's columns and
 * scroll pane exist. setupTables pairs each column, lays out both panes, keeps the header only on
 * the top table and hides the bottom one's duplicate, and shares the popup menu. Column moves made
 * in the table with the visible header are repeated in the other table through tableStateChanged.
 * The inner pane keeps both tables' horizontal scroll positions equal.
 */
package com.raldaro.commonui.table;

import java.awt.Adjustable;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

public class FrozenRowsBaseTable extends BaseTable 
    implements TableStateChangeListener {

    protected BaseTable mNormalTable;

    protected FrozenRowsTablePane mPane;

    /**
     * Private so a frozen table cannot be created without the normal table it mirrors.
     */
    private FrozenRowsBaseTable() {

        super();
    }

    public FrozenRowsBaseTable(TableModel tableModel, BaseTable normalTable) {

        super(tableModel);

        mNormalTable = normalTable;          

        // Placement and container come from the normal table, so both tables agree on where the
        // frozen rows go.
        mFrozenRowsAtTop = mNormalTable.mFrozenRowsAtTop;

        mTableContainer = mNormalTable.mTableContainer;
    }

    public void setupTables() {

        // Frozen rows cannot be selected; selection lives only in the normal table.
        setRowSelectionAllowed(false);

        mPane = new FrozenRowsTablePane();

        TableColumnModel normalTcm = mNormalTable.getColumnModel();
        TableColumnModel frozenTcm = getColumnModel();

        int numColumns = normalTcm.getColumnCount();

        // Iterates by the normal table's column count and reads the same index from the frozen
        // model, so the frozen model must have at least that many columns.
        for (int i = 0; i < numColumns; i++) {

            CommonTableColumn normalColumn = (CommonTableColumn) normalTcm.getColumn(i);
            CommonTableColumn frozenColumn = (CommonTableColumn) frozenTcm.getColumn(i);

            mTableSupport.setFrozenRowsTableColumn(frozenColumn, normalColumn);
        }


        mTableContainer.setLayout(new BorderLayout());


        // Only the upper table keeps a header: at the top the frozen pane shows it and the normal
        // table's header is removed. At the bottom the frozen table's header goes instead.
        if (mFrozenRowsAtTop) {
            for (int i = 0; i < numColumns; i++) {

                CommonTableColumn normalColumn = (CommonTableColumn) normalTcm.getColumn(i);

                normalColumn.setHeaderRenderer(null);
            }


            mNormalTable.setTableHeader(null);


            mTableContainer.add(mPane, BorderLayout.NORTH);
            mTableContainer.add(mNormalTable.mNormalTableScrollPane, BorderLayout.CENTER);   
        } else {
            for (int i = 0; i < numColumns; i++) {

                CommonTableColumn frozenColumn = (CommonTableColumn) frozenTcm.getColumn(i);

                frozenColumn.setHeaderRenderer(null);
            }

            setTableHeader(null);

            // With frozen rows at the bottom, the normal table's horizontal scrollbar is hidden
            // and the frozen pane's scrollbar, shown as needed, scrolls both tables.
            mNormalTable.mNormalTableScrollPane.setHorizontalScrollBarPolicy(
                                         JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            mTableContainer.add(mNormalTable.mNormalTableScrollPane, BorderLayout.CENTER);
            mTableContainer.add(mPane, BorderLayout.SOUTH);
        }


        // The listener is attached to whichever table shows the header, since that is where the
        // user can drag columns.
        if (mFrozenRowsAtTop) {
            addTableStateChangeListener(this);
        } else {
            mNormalTable.addTableStateChangeListener(this);
        }   
        

        setTablePopupMenuSupport(mNormalTable.getTablePopupMenuSupport());
        setTablePopupMenu(mNormalTable.getTablePopupMenu());

    }

    public BaseTable getNormalTable() {

        return mNormalTable;
    }

 
    /**
     * Delegates because the frozen table never holds a row selection.
     */
    public int getSelectedRowCount() {

        return mNormalTable.getSelectedRowCount();
    }

    /**
     * Only COLUMN_REORDERED is handled: the move from getColumn1 to getColumn2 is replayed on the
     * table without a header. Nothing is done while mInColumnOrder is set.
     */
    public void tableStateChanged(TableStateChangeEvent e) {

        switch (e.getEventId()) {

            // column moved: keep the other table's column order in sync
            case TableStateChangeEvent.COLUMN_REORDERED:
                if (mInColumnOrder) {
                    break;
                }
                if (mFrozenRowsAtTop) {
                    mNormalTable.moveColumn(e.getColumn1(), e.getColumn2()); 
                } else {
                    moveColumn(e.getColumn1(), e.getColumn2());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Scroll pane hosting the frozen table; it never shows a vertical scrollbar and keeps its
     * horizontal position tied to the normal table's scroll pane.
     */
    public class FrozenRowsTablePane extends TableScrollPane
        implements AdjustmentListener {

        /**
         * The preferred width of a fresh vertical scrollbar, subtracted from this pane's width so
         * its columns line up with the normal table's viewport, which sits beside a vertical
         * scrollbar.
         */
        private int mVScrollBarWidth;
        private int mHScrollBarHeight;
        /**
         * Remembers the horizontal scrollbar's last visibility so a change can trigger a relayout;
         * starts false.
         */
        private boolean mHScrollBarVisible;

        public FrozenRowsTablePane() {

            super();

            setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
            
            if (mFrozenRowsAtTop) {
                setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);    
            } else {
                setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            }

            mVScrollBarWidth = new JScrollBar(JScrollBar.VERTICAL).getPreferredSize().width;
            mHScrollBarHeight = new JScrollBar(JScrollBar.HORIZONTAL).getPreferredSize().height;

            setViewportView(FrozenRowsBaseTable.this);

            addMouseListener(FrozenRowsBaseTable.this.getTablePopupMouseListener());

            // At the top this pane follows the normal pane's scrollbar; at the bottom it listens
            // to its own scrollbar and drives the normal pane.
            if (mFrozenRowsAtTop) {
                mNormalTable.mNormalTableScrollPane.getHorizontalScrollBar(
                                                    ).addAdjustmentListener(this);
            } else {
                getHorizontalScrollBar().addAdjustmentListener(this);
            }
        }

        /**
         * Width is the parent's width minus the scrollbar width, for example 500 - 16 = 484.
         * Height is the table's preferred height, plus the header when present, plus the scrollbar
         * height when the rows are at the bottom and the scrollbar is visible.
         */
        public Dimension getPreferredSize() {

            Dimension size = FrozenRowsBaseTable.this.getPreferredSize();

            if (getParent() != null) {
                size.width = getParent().getSize().width - mVScrollBarWidth;
            }

            JTableHeader header = FrozenRowsBaseTable.this.getTableHeader();
            if (header != null) {
                size.height += header.getPreferredSize().height;
            }

            JScrollBar hsbar =  getHorizontalScrollBar();

            if (!mFrozenRowsAtTop && hsbar.isVisible()) {
                size.height += mHScrollBarHeight;
            }

            return size;
        }

        /**
         * Narrows every bounds request by the vertical scrollbar width, whatever width the layout
         * offers.
         */
        public void setBounds(int x, int y, int w, int h) {

            super.setBounds(x, y, w - mVScrollBarWidth, h);
        }

        public void adjustmentValueChanged(AdjustmentEvent e) {

            if (mFrozenRowsAtTop) {

                if (e.getAdjustable().getOrientation() == Adjustable.HORIZONTAL) {

                    // Copies the normal pane's horizontal position onto this pane's hidden
                    // scrollbar so the frozen columns scroll in step.
                    int value = e.getValue();
                    getHorizontalScrollBar().setValue(value);
                }
            } else {

                // Lets the TableScrollPane base handle the event before the position is copied to
                // the normal pane's hidden scrollbar.
                super.adjustmentValueChanged(e);

                if (e.getAdjustable().getOrientation() == Adjustable.HORIZONTAL) {

                    int value = e.getValue();
                    mNormalTable.mNormalTableScrollPane.getHorizontalScrollBar(
                                                        ).setValue(value);
                }


                boolean visible = getHorizontalScrollBar().isVisible();

                // When the scrollbar appears or disappears the preferred height changes, so the
                // container is laid out again to resize this pane.
                if (mHScrollBarVisible != visible) {

                    mTableContainer.doLayout();                        
                }

                mHScrollBarVisible = visible;
            }
        }
    } 
}
