/*
 * Each test builds its table through table(), which gives every column a DisplayMetric so that the
 * columns get a tooltip, inline-tooltip, bar-chart and multi-line renderer. It also clears the row
 * comparator and sets widths of 100, 80, 120 and 90. The tests then drive the table with synthetic
 * mouse and key events or direct calls and read back view rows, column widths, renderer components
 * and the TableStateChangeEvents collected by events(). Table records the callbacks BaseTable
 * makes on Enter, double-click and selection change, while Model supplies the maximum and segments
 * the bar chart renderer reads.
 */
package com.raldaro.commonui.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.klg.jclass.util.swing.JCRowSortModel;
import com.raldaro.commonui.metric.DisplayMetric;
import com.raldaro.commonui.panel.ContainerPanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollBar;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

import org.junit.jupiter.api.Test;

/**
 * The flat-table jobs (T1, T3-T15) on a BaseTable over a small model of strings, numbers and nulls
 * whose columns are set up from DisplayMetrics, as the library's users do.
 */
class BaseTableTest
{
	static final String EOL = System.lineSeparator();

	/** Model rows; column 2 also gives its bar chart segments (40% and 60% of the value). */
	static class Model extends DefaultTableModel implements TableValueSetModel
	{
		Model(Object[][] rows)
		{
			super(rows, new Object[] {"Name", "Count", "Ratio", "Note"});
		}

		public Object getTotalValueAt(int row, int column)
		{
			return getValueAt(row, column);
		}

		public Object getMaxColumnValueAt(int column)
		{
			// Only Ratio has a maximum, 2.0; every other column answers null, which a later test
			// uses to hide the bar.
			return column == 2 ? 2.0 : null;
		}

		public List getObjectsAt(int row, int column)
		{
			return null;
		}

		public List getValuesAt(int row, int column)
		{
			double total = (Double) getValueAt(row, column);
			// The two segments split the value 40 to 60, so a ratio of 0.5 gives 0.2 and 0.3.
			return Arrays.asList(total * 0.4, total * 0.6);
		}

		public List getNamesAt(int row, int column)
		{
			return null;
		}

		public List getColorsAt(int row, int column)
		{
			return Arrays.asList(Color.red, Color.blue);
		}
	}

	/**
	 * The counters start at -1 or 0, so a test can tell whether BaseTable called each callback.
	 */
	static class Table extends BaseTable implements StackedBarChartToolTipSupport
	{
		int enterRow = -1;
		int doubleClickRow = -1;
		int selectionChangeRow = -1;
		int selectionChanges;

		Table(Model model)
		{
			super(model);
		}

		public String getBarChartSegmentToolTipText(int row, int column, int segmentIndex)
		{
			// The tooltip text is "row/column/segment", which lets the tooltip test see which
			// segment was hit.
			return row + "/" + column + "/" + segmentIndex;
		}

		public void processEnterKeyEvent(KeyEvent event, int row)
		{
			enterRow = row;
		}

		public boolean processDoubleClickMouseEvent(MouseEvent event, int row)
		{
			doubleClickRow = row;
			return true;
		}

		public void doSingleRowSelectionChange(int row)
		{
			selectionChangeRow = row;
			selectionChanges++;
		}
	}

	static DisplayMetric metric(String id, String dataType, String pattern, String rendererType)
	{
		// The header text is the id, a newline and the first letter in brackets, so "Note" shows
		// as the two lines "Note" and "(N)".
		return new DisplayMetric(id, dataType, pattern, null, id, id + "\n(" + id.charAt(0) + ")", null, null, null,
			rendererType, null, null, null, null, -1, -1, null);
	}

	static Model model()
	{
		// The rows cover the awkward cases: a null count and note, a NaN ratio, a note with two
		// lines and a 21-character name that is wider than its column.
		return new Model(new Object[][] {
			{"bb", 2L, 0.5, "x"},
			{"a", null, 1.25, null},
			{"ccccccccccccccccccccc", 1000L, Double.NaN, "first\nsecond"}});
	}

	/** A table whose columns are Name (tooltip), Count (inline tooltip), Ratio (bar chart), Note (multi-line). */
	static Table table(Model model)
	{
		Table table = new Table(model);
		DisplayMetric[] metrics = {
			metric("Name", DisplayMetric.DATA_TYPE_STRING, null, DisplayMetric.RENDERER_TYPE_NORMAL_WITH_TOOLTIP),
			metric("Count", DisplayMetric.DATA_TYPE_NUMERIC_LONG, "#,##0", DisplayMetric.RENDERER_TYPE_NORMAL_WITH_INLINE_TOOLTIP),
			metric("Ratio", DisplayMetric.DATA_TYPE_NUMERIC_DOUBLE, "0.00", DisplayMetric.RENDERER_TYPE_BARCHART_WITH_TOOLTIP),
			metric("Note", DisplayMetric.DATA_TYPE_STRING, null, DisplayMetric.RENDERER_TYPE_MULTILINE)};
		for (int i = 0; i < metrics.length; i++)
			table.setDisplayMetricToTableColumn(i, column(table, i), metrics[i]);
		table.setRowComparator(null);
		// The widths add up to 390, which is why the header is given that width on the next line.
		table.setColumnWidths(new int[] {100, 80, 120, 90});
		table.getTableHeader().setSize(390, 20);
		return table;
	}

	static CommonTableColumn column(JTable table, int viewColumn)
	{
		return (CommonTableColumn) table.getColumnModel().getColumn(viewColumn);
	}

	static Object[] columnValues(JTable table, int viewColumn)
	{
		Object[] values = new Object[table.getRowCount()];
		for (int row = 0; row < values.length; row++)
			values[row] = table.getValueAt(row, viewColumn);
		return values;
	}

	static List<TableStateChangeEvent> events(CommonTableSupport table)
	{
		List<TableStateChangeEvent> events = new ArrayList<TableStateChangeEvent>();
		table.addTableStateChangeListener(events::add);
		return events;
	}

	static MouseEvent mouse(Component source, int id, Rectangle at, int clicks, boolean popup, int button)
	{
		// Every synthetic mouse event lands at the centre of the given rectangle.
		return new MouseEvent(source, id, 0, 0, at.x + at.width / 2, at.y + at.height / 2, clicks, popup, button);
	}

	static KeyEvent key(JComponent source, int id, int keyCode, int modifiers)
	{
		return new KeyEvent(source, id, 0, modifiers, keyCode, KeyEvent.CHAR_UNDEFINED);
	}

	static MultiLineHeaderRenderer header(JTable table, int viewColumn)
	{
		return (MultiLineHeaderRenderer) column(table, viewColumn).getHeaderRenderer();
	}

	@Test
	void headerClickSortsThroughTheSortModelWithIconAndEvent() // T1
	{
		Table table = table(model());
		List<TableStateChangeEvent> events = events(table);
		Rectangle countHeader = table.getTableHeader().getHeaderRect(1);

		// A left click at the centre of the Count header sorts on that column.
		table.getTableHeader().dispatchEvent(mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, countHeader, 1, false, MouseEvent.BUTTON1));

		// TableRowComparator puts the null count first.
		assertArrayEquals(new Object[] {"a", "bb", "ccccccccccccccccccccc"}, columnValues(table, 0));
		// View row 0 is now "a", which is model row 1.
		assertEquals(1, TableSupport.getUnsortedRow(table, 0));
		assertSame(table.getUpIcon(), header(table, 1).mSortButton.getIcon());
		assertTrue(header(table, 1).isSortButtonVisible());
		assertFalse(header(table, 0).isSortButtonVisible());
		TableStateChangeEvent sorted = events.get(events.size() - 1);
		assertEquals(TableStateChangeEvent.COLUMN_SORTED, sorted.getEventId());
		assertEquals(1, sorted.getColumn1());

		// Sorting the same column again reverses it.
		table.sort(1);
		assertArrayEquals(new Object[] {"ccccccccccccccccccccc", "bb", "a"}, columnValues(table, 0));
		assertSame(table.getDownIcon(), header(table, 1).mSortButton.getIcon());
		// The second sort on the same column leaves the sort model with order -1, descending.
		assertEquals(-1, ((JCRowSortModel) table.getModel()).getSortOrder());

		// Another column starts ascending and takes the icon.
		table.sort(0);
		assertArrayEquals(new Object[] {"a", "bb", "ccccccccccccccccccccc"}, columnValues(table, 0));
		assertFalse(header(table, 1).isSortButtonVisible());
	}

	@Test
	void tableRowComparatorTypeRulesAndOrder()
	{
		// The first argument is the direction, 1 or -1, and the array lists the key columns in
		// priority order.
		TableRowComparator ascending = new TableRowComparator(1, new int[] {0});
		TableRowComparator descending = new TableRowComparator(-1, new int[] {0});
		// Each pair is expected to sort with the first value lower: null before a string, NaN
		// before a negative number, a String before a number, Integer and Long compared by value,
		// false before true, Dates by time, and BigInteger by value (9 before 10).
		Object[][] lowerFirst = {
			{null, "a"}, {Double.NaN, -5.0}, {"b", 1}, {3, 5L}, {false, true}, {"a", "b"},
			{new java.util.Date(1), new java.util.Date(2)}, {new java.math.BigInteger("9"), new java.math.BigInteger("10")}};
		for (Object[] pair : lowerFirst)
		{
			// The rows are given as functions from column to value, so one lambda pair stands for
			// two rows.
			assertEquals(-1, Integer.signum(ascending.compare(c -> pair[0], c -> pair[1])), Arrays.toString(pair));
			assertEquals(1, Integer.signum(descending.compare(c -> pair[0], c -> pair[1])), Arrays.toString(pair));
		}
		// A NaN Float counts as 0, and the later key column decides a tie.
		assertEquals(0, ascending.compare(c -> Float.NaN, c -> 0f));
		TableRowComparator twoKeys = new TableRowComparator(1, new int[] {0, 1});
		// Column 0 ties on "same", so column 1 decides, and 1L before 2L gives -1.
		assertEquals(-1, twoKeys.compare(c -> c == 0 ? "same" : 1L, c -> c == 0 ? "same" : 2L));
	}

	@Test
	void stateRestoresOrderWidthsVisibilityAndSort() // T3
	{
		Table table = table(model());
		// The state object is taken once; setState records the table at that moment and
		// restoreState writes it back.
		CommonTableState state = (CommonTableState) table.getTableState();
		table.setColumnOrder(new int[] {2, 0, 1, 3});
		table.setColumnWidths(new int[] {50, 60, 70, 80});
		table.setVisibleColumn(3, false, false);
		// Sorting view column 2 twice gives descending order on model column 1, Count, because the
		// order above put it at view position 2.
		table.sort(2);
		table.sort(2);
		state.setState();

		table.setColumnOrder(new int[] {0, 1, 2, 3});
		table.setColumnWidths(new int[] {100, 100, 100, 100});
		table.setColumnVisible(new boolean[] {true, true, true, true});
		table.unsort();
		state.restoreState();

		int[] order = new int[4];
		int[] widths = new int[4];
		for (int i = 0; i < 4; i++)
		{
			order[i] = column(table, i).getModelIndex();
			widths[i] = column(table, i).getWidth();
		}
		assertArrayEquals(new int[] {2, 0, 1, 3}, order);
		// The hidden Note column restores with width 0, even though 80 was set before it was
		// hidden.
		assertArrayEquals(new int[] {50, 60, 70, 0}, widths);
		assertArrayEquals(new boolean[] {true, true, true, false}, table.getColumnVisible());
		assertEquals(0, column(table, 3).getWidth());
		JCRowSortModel sortModel = (JCRowSortModel) table.getModel();
		assertEquals(1, sortModel.getSortColumn());
		assertEquals(-1, sortModel.getSortOrder());
		// Descending by count gives 1000, 2 and then null; view column 1 now shows Name.
		assertArrayEquals(new Object[] {"ccccccccccccccccccccc", "bb", "a"}, columnValues(table, 1));
	}

	@Test
	void columnsShowHideAndCoTableGroups() // T4
	{
		Table table = table(model());
		List<TableStateChangeEvent> events = events(table);
		// Hiding sets the width to 0 and, in this call, fires COLUMN_SHOWN_HIDDEN as the first
		// event.
		table.setVisibleColumn(3, false, true);
		assertFalse(column(table, 3).isShown());
		assertEquals(0, column(table, 3).getWidth());
		assertEquals(TableStateChangeEvent.COLUMN_SHOWN_HIDDEN, events.get(0).getEventId());
		table.setVisibleColumn(3, true, false);
		// Showing the column again brings back its earlier width of 90.
		assertEquals(90, column(table, 3).getWidth());

		CommonTableColumn[] columns = {column(table, 0), column(table, 1), column(table, 2), column(table, 3)};
		// In a co-table group only the first column stays shown; Ratio is hidden with width 0.
		table.setCoTableColumns(columns, new String[][] {{"Count", "Ratio"}});
		assertTrue(columns[1].isShown());
		assertFalse(columns[2].isShown());
		assertEquals(0, columns[2].getWidth());
		table.setCurrentCoTableColumns(columns, new String[] {"Ratio"});
		assertFalse(columns[1].isShown());
		// Making Ratio the current member hides Count and gives Ratio back its width of 120.
		assertEquals(120, columns[2].getWidth());
	}

	@Test
	void autoFitAndFitLastColumnToViewWidth() // T5
	{
		Table table = table(model());
		TableScrollPane pane = new TableScrollPane();
		pane.setViewportView(table);
		pane.getViewport().setSize(600, 100);

		table.doAutoFitColumn(0, 20);
		// An explicit width of 20 is applied even though the name needs more.
		assertEquals(20, column(table, 0).getWidth());
		table.doAutoFitColumn(0);
		assertTrue(column(table, 0).getWidth() > 20);
		assertEquals(column(table, 0).getAutoFitWidth(), column(table, 0).getWidth());
		// Numbers shown without a metric are measured by their text.
		for (TableCellRenderer plain : new TableCellRenderer[] {new DisplayMetricTableCellRenderer(null), new DisplayMetricMultiLineTableCellRenderer(null)})
		{
			// A renderer without a metric still measures the Count numbers by their text width.
			column(table, 1).setCellRenderer(plain);
			table.doAutoFitColumn(1);
			assertTrue(table.getColumnMaxFormattedTextWidth(1) > 10);
		}

		table.setColumnWidths(new int[] {100, 80, 120, 90});
		table.doFitLastColumnToViewWidth();
		// The viewport is 600 wide and the first three columns take 300, so the last column is
		// widened to the remaining 300.
		assertEquals(300, column(table, 3).getWidth());

		// Fitting turned off and on again registers the resize listener again.
		int listeners = pane.getViewport().getComponentListeners().length;
		table.setFitLastColumnToViewWidth(true);
		table.doLayout();
		// Turning fitting on adds one component listener on the viewport at the next layout, and
		// turning it off removes it; doing both twice ends with exactly one more listener.
		assertEquals(listeners + 1, pane.getViewport().getComponentListeners().length);
		table.setFitLastColumnToViewWidth(false);
		assertEquals(listeners, pane.getViewport().getComponentListeners().length);
		table.setFitLastColumnToViewWidth(true);
		table.doLayout();
		assertEquals(listeners + 1, pane.getViewport().getComponentListeners().length);
	}

	@Test
	void frozenRowsFollowTheNormalTable() // T6
	{
		Table normal = table(model());
		TableScrollPane pane = new TableScrollPane();
		pane.setViewportView(normal);
		ContainerPanel container = new ContainerPanel();
		// The frozen table uses a one-row model of its own and is placed in the container.
		normal.setFrozenRows(new Model(new Object[][] {{"T", 9L, 1.0, "z"}}), false, pane, container);
		BaseTable frozen = normal.getFrozenRowsTable();
		// The frozen table's scroll pane is the container's second component.
		assertSame(frozen.getParent().getParent(), container.getComponent(1));
		// The frozen rows have no header of their own.
		assertNull(frozen.getTableHeader());

		// The frozen columns share the normal renderers, widths and visibility.
		assertSame(column(normal, 1).getCellRenderer(), column(frozen, 1).getCellRenderer());
		column(normal, 1).setWidth(123);
		assertEquals(123, column(frozen, 1).getWidth());
		column(normal, 3).setVisible(false);
		assertFalse(column(frozen, 3).isShown());
		// A column move in the normal table's header moves the frozen column too.
		normal.moveColumn(0, 2);
		// Moving Name from view 0 to view 2 in the normal table puts model column 0 at view 2 in
		// the frozen table as well.
		assertEquals(0, column(frozen, 2).getModelIndex());
		// A fit measured in the frozen table covers the normal rows too.
		int nameColumn = normal.getColumnViewIndex(0);
		assertEquals(normal.getColumnMaxFormattedTextWidth(nameColumn), frozen.getColumnMaxFormattedTextWidth(nameColumn));
		// The frozen table's own support measures only its row "T", which is narrower than the
		// 21-character name in the normal rows.
		assertTrue(frozen.getColumnMaxFormattedTextWidth(nameColumn) > frozen.getTableSupport().getColumnMaxFormattedTextWidth(nameColumn));
		// Sorting from the frozen table sorts the normal rows.
		frozen.sort(normal.getColumnViewIndex(1));
		// The sort from the frozen table is ascending and puts the null count first in the normal
		// table.
		assertArrayEquals(new Object[] {null, 2L, 1000L}, columnValues(normal, normal.getColumnViewIndex(1)));
	}

	static class PopupSupport implements TablePopupMenuSupport
	{
		final Action hide = new Act();
		final Action autoFit = new Act();
		final Action barChart = new Act();
		/**
		 * Holds the last arguments of showPopup as "isHeader inView row column".
		 */
		String shown;

		static class Act extends AbstractAction
		{
			public void actionPerformed(ActionEvent event)
			{
			}
		}

		public JPopupMenu getPopupMenu()
		{
			return null;
		}

		public void setShowHideBarChartMenuItemText(boolean isShowBarChart)
		{
		}

		public Action getHideColumnAction()
		{
			return hide;
		}

		public Action getAutoFitColumnAction()
		{
			return autoFit;
		}

		public Action getShowHideBarChartColumnAction()
		{
			return barChart;
		}

		public List getColumnActions()
		{
			return Arrays.asList(hide, autoFit);
		}

		public void showPopup(boolean isHeader, boolean inView, int row, int column)
		{
			shown = isHeader + " " + inView + " " + row + " " + column;
		}
	}

	static class Menu extends JPopupMenu
	{
		Component invoker;

		/**
		 * show only records the invoker, so no window is opened.
		 */
		public void show(Component invoker, int x, int y)
		{
			this.invoker = invoker;
		}
	}

	@Test
	void tableAndHeaderPopupMenus() // T7
	{
		Table table = table(model());
		PopupSupport support = new PopupSupport();
		Menu menu = new Menu();
		table.setTablePopupMenuSupport(support);
		table.setTablePopupMenu(menu);

		// A right-button press that is a popup trigger, on row 1 in the Name column.
		table.dispatchEvent(mouse(table, MouseEvent.MOUSE_PRESSED, table.getCellRect(1, 0, true), 1, true, MouseEvent.BUTTON3));
		assertSame(table, menu.invoker);
		// The cell popup reports no header, a press in the view, row 1 and column 0, and the press
		// also selects row 1.
		assertEquals("false true 1 0", support.shown);
		assertEquals(1, table.getSelectedRow());
		assertFalse(support.hide.isEnabled()); // the name column cannot be hidden

		Rectangle ratioHeader = table.getTableHeader().getHeaderRect(2);
		table.getTableHeader().dispatchEvent(mouse(table.getTableHeader(), MouseEvent.MOUSE_PRESSED, ratioHeader, 1, true, MouseEvent.BUTTON3));
		assertSame(table.getTableHeader(), menu.invoker);
		// The header popup reports row -1 and view column 2.
		assertEquals("true false -1 2", support.shown);
		assertTrue(support.hide.isEnabled());
		// On the bar chart column the show-hide action is enabled, and so is hiding.
		assertTrue(support.barChart.isEnabled());
		// The click that opened the popup does not sort.
		table.getTableHeader().dispatchEvent(mouse(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, ratioHeader, 1, false, MouseEvent.BUTTON1));
		// A sort column of -1 means the table is still unsorted.
		assertEquals(-1, ((JCRowSortModel) table.getModel()).getSortColumn());
	}

	@Test
	void tableStateChangeEvents() // T8
	{
		Table table = table(model());
		List<TableStateChangeEvent> events = events(table);
		column(table, 2).setWidth(150);
		table.moveColumn(0, 1);
		// A width change fires COLUMN_RESIZED, and moving a column fires COLUMN_REORDERED with its
		// old and new view indexes, 0 and 1.
		assertEquals(TableStateChangeEvent.COLUMN_RESIZED, events.get(0).getEventId());
		assertEquals(TableStateChangeEvent.COLUMN_REORDERED, events.get(1).getEventId());
		assertEquals(0, events.get(1).getColumn1());
		assertEquals(1, events.get(1).getColumn2());
		// getTreeTable returns the flat table as well.
		assertSame(table, events.get(1).getTreeTable());
		// Layout passes and turned-off firing send nothing.
		table.doLayout();
		table.setFireTableStateChangeEventIndication(false);
		column(table, 2).setWidth(160);
		// Neither the layout pass nor the width change made after firing was turned off added an
		// event.
		assertEquals(2, events.size());
	}

	@Test
	void cellToolTips() // T9
	{
		Table table = table(model());
		// The table is sized to its preferred size so that cell rectangles and hit tests use real
		// bounds.
		table.setSize(table.getPreferredSize());
		Rectangle name = table.getCellRect(0, 0, true);
		Rectangle count = table.getCellRect(0, 1, true);
		// The Name cell's tooltip is HTML that contains the cell text "bb".
		assertTrue(table.getToolTipText(mouse(table, MouseEvent.MOUSE_MOVED, name, 0, false, 0)).matches("<html>.*bb.*"));
		// The multi-line Note column has no tooltip renderer, so the cell gives none.
		assertNull(table.getToolTipText(mouse(table, MouseEvent.MOUSE_MOVED, table.getCellRect(0, 3, true), 0, false, 0)));
		// The inline tooltip of a right-aligned column starts where its text starts.
		assertEquals(SwingConstants.RIGHT, column(table, 1).getHeaderLabelHorizontalAlignment());
		java.awt.Point location = table.getToolTipLocation(mouse(table, MouseEvent.MOUSE_MOVED, count, 0, false, 0));
		assertEquals(count.y, location.y);
		// For the right-aligned Count column, the tooltip sits on the cell's top edge and to the
		// right of the cell's left edge, where the text begins.
		assertTrue(location.x > count.x);
		// Off the columns there is no location.
		assertNull(table.getToolTipLocation(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 2000, 5, 0, false)));

		// A bar chart segment's tooltip comes from the table with model row, column and segment. The
		// table is made displayable so that painting lays out its renderers.
		table.addNotify();
		BufferedImage image = new BufferedImage(table.getWidth(), table.getHeight(), BufferedImage.TYPE_INT_RGB);
		table.paint(image.getGraphics());
		table.removeNotify();
		StackedBarChartTableCellRenderer bar = (StackedBarChartTableCellRenderer) column(table, 2).getCellRenderer();
		Rectangle ratio = table.getCellRect(0, 2, true);
		// One pixel past the bar's left edge falls in the first segment.
		MouseEvent onBar = new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, ratio.x + bar.mBarPosLeft + 1, ratio.y + 10, 0, false);
		// Row 0, column 2 and segment 0 come back through the table's
		// StackedBarChartToolTipSupport.
		assertEquals("0/2/0", table.getToolTipText(onBar));
	}

	@Test
	void copyOfSelectedRowsKeepsEmptyCells() throws Exception // T10
	{
		Table table = table(model());
		// Rows come out in the order given, 1 and then 0, with commas between cells; null cells
		// become empty fields, and the null note at the end leaves a trailing comma.
		assertEquals("a,,1.25," + EOL + "bb,2,0.5,x", copy(table, 1, 0));
		table.setColumnOrder(new int[] {3, 0, 1, 2});
		table.setVisibleColumn(3, false, false);
		// After the reorder, view column 3 is Ratio; hiding it removes it from the copy, which now
		// reads Note, Name, Count.
		assertEquals(",a," + EOL + "x,bb,2", copy(table, 1, 0));
	}

	static String copy(Table table, int... rows) throws Exception
	{
		return (String) table.getTableSupport().getTransferable(rows).getTransferData(DataFlavor.stringFlavor);
	}

	@Test
	void displayMetricCellRenderers() // T11
	{
		Table table = table(model());
		JLabel count = ((DisplayMetricTableCellRenderer) table.prepareRenderer(table.getCellRenderer(2, 1), 2, 1)).getValueLabel();
		// Row 2's count of 1000 is formatted with the "#,##0" pattern.
		assertEquals(String.format("%,d", 1000), count.getText()); // grouping follows the default locale
		assertEquals(SwingConstants.RIGHT, count.getHorizontalAlignment());
		table.setRowSelectionInterval(2, 2);
		Component note = table.prepareRenderer(table.getCellRenderer(2, 3), 2, 3);
		// Only the first line of "first\nsecond" is shown, followed by the more suffix.
		assertEquals("first " + DisplayMetric.getMultiLineMoreSuffix(), ((DisplayMetricMultiLineTableCellRenderer) note).getValueLabel().getText());
		// The renderer takes the selection background because row 2 is selected.
		assertEquals(table.getSelectionBackground(), note.getBackground());
	}

	@Test
	void stackedBarChartRenderer() // T12
	{
		Table table = table(model());
		List<TableStateChangeEvent> events = events(table);
		StackedBarChartTableCellRenderer bar = (StackedBarChartTableCellRenderer) column(table, 2).getCellRenderer();
		table.prepareRenderer(bar, 0, 2);
		assertTrue(bar.isBarChartVisible());
		assertEquals(String.format("%.2f", 0.5), bar.mValue.getText());
		// Row 0's value of 0.5 is split by Model into 0.2 and 0.3.
		assertEquals(Arrays.asList(0.2, 0.3), bar.mValuesList);
		table.prepareRenderer(bar, 2, 2);
		// Row 2's NaN ratio shows as "-".
		assertEquals("-", bar.mValue.getText());

		table.doShowHideBarChart(2, true);
		table.prepareRenderer(bar, 0, 2);
		// After doShowHideBarChart, the bar is no longer drawn and a
		// BARCHART_IN_COLUMN_SHOWN_HIDDEN event fires.
		assertFalse(bar.isBarChartVisible());
		assertEquals(TableStateChangeEvent.BARCHART_IN_COLUMN_SHOWN_HIDDEN, events.get(0).getEventId());

		// In plain columns a column without a maximum hides the chart for its own cells only.
		JTable plain = new JTable(model());
		StackedBarChartTableCellRenderer shared = new StackedBarChartTableCellRenderer(metric("Ratio", DisplayMetric.DATA_TYPE_NUMERIC_DOUBLE, "0.00", DisplayMetric.RENDERER_TYPE_BARCHART));
		shared.getTableCellRendererComponent(plain, 0.5, false, false, 0, 1);
		// In a plain JTable, column 1 has no maximum, so the bar is hidden for that column.
		assertFalse(shared.isBarChartVisible());
		shared.getTableCellRendererComponent(plain, 0.5, false, false, 0, 2);
		// The same renderer shows the bar again for column 2, whose maximum is 2.0.
		assertTrue(shared.isBarChartVisible());
	}

	@Test
	void multiLineHeaderRenderer() // T13
	{
		Table table = table(model());
		MultiLineHeaderRenderer header = header(table, 3);
		// The value passed in is ignored; the two header lines come from the metric.
		header.getTableCellRendererComponent(table, "ignored", false, false, -1, 3);
		assertEquals(2, header.mText.getModel().getSize());
		assertEquals("Note", header.mText.getModel().getElementAt(0));
		assertEquals("(N)", header.mText.getModel().getElementAt(1));
		int width = header.getFormattedValueWidth(table, null);
		table.sort(3);
		assertTrue(header.isSortButtonVisible());
		// With the sort button shown, the preferred width stays within 6 of the width measured
		// before sorting, or is greater.
		assertTrue(header.getPreferredSize().width > width - 6);
	}

	@Test
	void tableScrollPane() // T14
	{
		Table table = table(model());
		TableScrollPane pane = new TableScrollPane();
		pane.setViewportView(table);
		// The viewport takes the table's background.
		assertEquals(table.getBackground(), pane.getViewport().getBackground());
		JScrollBar bar = pane.getVerticalScrollBar();
		bar.setValues(0, 100, 0, 100);
		// When the extent covers the whole range, the scroll bar is disabled; a smaller extent
		// enables it.
		assertFalse(bar.isEnabled());
		bar.setValues(0, 10, 0, 100);
		assertTrue(bar.isEnabled());
		// Frozen rows on top give the normal table's pane a one-pixel top inset.
		table.setFrozenRows(new Model(new Object[][] {{"T", 9L, 1.0, "z"}}), true, pane, new ContainerPanel());
		// Frozen rows placed on top give the normal pane a top inset of 1.
		assertEquals(1, pane.getInsets().top);
	}

	@Test
	void rowKeysAndCallbacks() // T15
	{
		Table table = table(model());
		table.setRowSelectionInterval(2, 2);
		table.processKeyEvent(key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, 0));
		// Tab on the last row wraps to row 0, and Shift+Tab on row 0 wraps back to row 2 before
		// moving up to 1.
		assertEquals(0, table.getSelectedRow());
		table.processKeyEvent(key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
		assertEquals(2, table.getSelectedRow());
		table.processKeyEvent(key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
		assertEquals(1, table.getSelectedRow());
		table.processKeyEvent(key(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_ENTER, 0));
		// Enter is handled on key release and passes the selected row, 1.
		assertEquals(1, table.enterRow);

		table.dispatchEvent(mouse(table, MouseEvent.MOUSE_CLICKED, table.getCellRect(2, 1, true), 2, false, MouseEvent.BUTTON1));
		// A two-click event on row 2 reaches processDoubleClickMouseEvent with that row.
		assertEquals(2, table.doubleClickRow);

		table.setAllowDoRowSelectionChangeAction(true);
		table.setAllowDoRowSelectionChangeAction(true);
		table.setRowSelectionInterval(0, 0);
		assertEquals(0, table.selectionChangeRow);
		// Turning the option on twice still gives one callback per selection change.
		assertEquals(1, table.selectionChanges);

		TableScrollPane pane = new TableScrollPane();
		pane.setViewportView(table);
		pane.getViewport().setSize(300, 30);
		table.setSize(table.getPreferredSize());
		table.scrollRowToView(2);
		// Scrolling row 2 into a 30-pixel-high viewport moves the view down.
		assertTrue(pane.getViewport().getViewPosition().y > 0);
		// The table starts in single selection mode.
		assertEquals(ListSelectionModel.SINGLE_SELECTION, table.getSelectionModel().getSelectionMode());

		// With multiple selection, Shift+Tab moves the selection up and does not extend it.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowSelectionInterval(2, 2);
		table.processKeyEvent(key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
		assertArrayEquals(new int[] {1}, table.getSelectedRows());
	}
}
