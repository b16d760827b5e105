// Stand-in for the com.klg.jclass component library's tree-table model, which cannot be had;
// written from how commonui's table package calls it.
package com.klg.jclass.util.treetable;

import javax.swing.tree.TreeModel;

/**
 * A tree whose nodes have column values. Column 0 is the tree column (the table shows the node's
 * TreePath there); the other columns hold the node's values.
 */
public interface JCTreeTableModel extends TreeModel
{
	int getColumnCount();

	String getColumnName(int column);

	Class<?> getColumnClass(int column);

	Object getValueAt(Object node, int column);
}
