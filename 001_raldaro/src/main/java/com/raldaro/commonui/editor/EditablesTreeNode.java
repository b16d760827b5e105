package com.raldaro.commonui.editor;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Tree node that carries an Editables and an optional icon. The user object inherited from
 * DefaultMutableTreeNode is never set here, so it stays null unless a caller sets it.
 */
public class EditablesTreeNode extends DefaultMutableTreeNode
{
    private Editables mEditables;
    private Icon mIcon;

    /**
     * ctor, Allows the icon to be set
     * 
     * @param editables The editables that this node represents
     * @param icon The icon to draw associated with the node (maybe null)
     */
    public EditablesTreeNode(Editables editables, Icon icon)
    {
        // Enforced only when assertions are enabled. Otherwise a null is stored and returned by
        // getEditables.
        assert editables != null : "editables is null";
        mEditables = editables;
        // A null icon is allowed and is returned unchanged by getIcon, so renderers must handle
        // null.
        mIcon = icon;
    }
    /**
     * if no icon could be associated with the class
     * 
     * @param editables The editables to associate with this node
     */
    public EditablesTreeNode(Editables editables)
    {
        this(editables, null);
    }

    /**
     * get the editables associated with this node
     * 
     * @return The editables associated with this node
     */
    public Editables getEditables()
    {
        return mEditables;
    }

    /**
     * Get the icon to associate with the node
     * 
     * @return The icon to associate with the node, may be null
     */
    public Icon getIcon()
    {
        return mIcon;
    }
}
