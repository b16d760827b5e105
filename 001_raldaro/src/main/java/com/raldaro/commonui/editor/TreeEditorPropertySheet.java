/*
 * Tree editor whose Apply button starts disabled, is enabled by setDirty(true) while the window is
 * visible, and is disabled again after each apply.
 */
package com.raldaro.commonui.editor;

import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.tree.TreeNode;

public class TreeEditorPropertySheet extends TreeEditor implements DirtyListener {

	public TreeEditorPropertySheet(String title, TreeNode rootNode) {
		super(title, rootNode);
	}

	public TreeEditorPropertySheet(Frame owner, String title, TreeNode treeNode) {
		super(owner, title, treeNode);
	}

	@Override
	protected void doApply() {
		super.doApply();

		// After applying, the editor is no longer dirty.
		setDirty(false);
	}

	@Override
	protected JButton createApplyButton() {
		JButton button = super.createApplyButton();
		button.setEnabled(false);

		return button;
	}

	public void setDirty(boolean isDirty) {
		JButton button = getApplyButton();
		boolean hasWindow = super.isVisible();

		// Calls made before the button exists or while the window is hidden change nothing.
		if (button != null && hasWindow) {
			button.setEnabled(isDirty);
		}
	}
}
