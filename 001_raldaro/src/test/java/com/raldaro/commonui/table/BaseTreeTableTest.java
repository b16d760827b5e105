/*
 * Drives a BaseTreeTable over a small in-memory tree and checks the visible rows, the selection,
 * events, rendering, tooltips, copying and keys. node() builds each node and records it by name in
 * the nodes map. path() turns names back into TreePaths through that map, so it only works once
 * the tree has been built. names() reads the visible row order through the tree column value of
 * each row's last path component. Most tests start from table(), act on the result and compare
 * names(table) against the expected order.
 */
package com.raldaro.commonui.table;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.klg.jclass.util.treetable.JCTreeTableModel;
import com.raldaro.commonui.metric.DisplayMetric;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import org.junit.jupiter.api.Test;

/**
 * The tree-table job (T2) and the tree-table side of T3, T9, T10 and T15 on a BaseTreeTable over a
 * small DefaultTreeModel whose nodes hold a name and a count.
 */
class BaseTreeTableTest
{
	/**
	 * Tree model whose columns come from each node's user object, an Object[] of {name, count}
	 * built by node(): column 0 is the name and column 1 is the count.
	 */
	static class Model extends DefaultTreeModel implements JCTreeTableModel
	{
		Model(DefaultMutableTreeNode root)
		{
			super(root);
		}

		public int getColumnCount()
		{
			return 2;
		}

		public String getColumnName(int column)
		{
			return column == 0 ? "Name" : "Count";
		}

		public Class<?> getColumnClass(int column)
		{
			return Object.class;
		}

		public Object getValueAt(Object node, int column)
		{
			// A node whose user object is not an Object[] fails here with a ClassCastException, so
			// every node must come from node().
			return ((Object[]) ((DefaultMutableTreeNode) node).getUserObject())[column];
		}
	}

	/**
	 * Lookup from node name to node for path(); a second node with the same name replaces the
	 * first entry.
	 */
	final Map<String, DefaultMutableTreeNode> nodes = new HashMap<String, DefaultMutableTreeNode>();

	DefaultMutableTreeNode node(String name, long count, DefaultMutableTreeNode... children)
	{
		// The long count is autoboxed into a Long, which is why the test compares against 7L.
		DefaultMutableTreeNode node = new DefaultMutableTreeNode(new Object[] {name, count});
		// Children are added in argument order, so the unsorted model order is b, a, c under the
		// root and b2, b1 under b.
		for (DefaultMutableTreeNode child : children)
			node.add(child);
		nodes.put(name, node);
		return node;
	}

	/** root (hidden): b (b2, b1 (b1x)), a, c (c1). */
	BaseTreeTable table()
	{
		Model model = new Model(node("root", 0, node("b", 2, node("b2", 7), node("b1", 5, node("b1x", 1))), node("a", 9), node("c", 1, node("c1", 3))));
		BaseTreeTable table = new BaseTreeTable(model);
		// Column 0 gets the tree renderer with inline tooltips, which the indent and tooltip
		// checks rely on; column 1 is a numeric long with a grouping pattern.
		table.setDisplayMetricToTableColumn(0, BaseTableTest.column(table, 0),
			BaseTableTest.metric("Name", DisplayMetric.DATA_TYPE_STRING, null, DisplayMetric.RENDERER_TYPE_TREE_WITH_INLINE_TOOLTIP));
		table.setDisplayMetricToTableColumn(1, BaseTableTest.column(table, 1),
			BaseTableTest.metric("Count", DisplayMetric.DATA_TYPE_NUMERIC_LONG, "#,##0", DisplayMetric.RENDERER_TYPE_NORMAL));
		table.setColumnWidths(new int[] {150, 80});
		return table;
	}

	TreePath path(String... names)
	{
		// Slot 0 is always the root, so path("b", "b1") yields root → b → b1.
		Object[] path = new Object[names.length + 1];
		path[0] = nodes.get("root");
		for (int i = 0; i < names.length; i++)
			path[i + 1] = nodes.get(names[i]);
		return new TreePath(path);
	}

	static List<Object> names(BaseTreeTable table)
	{
		List<Object> names = new ArrayList<Object>();
		for (int row = 0; row < table.getRowCount(); row++)
			names.add(table.getTreeTableSupport().getTreeColumnValue(table.getPathForRow(row).getLastPathComponent()));
		return names;
	}

	@Test
	void treeRowsExpandCollapseSortAndReload() // T2
	{
		BaseTreeTable table = table();
		List<TableStateChangeEvent> events = BaseTableTest.events(table);
		assertEquals(Arrays.asList("b", "a", "c"), names(table));

		table.expandPath(path("b"));
		assertEquals(Arrays.asList("b", "b2", "b1", "a", "c"), names(table));
		// Expanding a node fires a TREE_EXPANDED_COLLAPSED state-change event as the first event.
		assertEquals(TableStateChangeEvent.TREE_EXPANDED_COLLAPSED, events.get(0).getEventId());
		// Row 1 is now b2, and its count column returns the Long 7.
		assertEquals(7L, table.getValueAt(1, 1));

		// Children are sorted per parent by the column, and a second sort reverses them.
		table.sort(0);
		assertEquals(Arrays.asList("a", "b", "b1", "b2", "c"), names(table));
		table.sort(0);
		assertEquals(Arrays.asList("c", "b", "b2", "b1", "a"), names(table));
		table.sort(1);
		// Sorting by a new column starts ascending: the top rows go c=1, b=2, a=9, and under b the
		// children go b1=5, b2=7.
		assertEquals(Arrays.asList("c", "b", "b1", "b2", "a"), names(table));

		table.collapsePath(path("b"));
		assertEquals(Arrays.asList("c", "b", "a"), names(table));

		// A press on a node's expand box expands it and selects its row.
		Rectangle cell = table.getCellRect(0, 0, true);
		// A press 8 pixels into row 0's tree cell is expected to land on the expand box of c,
		// which is the first row after the collapse.
		table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, cell.x + 8, cell.y + 10, 1, false, MouseEvent.BUTTON1));
		assertEquals(Arrays.asList("c", "c1", "b", "a"), names(table));
		assertEquals(0, table.getSelectedRow());

		// The tree column renders the node's value behind its indent.
		Component rendered = table.prepareRenderer(table.getCellRenderer(1, 0), 1, 0);
		rendered.setSize(150, 20);
		rendered.paint(new BufferedImage(150, 20, BufferedImage.TYPE_INT_RGB).getGraphics());
		assertEquals("c1", table.getTreeRenderer().getRenderer().getValueLabel().getText());
		// c1 sits one level below a top row, and its value label is drawn 32 pixels in.
		assertEquals(32, table.getTreeRenderer().getRenderer().getX());

		// d (count 4) is added straight to the node with no model event, and only reloadModel
		// shows it, placed by the current count sort between b=2 and a=9.
		nodes.get("root").add(node("d", 4));
		table.reloadModel();
		assertEquals(Arrays.asList("c", "b", "d", "a"), names(table)); // still sorted by count
	}

	@Test
	void expansionOnASeparateThreadChangesTheRowsOnTheEventThread() throws Exception // T2
	{
		final CountDownLatch completed = new CountDownLatch(1);
		// Forces expansion onto a separate thread and overrides the completion hook to clear the
		// in-progress flag and release the latch; without countDown the await below would time
		// out.
		final BaseTreeTable table = new BaseTreeTable(new Model(node("root", 0, node("b", 2, node("b1", 5)))))
		{
			public boolean isExpandPathRowUsingSeparateThread()
			{
				return true;
			}

			protected void expandPathRowCompleted()
			{
				setExpandingInProgress(false);
				completed.countDown();
			}
		};
		final List<Boolean> onEventThread = new ArrayList<Boolean>();
		table.addTreeExpansionListener(new TreeExpansionListener()
		{
			public void treeExpanded(TreeExpansionEvent event)
			{
				onEventThread.add(SwingUtilities.isEventDispatchThread());
			}

			public void treeCollapsed(TreeExpansionEvent event)
			{
			}
		});

		// The expansion is started on the event thread, and the listener records which thread each
		// expansion event arrives on.
		SwingUtilities.invokeAndWait(() -> table.expandPath(path("b")));

		assertTrue(completed.await(10, TimeUnit.SECONDS));
		// Exactly one expansion event arrived, and it came on the event dispatch thread.
		assertEquals(Arrays.asList(true), onEventThread);
		assertEquals(Arrays.asList("b", "b1"), names(table));
	}

	@Test
	void stateRestoresExpandedAndSelectedPaths() // T3
	{
		BaseTreeTable table = table();
		table.expandPath(path("b", "b1"));
		// Expanding b1 also expanded b, so the rows are b, b2, b1, b1x, a, c and row 2 is b1.
		table.setRowSelectionInterval(2, 2);
		CommonTableState state = (CommonTableState) table.getTableState();
		// Snapshots the expanded and selected paths so that restoreState can reapply them after
		// clearExpandedState collapses everything.
		state.setState();

		table.clearExpandedState();
		assertEquals(Arrays.asList("b", "a", "c"), names(table));
		state.restoreState();
		assertEquals(Arrays.asList("b", "b2", "b1", "b1x", "a", "c"), names(table));
		assertEquals(path("b", "b1"), table.getSelectionPaths()[0]);
	}

	@Test
	void treeColumnToolTips() // T9
	{
		BaseTreeTable table = table();
		table.expandPath(path("b"));
		Rectangle cell = table.getCellRect(1, 0, true);
		// A mouse move 40 pixels into b2's tree cell should produce an HTML tooltip containing b2,
		// placed at the 32-pixel indent of the value.
		MouseEvent over = new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 40, cell.y + 5, 0, false);
		assertTrue(table.getToolTipText(over).matches("<html>.*b2.*"));
		assertEquals(cell.x + 32, table.getToolTipLocation(over).x);
	}

	@Test
	void copyOfTreeRows() throws Exception // T10
	{
		BaseTreeTable table = table();
		// With nothing expanded, rows 0 and 2 are b and c; each becomes a name,count line, joined
		// by EOL with no trailing EOL.
		String copied = (String) table.getTableSupport().getTransferable(new int[] {0, 2}).getTransferData(DataFlavor.stringFlavor);
		assertEquals("b,2" + BaseTableTest.EOL + "c,1", copied);
	}

	@Test
	void spaceLeftAndRightKeysExpandAndCollapse() // T15
	{
		BaseTreeTable table = table();
		// Row 2 is c: Right expands it, a second Right leaves it expanded, Left collapses it, and
		// Space toggles it.
		table.setRowSelectionInterval(2, 2);
		table.processKeyEvent(BaseTableTest.key(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT, 0));
		assertTrue(table.getTreeTableSupport().isExpanded(path("c")));
		table.processKeyEvent(BaseTableTest.key(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_RIGHT, 0));
		assertTrue(table.getTreeTableSupport().isExpanded(path("c")));
		table.processKeyEvent(BaseTableTest.key(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_LEFT, 0));
		assertFalse(table.getTreeTableSupport().isExpanded(path("c")));
		table.processKeyEvent(BaseTableTest.key(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE, 0));
		assertEquals(Arrays.asList("b", "a", "c", "c1"), names(table));
		table.processKeyEvent(BaseTableTest.key(table, KeyEvent.KEY_RELEASED, KeyEvent.VK_SPACE, 0));
		assertEquals(Arrays.asList("b", "a", "c"), names(table));

		// With multiple selection, Shift+Tab moves the selection up and does not extend it.
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		table.setRowSelectionInterval(2, 2);
		// Shift+Tab from row 2 leaves only row 1 selected.
		table.processKeyEvent(BaseTableTest.key(table, KeyEvent.KEY_PRESSED, KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
		assertArrayEquals(new int[] {1}, table.getSelectedRows());
	}
}
