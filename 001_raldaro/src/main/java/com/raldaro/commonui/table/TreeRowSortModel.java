/*
 * Wraps a tree-table model so its children can be sorted by a row comparator; the comparator can
 * be swapped, and reload() refreshes the tree model, then empties the cached per-node child index
 * maps.
 */
package com.raldaro.commonui.table;

import com.klg.jclass.util.swing.JCRowComparator;
import com.klg.jclass.util.treetable.JCTreeTableModel;
import com.klg.jclass.util.treetable.TreeWithSortableChildren;

import javax.swing.tree.DefaultTreeModel;

/**
 * Class to handle TreeTable sorting
 */
public class TreeRowSortModel extends TreeWithSortableChildren {

    public TreeRowSortModel(JCTreeTableModel treeModel, JCRowComparator rc) {
        super(treeModel, rc);
    }

    public TreeRowSortModel(JCTreeTableModel treeModel) {
        super(treeModel);
    }

    /**
     * Nothing is reloaded here; call reload() afterwards to drop the cached index maps.
     */
    public void setRowComparator(JCRowComparator comparator) {
        rowComparator = comparator;
    }

    /**
     * Throws ClassCastException if the wrapped model is not a DefaultTreeModel.
     */
    public void reload() {
        ((DefaultTreeModel) getModel()).reload();
        if (nodeChildIndexMaps != null) {
            nodeChildIndexMaps.clear();
        }
    }
}
