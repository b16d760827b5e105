/*
 * Provides a sortable Swing table on top of JCSortableTable. Most column, tooltip, popup-menu,
 * auto-fit and state-event work is handed to a TableSupport helper built in initBaseTable. A
 * CommonTableState object holds the saved table state. setFrozenRows can pair the table with a
 * FrozenRowsBaseTable: column order and width changes are forwarded to it, and sort, sort-icon and
 * text-width calls are routed between the two tables. Auto-fit calls wait with invokeLater until
 * the enclosing viewport has a nonzero width. Keyboard and mouse handling adds Enter, copy,
 * wrapping Tab, double-click and header popup behaviour through hook methods that subclasses
 * override.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.DefaultRowSortTableModel;
import com.klg.jclass.util.swing.JCRowComparator;
import com.klg.jclass.util.swing.JCSortableTable;
import com.raldaro.commonui.metric.DisplayMetric;
import com.raldaro.commonui.panel.ContainerPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JToolTip;
import javax.swing.JViewport;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.MouseInputListener;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.tree.DefaultTreeModel;

public class BaseTable extends JCSortableTable implements CommonTableSupport
{
	/**
	 * Created in initBaseTable, so it is non-null once either constructor returns; nearly every
	 * public method below delegates to it.
	 */
	protected TableSupport mTableSupport;
	/**
	 * Starts as a CommonTableState named "Default" and can be replaced through setTableState; sort
	 * checks it for null before saving or restoring selections.
	 */
	protected TableStateSupport mTableStateSupport;
	/**
	 * Kept equal to whether mRowSelectionListener is registered on the selection model, so it
	 * tells setAllowDoRowSelectionChangeAction when to add or remove it.
	 */
	protected boolean mAllowDoRowSelectionChangeAction;
	protected BaseTableRowSelectionListener mRowSelectionListener;
	/**
	 * While true, every doLayout refits the last column to the viewport width and makes sure a
	 * resize listener sits on the parent.
	 */
	protected boolean mFitLastColumnIndication;
	/**
	 * Added to the parent at most once by doLayout and removed only by
	 * setFitLastColumnToViewWidth(false), so repeated layouts never stack listeners.
	 */
	protected ComponentAdapter mFitLastColumnContainerListener;
	/**
	 * Stays null until setFrozenRows; while null, the column, sort and width calls act on this
	 * table alone.
	 */
	protected FrozenRowsBaseTable mFrozenRowsTable;
	/**
	 * Decides which of the two tables supplies the header and draws the sort icon.
	 */
	protected boolean mFrozenRowsAtTop;
    protected JScrollPane mNormalTableScrollPane;
    protected ContainerPanel mTableContainer;
	/**
	 * Set to true for the whole of setColumnOrder, including the forwarding to the frozen rows
	 * table.
	 */
	protected boolean mInColumnOrder;

	/**
	 * Both constructors run initBaseTable only after the superclass constructor has finished.
	 */
	public BaseTable()
	{
		super();
		
		initBaseTable();
	}

	public BaseTable(TableModel pModel)
	{
		super(pModel);
		
		initBaseTable();
	}

	/**
	 * The UI is installed before the helpers are created, and the state object is assigned before
	 * initTable runs, so the state already exists during that initialisation.
	 */
	protected void initBaseTable()
	{
		setUI(new BaseTableUI());

		mTableSupport = new TableSupport(this);
		mTableStateSupport = new CommonTableState(this, "Default", false);
		
		mTableSupport.initTable();
	}
	
	/**
	 * Installs BaseTableUI again on every look-and-feel change, so the double-click mouse handler
	 * is not lost to the default table UI.
	 */
	@Override
	public void updateUI()
	{
		setUI(new BaseTableUI());
	}

	@Override
	public JCSortableTable getTable()
	{
		return this;
	}
	
	@Override
	public TableSupport getTableSupport()
	{
		return mTableSupport;
	}

    /**
     * The header comes from the frozen rows table only when a frozen table exists and sits at the
     * top; in every other case the table's own header is returned.
     */
    public JTableHeader getBaseTableHeader()
    {
        if (mFrozenRowsTable != null && mFrozenRowsAtTop)
        {
            return mFrozenRowsTable.getTableHeader();
        }
        else
        {
            return super.getTableHeader();
        }
    }

	/**
	 * The layout fields are stored before the FrozenRowsBaseTable is built from this table and set
	 * up, so they are in place during that setup. A later call replaces the stored frozen table.
	 */
	public void setFrozenRows(TableModel pTableModel, boolean pAtTop, JScrollPane pNormalTableScrollPane, ContainerPanel pTableContainer)
	{
		mFrozenRowsAtTop = pAtTop;
        mNormalTableScrollPane = pNormalTableScrollPane;
        mTableContainer = pTableContainer;
		mFrozenRowsTable = new FrozenRowsBaseTable(pTableModel, this);
		mFrozenRowsTable.setupTables();
	}
	
	public BaseTable getFrozenRowsTable()
	{
		return mFrozenRowsTable;
	}
	
    /**
     * Takes effect only when the sort model is a DefaultRowSortTableModel; a null comparator is
     * replaced by a TableRowComparator built with 1.
     */
    public void setRowComparator(JCRowComparator pDefaultTableRowComparator)
    {
        if (sortModel instanceof DefaultRowSortTableModel)
        {
        	if (pDefaultTableRowComparator == null) pDefaultTableRowComparator = new TableRowComparator(1);
            ((DefaultRowSortTableModel)sortModel).setComparator(pDefaultTableRowComparator);
        }
    }
    
	/**
	 * The header is a CommonTableHeader over this table's own column model.
	 */
	@Override
	protected JTableHeader createDefaultTableHeader()
	{
		return new CommonTableHeader(columnModel);
	}

  public boolean getAllowDoRowSelectionChangeAction()
  {
      return mAllowDoRowSelectionChangeAction;
  }
  /**
   * The listener is added or removed only when the flag actually changes. Two calls with true
   * therefore register one listener, and a false call while already off never removes a null
   * listener.
   */
  public void setAllowDoRowSelectionChangeAction(boolean pAllow)
  {
      if (mAllowDoRowSelectionChangeAction != pAllow)
      {
          if (pAllow)
          {
              mRowSelectionListener = new BaseTableRowSelectionListener();
              getSelectionModel().addListSelectionListener(mRowSelectionListener);
          }
          else
          {
              getSelectionModel().removeListSelectionListener(mRowSelectionListener);
              mRowSelectionListener = null;
          }
      }
      
      mAllowDoRowSelectionChangeAction = pAllow;
  }
	
    /**
     * Turns each completed selection change into one doSingleRowSelectionChange call. Events with
     * valueIsAdjusting set, as sent during a drag, are skipped. The row passed is the first
     * selected index, or -1 when the selection is empty.
     */
    public class BaseTableRowSelectionListener implements ListSelectionListener
    {
        public BaseTableRowSelectionListener()
        {
    		super();
    		
    		// This method intentionally left blank
        }

        @Override
        public void valueChanged(ListSelectionEvent pEvent)
        {
        	if (pEvent.getValueIsAdjusting()) return;

        	int theSelectedRow = getSelectedRow();
		    
           doSingleRowSelectionChange(theSelectedRow);
        }
    }
	
	/**
	 * In single-selection mode without the selection-change action, a toggle (Ctrl-click) on the
	 * selected row would clear it; forcing toggle off makes that click keep the row selected.
	 */
	@Override
    public void changeSelection(int pRow, int pColumn, boolean pToggle, boolean pExtend)
    {
        if (getSelectionModel().getSelectionMode() == ListSelectionModel.SINGLE_SELECTION && !mAllowDoRowSelectionChangeAction)
        {
            pToggle = false;
        }
        
        super.changeSelection(pRow, pColumn, pToggle, pExtend);
    }
	
	@Override
	public void setTableState(TableStateSupport pTableState)
	{
		mTableStateSupport = pTableState;
	}

	@Override
	public TableStateSupport getTableState()
	{
		return mTableStateSupport;
	}

	@Override
	public void setNameModelIndexColumn(int pModelIndexColumn)
	{
		mTableSupport.setNameModelIndexColumn(pModelIndexColumn);
	}
	
	@Override
	public int getNameColumn()
	{
		return mTableSupport.getNameColumn();
	}
	
	public int getColumnViewIndex(int pModelIndex)
	{
	    return mTableSupport.getColumnViewIndex(pModelIndex);
	}

	@Override
	public TableColumn createSortableTableColumn(int pModelIndex)
	{
		return new CommonTableColumn(pModelIndex, this);
	}
	
	@Override
	public void setDisplayMetricToTableColumn(int pColumnIndex, CommonTableColumn pColumn, DisplayMetric pMetric)
	{
		mTableSupport.setDisplayMetricToTableColumn(pColumnIndex, pColumn, pMetric);
	}

	@Override
	public void setCoTableColumns(CommonTableColumn[] pCoTableColumns, String[][] pCoTableColumnNames)
	{
		mTableSupport.setCoTableColumns(pCoTableColumns, pCoTableColumnNames);
	}
	
	@Override
	public void setCurrentCoTableColumns(CommonTableColumn[] pCoTableColumns, String[] pCoTableColumnNames)
	{
		mTableSupport.setCurrentCoTableColumns(pCoTableColumns, pCoTableColumnNames);
	}

	/**
	 * not thread-safe - only from Swing thread
	 */
	public void reloadModel()
	{
	    // The underlying model is taken from TableSupport.getDataModel, not from getModel
	    // directly.
	    final Object theTableModel = TableSupport.getDataModel(this.getModel());
	    // A tree model is reloaded first. It is not a DefaultTableModel, so it still falls through
	    // to the tableChanged(null) branch below.
	    if(theTableModel instanceof DefaultTreeModel)
	    {
	        final DefaultTreeModel theTreeModel = (DefaultTreeModel)theTableModel;
	        theTreeModel.reload();
	    }
	    
		if (theTableModel instanceof DefaultTableModel)
		{
			((DefaultTableModel)theTableModel).fireTableStructureChanged();
		}
		else
		{
			tableChanged(null);
		}	
	}
	
	@Override
	public void doLayout()
	{
		// The no-change flag stays true while the layout and any last-column fit resize columns,
		// and it is cleared at the end.
		mTableSupport.setNoChangeEvent(true);

		super.doLayout();
		
		// The listener is attached to whatever parent exists at the first layout with the flag on;
		// a parent that appears later is not picked up until the listener is cleared and re-added.
		if (mFitLastColumnIndication)
		{
			doFitLastColumnToViewWidth();
			final Container parent = getParent();
			if (parent != null)
			{
				if (mFitLastColumnContainerListener == null)
				{
					mFitLastColumnContainerListener = new ComponentAdapter()
					{
	                    @Override
	                    public void componentResized(ComponentEvent pEvent)
						{
							doFitLastColumnToViewWidth();
						}
					};
					parent.addComponentListener(mFitLastColumnContainerListener);
				}
			}
		}

		mTableSupport.setNoChangeEvent(false);
	}

	@Override
	public void setColumnOrder(int[] pColumnOrder)
	{
        // The flag is set before forwarding to TableSupport and cleared only after the frozen rows
        // table has received the same order.
        mInColumnOrder = true;
        
		mTableSupport.setColumnOrder(pColumnOrder);

		if (mFrozenRowsTable != null)
		{
			mFrozenRowsTable.setColumnOrder(pColumnOrder);
		}
		
        mInColumnOrder = false;
	}
	
	@Override
	public void setColumnWidths(int[] pColumnWidths)
	{
		// Widths go to this table's support and then to the frozen rows table, keeping the two
		// tables' columns aligned.
		mTableSupport.setColumnWidths(pColumnWidths);

		if (mFrozenRowsTable != null)
		{
			mFrozenRowsTable.setColumnWidths(pColumnWidths);
		}
	}

	@Override
	public void setColumnVisible(boolean[] pColumnVisible)
	{
		mTableSupport.setColumnVisible(pColumnVisible);
	}
	
	public boolean[] getColumnVisible()
	{
		return mTableSupport.getColumnVisible();
	}
	
	@Override
	public void setColumnBarChartVisible(boolean[] pColumnBarChartVisible)
	{
		mTableSupport.setColumnBarChartVisible(pColumnBarChartVisible);
	}
	
	@Override
	public void setVisibleColumn(int pColumn, boolean pState, boolean pFireChangeEvent)
	{
		mTableSupport.setVisibleColumn(pColumn, pState, pFireChangeEvent);
	}

	@Override
	public void setVisibleColumn(CommonTableColumn pColumn, boolean pState, boolean pFireChangeEvent)
	{
		mTableSupport.setVisibleColumn(pColumn, pState, pFireChangeEvent);
	}

	@Override
	public void doAllAutoFitColumns()
	{
		mTableSupport.doAllAutoFitColumns();
	}
	
    public void doAutoFitColumn(int pColumn)
    {
        mTableSupport.doAutoFitColumn(pColumn);
    }
    
    @Override
    public void doAutoFitColumn(int pColumn, int pMaxWidth)
    {
        mTableSupport.doAutoFitColumn(pColumn, pMaxWidth);
    }

    /**
     * The table state must be non-null here, because isEmptyState is called on it with no check.
     */
    public boolean isInitialTableStateEmpty()
    {
        final TableStateSupport theState= getTableState();
        return theState.isEmptyState();
    }
    
    @Override
    public void doInitialBestAutoFit()
    {
        doInitialBestAutoFit(false);
    }
        
    /**
     * Runs only when the parent is a JViewport. A width of 0 means the viewport is not laid out
     * yet, so the call is posted again with invokeLater and returns without clearing the empty
     * state. Once a width is known, or when there is no viewport at all, the state is marked as no
     * longer empty.
     */
    public void doInitialBestAutoFit(boolean pFireChangeEvent)
    {
        final boolean fireChangeEvent = pFireChangeEvent;
		final Container parent = getParent();
		if (parent != null && parent instanceof JViewport)
		{
			final int parentWidth = parent.getWidth();
			if (parentWidth == 0)
			{ // don't do it now - do later
			    SwingUtilities.invokeLater(new Runnable()
			    {
			        public void run()
			        {
		                doInitialBestAutoFit(fireChangeEvent);
			        }
			    });
				return;
			}
			// Unlike doExtendedAutoFit, the name column gets a fixed width and the columns are
			// widened to fill the view only when the free width is small.
			doAutoFitColumnsToViewWidth(parentWidth, false, false, false, pFireChangeEvent);
		}
		
		final TableStateSupport theState = getTableState();
		theState.setEmptyState(false);
    }
	
	/**
	 * Like doInitialBestAutoFit, it retries through invokeLater while the viewport width is 0.
	 * Here both the first and last columns may be resized, and the caller chooses whether to
	 * measure only the visible rows.
	 */
	@Override
    public void doExtendedAutoFit(boolean pVisibleRowsOnly, boolean pFireChangeEvent)
    {
        final boolean visibleOnly = pVisibleRowsOnly;
        final boolean fireChangeEvent = pFireChangeEvent;
		final Container parent = getParent();
		if (parent != null && parent instanceof JViewport)
		{
			final int parentWidth = parent.getWidth();
			if (parentWidth == 0)
			{ // don't do it now - do later
			    SwingUtilities.invokeLater(new Runnable()
			    {
			        public void run()
			        {
		                doExtendedAutoFit(visibleOnly, fireChangeEvent);
			        }
			    });
                return;
			}
			doAutoFitColumnsToViewWidth(parentWidth, true, true, visibleOnly, pFireChangeEvent);
		}
    }
	
	@Override
    public void doAutoFitColumnsToViewWidth(int pWidth, boolean pAllowResizeFirst, boolean pAllowResizeLast, boolean pVisibleRowsOnly,
		boolean pFireChangeEvent)
	{
		mTableSupport.doAutoFitColumnsToViewWidth(pWidth, pAllowResizeFirst, pAllowResizeLast, pVisibleRowsOnly, pFireChangeEvent);
	}
	
	/**
	 * Turning the option on only sets the flag, and the listener is installed by the next
	 * doLayout. Turning it off removes the listener only when a parent exists; otherwise the
	 * listener reference is kept.
	 */
	@Override
	public void setFitLastColumnToViewWidth(boolean pFitLastColumn)
	{
		mFitLastColumnIndication = pFitLastColumn;
		
		final Container parent = getParent();
		if (parent != null && !mFitLastColumnIndication && mFitLastColumnContainerListener != null)
		{
			parent.removeComponentListener(mFitLastColumnContainerListener);
			mFitLastColumnContainerListener = null;
		}
	}
	
	/**
	 * Does nothing outside a JViewport. A zero width reposts the call with invokeLater instead of
	 * fitting against a width of 0.
	 */
	@Override
	public void doFitLastColumnToViewWidth()
	{
		final Container parent = getParent();
		if (parent != null && parent instanceof JViewport)
		{
			final int parentWidth = parent.getWidth();
			if (parentWidth == 0)
			{ // don't do it now - do later
                SwingUtilities.invokeLater(new Runnable()
                {
                    public void run()
                    {
                        doFitLastColumnToViewWidth();
                    }
                });
                return;
			}
			mTableSupport.doFitLastColumnToViewWidth(parentWidth);
		}
	}
	
	/**
	 * A frozen rows table forwards to its normal table. That table is not a FrozenRowsBaseTable,
	 * so the call ends there and returns the larger of its own width and the frozen table's. For
	 * example, 120 and 150 give 150 for both tables.
	 */
	@Override
	public int getColumnMaxFormattedTextWidth(int pColumn)
	{
		if (this instanceof FrozenRowsBaseTable)
		{
			return ((FrozenRowsBaseTable)this).getNormalTable().getColumnMaxFormattedTextWidth(pColumn);
		}
		int theWidth = mTableSupport.getColumnMaxFormattedTextWidth(pColumn);
		if (mFrozenRowsTable != null)
		{
			final int frWidth = mFrozenRowsTable.mTableSupport.getColumnMaxFormattedTextWidth(pColumn);
			theWidth = Math.max(theWidth, frWidth);
		}
		return theWidth;
	}
	
	@Override
	public boolean hasAnyBarChartColumns()
	{
		return mTableSupport.hasAnyBarChartColumns();
	}

	@Override
	public void doShowHideBarChart(int pColumn, boolean pFireChangeEvent)
	{
		mTableSupport.doShowHideBarChart(pColumn, pFireChangeEvent);
	}

	@Override
	public void doShowHideBarChart(CommonTableColumn pColumn, boolean pVisible, boolean pFireChangeEvent)
	{
		mTableSupport.doShowHideBarChart(pColumn, pVisible, pFireChangeEvent);
	}
	
	/**
	 * A state-change event is fired only when the column really changed position, and it goes out
	 * before the superclass handling. TableSupport is told about the move last.
	 */
	@Override
	public void columnMoved(TableColumnModelEvent pEvent)
	{
		final int theFromIndex = pEvent.getFromIndex();
		final int theToIndex = pEvent.getToIndex();
		if (theFromIndex != theToIndex)
		{
			// event type 3: column moved
			final TableStateChangeEvent theTableStateChangeEvent = new TableStateChangeEvent(this, TableStateChangeEvent.COLUMN_REORDERED, theFromIndex, theToIndex);
			fireTableStateChangeEvent(theTableStateChangeEvent);
		}

		super.columnMoved(pEvent);	

		mTableSupport.columnMoved(theFromIndex, theToIndex);
	}
	
	/**
	 * Always saves and restores selections, then reports COLUMN_SORTED with -1 as the unused
	 * second index.
	 */
	@Override
	public void sort(int column)
	{
        sort(column, true);		
        // event type 1: sort
        final TableStateChangeEvent theTableStateChangeEvent = new TableStateChangeEvent(this, TableStateChangeEvent.COLUMN_SORTED, column, -1);
        fireTableStateChangeEvent(theTableStateChangeEvent);
	}
	
	@Override
	public void sort(int pColumn, boolean pSaveSelections)
	{  	
	    // A frozen rows table hands the sort to its normal table.
	    if(this instanceof FrozenRowsBaseTable)
	    {
	        ((FrozenRowsBaseTable)this).getNormalTable().sort(pColumn, pSaveSelections);
	    }
	    else
	    {
            // Selections are saved before and restored after the superclass sort, so the selected
            // rows stay selected when they move to new positions.
            if (pSaveSelections && mTableStateSupport != null)
            {
                mTableStateSupport.saveSelections(); 
                
            }
	        super.sort(pColumn);
            if (pSaveSelections && mTableStateSupport != null)
            {
                mTableStateSupport.restoreSelections(); 
            }        
        }
	}
	
    /**
     * Sets the sort order indicator for the specified column, on whichever of the
     * normal and frozen rows tables shows the header.
     * 
     * @param sortColumn
     *            the column number
     * @param sortDirection
     *            the sort direction
     */
	@Override
    protected void setSortIcon(int sortColumn, int sortDirection)
    {
	    if(this instanceof FrozenRowsBaseTable)
	    {
	        if (mFrozenRowsAtTop)
	        {
	            super.setSortIcon(sortColumn, sortDirection);
	        }
	        else
	        {
	            ((FrozenRowsBaseTable)this).mNormalTable.setSortIcon(sortColumn, sortDirection);
	        }
	    }
	    else if (mFrozenRowsTable != null)
	    {
	        // For a normal table with frozen rows, the icon goes to the frozen table when it is at
	        // the top, the same table whose header getBaseTableHeader returns, and otherwise to
	        // this table's own header.
	        if (mFrozenRowsAtTop)
	        {
	            this.mFrozenRowsTable.setSortIcon(sortColumn, sortDirection);
	        }
	        else
	        {
	            super.setSortIcon(sortColumn, sortDirection);
	        }
	    }
	    else
	    {
	        super.setSortIcon(sortColumn, sortDirection);
	    }
    }

    public void scrollRowToView(int pRow)
    {
        // Walks up the ancestors to the nearest JViewport, so the table may sit inside
        // intermediate containers.
        Container parent = getParent();
        while (parent != null && !(parent instanceof JViewport))
        {
            parent = parent.getParent();
        }
        if (parent != null && parent instanceof JViewport)
        {
            final JViewport viewPort = (JViewport)parent;
            final Rectangle rect = viewPort.getViewRect();
            // The row rectangle is taken from column 0 with spacing included; only its y and
            // height matter for the test below.
            final Rectangle rowRect = getCellRect(pRow, 0, true);
            if (rowRect != null && rect != null)
            {
                // if row is not in visible region
                if(rowRect.y < rect.y || rowRect.y > rect.y + rect.height - rowRect.height)
                {
                    // The current horizontal view position is copied in, so scrolling moves only
                    // vertically.
                    rowRect.x = rect.x;
                    scrollRectToVisible(rowRect);
                }
            }
        }
    }

	
	// -- tool tips ----------------------------------------------------------
	
	@Override
	public JToolTip createToolTip()
	{
		// Each new tooltip is passed to TableSupport before it is returned, so TableSupport can
		// work with the component that will actually display the text.
		final JToolTip theToolTip = super.createToolTip();
		mTableSupport.setTableToolTipComponent(theToolTip);
		return theToolTip;
	}
  
    @Override
    public String getToolTipText(MouseEvent pEvent)
	{
	    return mTableSupport.getTableCellToolTipText(pEvent);
	}

	@Override
	public Point getToolTipLocation(MouseEvent pEvent)
	{
	    return mTableSupport.getTableCellToolTipLocation(pEvent);
	}

    /**
     * (This can be used to fire the TableStateChangeEvent.)
     */
	@Override
	public void setFireTableStateChangeEventIndication(boolean pFireTableStateChangeEvent)
	{
	    mTableSupport.setFireTableStateChangeEventIndication(pFireTableStateChangeEvent);
	}
	
    @Override
    public void fireTableStateChangeEvent(TableStateChangeEvent pTableStateChangeEvent)
	{
	    mTableSupport.fireTableStateChangeEvent(pTableStateChangeEvent);
	}

    @Override
    public void addTableStateChangeListener(TableStateChangeListener pListener)
    {
        mTableSupport.addTableStateChangeListener(pListener);
    }

    @Override
    public void removeTableStateChangeListener(TableStateChangeListener pListener)
    {
        mTableSupport.removeTableStateChangeListener(pListener);
    }
    
    @Override
    public void setTablePopupMenuSupport(TablePopupMenuSupport pTablePopupMenuSupport)
    {
        mTableSupport.setTablePopupMenuSupport(pTablePopupMenuSupport);
    }
    
    @Override
    public TablePopupMenuSupport getTablePopupMenuSupport()
    {
        return mTableSupport.getTablePopupMenuSupport();
    }
    
    @Override
    public void setTablePopupMenu(JPopupMenu pTablePopupMenu)
    {
        mTableSupport.setTablePopupMenu(pTablePopupMenu);
    }
    
    @Override
    public JPopupMenu getTablePopupMenu()
    {
        return mTableSupport.getTablePopupMenu();
    }
    
    @Override
    public int getPopupMenuClickedRow()
    {
        return mTableSupport.getPopupMenuClickedRow();
    }
    
    @Override
    public int getPopupMenuClickedColumn()
    {
        return mTableSupport.getPopupMenuClickedColumn();
    }
    
    @Override
    public MouseAdapter getTablePopupMouseListener()
    {
        // Reads the listener field of TableSupport directly rather than through a getter.
        return mTableSupport.mPopupMouseListener;
    }
    
    @Override
    public boolean getAutoRowSelectionForPopupMenu()
    {
        return mTableSupport.getAutoRowSelectionForPopupMenu();
    }
    
    @Override
    public void setAutoRowSelectionForPopupMenu(boolean pAutoSelectionForPopupMenu)
    {
        mTableSupport.setAutoRowSelectionForPopupMenu(pAutoSelectionForPopupMenu);
    }
    
	protected MouseAdapter createTableHeaderMouseListener()
	{
		return new BaseTableHeaderMouseListener();
	}
	
	/**
	 * isPopupTriggered carries one press, release and click sequence. It is reset on each press
	 * and latched when either the press or the release is the platform's popup trigger, so on both
	 * kinds of platform the click that follows does not also sort.
	 */
	protected class BaseTableHeaderMouseListener extends JCSortableTable.TableHeaderMouseListener
	{
		protected boolean isPopupTriggered;
		
		protected BaseTableHeaderMouseListener()
		{
			super(BaseTable.this);
		}

        @Override
        public void mouseClicked(MouseEvent pEvent)
		{
	        // A click on a column divider never sorts; a double click there auto-fits the column
	        // left of the divider.
	        final int resizingColumn = mTableSupport.getResizingColumn(pEvent);
	        if(resizingColumn != -1)
	        {
	            if(pEvent.getClickCount() > 1)
	            {   
	                mTableSupport.doAutoFitColumn(resizingColumn);
	            }
	        }
	        else // pEvent is not on divider (check for popup trigger and do sort)
	        {
	    		if (!isPopupTriggered) super.mouseClicked(pEvent);
	        }
		}

		@Override
		public void mousePressed(MouseEvent pEvent)
		{
			isPopupTriggered = false;
			
			doHeaderMouseEvent(pEvent);
		}

        @Override
        public void mouseReleased(MouseEvent pEvent)
		{
			doHeaderMouseEvent(pEvent);
		}

		/**
		 * Once latched, the flag stays true until the next press, so a release following a trigger
		 * press calls showPopupMenu as well.
		 */
		protected void doHeaderMouseEvent(MouseEvent pEvent)
		{
	        if (!isPopupTriggered)
	        {
	        	isPopupTriggered = pEvent.isPopupTrigger();
	        }

	        if (isPopupTriggered)
	        {
	        	mTableSupport.showPopupMenu(pEvent);
	        }
		}
	}
	
	//=================================================================


    public class BaseTableUI extends BasicTableUI
    {
        @Override
        protected MouseInputListener createMouseInputListener()
        {
            return new BaseTableMouseInputHandler();
        }

        /**
         * Only left-button double clicks are handled here. rowAtPoint returns -1 below the last
         * row, so the hook can receive -1, and the table grabs focus only when the hook reports
         * the click as handled.
         */
        protected class BaseTableMouseInputHandler extends MouseInputHandler
        {
            /**
             * Routes left-button double clicks to processDoubleClickMouseEvent().
             */
            @Override
            public void mouseClicked(MouseEvent pEvent)
            {
               if (pEvent.getClickCount() == 2 && pEvent.getID() == MouseEvent.MOUSE_CLICKED && pEvent.getButton() == MouseEvent.BUTTON1)
                {
                    final int theRow = rowAtPoint(new Point(pEvent.getX(), pEvent.getY()));
                    final boolean handled = processDoubleClickMouseEvent(pEvent, theRow);
                    if (handled) { grabFocus(); }
                    return;
                }
            }
        }
    }
    
    /**
     * Empty hook; processKeyEvent calls it only on Enter release with at least one selected row.
     */
    public void processEnterKeyEvent(KeyEvent pEvent, int pSelectedRow)
    {
        // This method should be overridden by subclasses
    }
    
    /**
     * Default returns true, so every double click makes the table grab focus unless a subclass
     * returns false.
     */
    public boolean processDoubleClickMouseEvent(MouseEvent pEvent, int pTableRow)
    {
        return true; // we processed it
    }

    /**
     * This method is called by BaseTable if mAllowDoRowSelectionChangeAction is true.
     * The pRow value may be -1 if the selection was cleared.
     * @param pRow is the selected row index (may be -1).
     */
    public void doSingleRowSelectionChange(int pRow)
    {
        // This method should be overridden by subclasses.
    }
    
    /**
     * On release of the Enter key, processEnterKeyEvent() is called with the current selected row index.<br>
     * Ctrl+C or the Copy key copies the selected rows to the clipboard.<br>
     * Tab and Shift+Tab move the row selection down and up, wrapping around at the last and first rows.<br>
     * processEnterKeyEvent() method should be overridden by subclasses.
     */
    @Override
    public void processKeyEvent(KeyEvent pEvent)
    {
        final int theKeyCode = pEvent.getKeyCode();
        final int theID = pEvent.getID();
        
        // No Enter event of any type reaches the superclass, so the table's own Enter key binding
        // never runs here.
        if (theKeyCode == KeyEvent.VK_ENTER)
        { 
            if (theID == KeyEvent.KEY_RELEASED)
            {
                final int theSelectedRow = getSelectedRow();
                if (theSelectedRow < 0) return;
                
                processEnterKeyEvent(pEvent, theSelectedRow);
                
                grabFocus();
            }
        }
        
        else
        {
            // The modifiers must be exactly Ctrl: Ctrl+Shift+C does not match and goes to the
            // superclass, and the copy happens only on release.
            if (theID == KeyEvent.KEY_RELEASED &&
                (theKeyCode == KeyEvent.VK_C || theKeyCode == KeyEvent.VK_COPY) &&
                pEvent.getModifiersEx() == KeyEvent.CTRL_DOWN_MASK)
            { // copy to clipboard
                mTableSupport.copySelectedRowToClipboard();
            }
            else if (theKeyCode == KeyEvent.VK_TAB && (pEvent.getModifiersEx() == KeyEvent.SHIFT_DOWN_MASK || pEvent.getModifiersEx() == 0))
            {
                // Tab is acted on only when pressed. Its release event is swallowed, so Tab never
                // moves focus out of the table. A plain Tab on the last row becomes
                // Ctrl+Home, and Shift+Tab on row 0 becomes Ctrl+End, which wraps the selection.
                // For example, with 5 rows and row 4 selected, Tab selects row 0.
                if (theID == KeyEvent.KEY_PRESSED)
                {
                    final int theSelectedRow = getSelectedRow();
                    if (pEvent.getModifiersEx() == 0) // plain Tab
                    {
                        // With an empty table and no selection, -1 equals getRowCount()-1, so a
                        // plain Tab still becomes Ctrl+Home.
                        if (theSelectedRow == getRowCount()-1)
                        {
                            pEvent = new KeyEvent((Component)pEvent.getSource(), theID, pEvent.getWhen(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_HOME, pEvent.getKeyChar(), pEvent.getKeyLocation());
                        }
                        else
                        {
                            // Unlike the other branches, this changes the key code of the original
                            // event instead of building a new one.
                            pEvent.setKeyCode(KeyEvent.VK_DOWN);
                        }
                    }
                    else // Shift+Tab
                    {
                        // With no selection, getSelectedRow() is -1, not 0, so Shift+Tab becomes a
                        // plain Up.
                        if (theSelectedRow != 0)
                        {
                            // Without Shift, so Up moves the selection instead of extending it.
                            pEvent = new KeyEvent((Component)pEvent.getSource(), theID, pEvent.getWhen(), 0, KeyEvent.VK_UP, pEvent.getKeyChar(), pEvent.getKeyLocation());
                        }
                        else
                        {
                            pEvent = new KeyEvent((Component)pEvent.getSource(), theID, pEvent.getWhen(), KeyEvent.CTRL_DOWN_MASK, KeyEvent.VK_END, pEvent.getKeyChar(), pEvent.getKeyLocation());
                        }
                    }
                    super.processKeyEvent(pEvent);
                }
            }
            else
            {
                super.processKeyEvent(pEvent);
            }
        }
    }
}
