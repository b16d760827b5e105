// Stand-in for the com.klg.jclass component library's tree-table selection model, which cannot be
// had; written from how commonui's table package calls it.
package com.klg.jclass.swing;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The selection of a tree table: its rows' list selection.
 */
public class JCTreeTableSelectionModel
{
	protected final JTable table;

	public JCTreeTableSelectionModel(JTable table)
	{
		this.table = table;
	}

	public ListSelectionModel getListSelectionModel()
	{
		return table.getSelectionModel();
	}
}
