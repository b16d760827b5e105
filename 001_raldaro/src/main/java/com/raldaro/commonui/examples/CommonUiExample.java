/*
 * Builds two tables over the same four class rows, with each column configured from its own
 * DisplayMetric. One is a flat BaseTable sorted by call count, and the other is a BaseTreeTable
 * whose ClassTreeModel groups the rows under two package nodes. main creates both on the event
 * dispatch thread. When headless, it prints each table through print, which formats the values
 * with the columns' renderers. Otherwise it puts each table in a TableScrollPane inside a two-row
 * frame and auto-fits the columns once the frame is visible.
 */
package com.raldaro.commonui.examples;

import com.klg.jclass.util.treetable.JCTreeTableModel;
import com.raldaro.commonui.metric.DisplayMetric;
import com.raldaro.commonui.table.BaseTable;
import com.raldaro.commonui.table.BaseTreeTable;
import com.raldaro.commonui.table.CommonTableColumn;
import com.raldaro.commonui.table.CommonTableSupport;
import com.raldaro.commonui.table.TableCellFormatValueSupport;
import com.raldaro.commonui.table.TableScrollPane;

import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * The commonui library's example: a sortable BaseTable and a BaseTreeTable built from a few rows of
 * classes with their call counts and times, each in a TableScrollPane. With a display they are
 * shown in a window (click a header to sort, a box to expand); headless, their rows are printed.
 */
public class CommonUiExample
{
	static final String[] COLUMNS = {"Class", "Calls", "Time (s)"};
	/**
	 * Each row holds a class name, a Long call count and a Double time, in the order of COLUMNS;
	 * the last row has no time, so its third cell stays null and prints as blank.
	 */
	static final Object[][] ROWS = {
		{"Parser", 120L, 0.35}, {"Lexer", 80L, 0.2}, {"Writer", 200L, 0.45}, {"Main", 1L, null}};

	/** The tree table's model: packages holding the rows' classes. */
	static class ClassTreeModel extends DefaultTreeModel implements JCTreeTableModel
	{
		ClassTreeModel()
		{
			// Every node's user object is an Object[] in column order, so getValueAt can read any
			// node, including the root, the same way.
			super(new DefaultMutableTreeNode(new Object[] {"all", null, null}));
			DefaultMutableTreeNode root = (DefaultMutableTreeNode) getRoot();
			DefaultMutableTreeNode text = new DefaultMutableTreeNode(new Object[] {"example.text", 400L, 1.0});
			// The first three ROWS go under example.text; the fourth, Main, goes alone under
			// example.app.
			for (int i = 0; i < 3; i++)
				text.add(new DefaultMutableTreeNode(ROWS[i]));
			DefaultMutableTreeNode app = new DefaultMutableTreeNode(new Object[] {"example.app", 1L, null});
			app.add(new DefaultMutableTreeNode(ROWS[3]));
			root.add(text);
			root.add(app);
		}

		public int getColumnCount()
		{
			return COLUMNS.length;
		}

		public String getColumnName(int column)
		{
			return COLUMNS[column];
		}

		public Class<?> getColumnClass(int column)
		{
			return Object.class;
		}

		public Object getValueAt(Object node, int column)
		{
			// The node's user object is cast to Object[] and indexed by column, so a node built
			// with any other user object would fail here.
			return ((Object[]) ((DefaultMutableTreeNode) node).getUserObject())[column];
		}
	}

	/**
	 * The column index picks both the data type and the format pattern, so column 1 formats a Long
	 * as "#,##0" (1200 shows with a grouping separator) and column 2 formats a Double as "0.00".
	 * Only column 0 takes the caller's renderer type, because that renderer differs between the
	 * flat table and the tree table.
	 */
	static DisplayMetric metric(int column, String nameRenderer)
	{
		String[] types = {DisplayMetric.DATA_TYPE_STRING, DisplayMetric.DATA_TYPE_NUMERIC_LONG, DisplayMetric.DATA_TYPE_NUMERIC_DOUBLE};
		String[] patterns = {null, "#,##0", "0.00"};
		String renderer = column == 0 ? nameRenderer : DisplayMetric.RENDERER_TYPE_NORMAL_WITH_TOOLTIP;
		return new DisplayMetric(COLUMNS[column], types[column], patterns[column], null, COLUMNS[column], null, null, null, null,
			renderer, null, null, null, null, -1, -1, null);
	}

	static void setUpColumns(JTable table, String nameRenderer)
	{
		// Columns are matched to metrics by view index, so this runs before any column is moved.
		for (int i = 0; i < COLUMNS.length; i++)
			((CommonTableSupport) table).setDisplayMetricToTableColumn(i, (CommonTableColumn) table.getColumnModel().getColumn(i), metric(i, nameRenderer));
	}

	static BaseTable createTable()
	{
		BaseTable table = new BaseTable(new DefaultTableModel(ROWS, COLUMNS));
		table.setRowComparator(null);
		setUpColumns(table, DisplayMetric.RENDERER_TYPE_NORMAL_WITH_TOOLTIP);
		// A single sort of view column 1 orders by Calls, which for these rows gives Main (1),
		// Lexer (80), Parser (120) and Writer (200).
		table.sort(1);
		return table;
	}

	static BaseTreeTable createTreeTable()
	{
		ClassTreeModel model = new ClassTreeModel();
		BaseTreeTable table = new BaseTreeTable(model);
		setUpColumns(table, DisplayMetric.RENDERER_TYPE_TREE_WITH_TOOLTIP);
		DefaultMutableTreeNode root = (DefaultMutableTreeNode) model.getRoot();
		// The root's children are the two package nodes; expanding each one makes its classes
		// visible as rows before the sort.
		for (int i = 0; i < root.getChildCount(); i++)
			table.expandPath(new TreePath(new Object[] {root, root.getChildAt(i)}));
		// The tree table is sorted on the Class column, which orders the children within each
		// package, as the printed title says.
		table.sort(0);
		return table;
	}

	/** Prints the rows as shown: tree nodes indented by level, values formatted by their column. */
	static void print(String title, JTable table)
	{
		System.out.println(title);
		for (int row = 0; row < table.getRowCount(); row++)
		{
			StringBuilder line = new StringBuilder("  ");
			for (int column = 0; column < table.getColumnCount(); column++)
			{
				Object value = table.getValueAt(row, column);
				String indent = "";
				if (value instanceof TreePath)
				{
					TreePath path = (TreePath) value;
					// A direct child of the root has a path count of 2 and gets no indent; a class
					// node has a path count of 3 and gets two spaces.
					indent = "  ".repeat(path.getPathCount() - 2);
					value = ((BaseTreeTable) table).getTreeTableSupport().getTreeColumnValue(path.getLastPathComponent());
				}
				TableCellRenderer renderer = table.getColumnModel().getColumn(column).getCellRenderer();
				// Values are passed through the column renderer's formatter where it has one, so
				// printed numbers match the patterns set in metric; null cells skip this step and
				// print empty.
				if (renderer instanceof TableCellFormatValueSupport && value != null)
					value = ((TableCellFormatValueSupport) renderer).getFormattedValue(value);
				// Each cell is padded to 16 characters so the columns line up; the trailing
				// padding of the last cell is trimmed by the regex when the line is printed.
				line.append(String.format("%-16s", indent + (value == null ? "" : value)));
			}
			System.out.println(line.toString().replaceAll("\\s+$", ""));
		}
	}

	public static void main(String[] args) throws Exception
	{
		// invokeAndWait builds the Swing components on the event dispatch thread, and main does
		// not return until run has finished.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
				BaseTable table = createTable();
				BaseTreeTable treeTable = createTreeTable();
				if (GraphicsEnvironment.isHeadless())
				{
					print("Sortable table, sorted by Calls:", table);
					print("Tree table, children sorted by Class:", treeTable);
					return;
				}
				JFrame frame = new JFrame("commonui tables");
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.getContentPane().setLayout(new GridLayout(2, 1));
				for (JTable shown : new JTable[] {table, treeTable})
				{
					TableScrollPane pane = new TableScrollPane();
					pane.setViewportView(shown);
					frame.getContentPane().add(pane);
				}
				frame.setSize(520, 360);
				frame.setLocationRelativeTo(null);
				frame.setVisible(true);
				// Auto-fitting runs after setVisible, once the tables have been added to the
				// showing frame.
				table.doInitialBestAutoFit();
				treeTable.doInitialBestAutoFit();
			}
		});
	}
}
