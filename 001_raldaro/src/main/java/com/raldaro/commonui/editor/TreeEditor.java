/*
 * Shows a tree of editable nodes beside a pane that holds the view for the selected node. The
 * first edit builds the component, installs this editor on each EditablesTreeNode and selects the
 * first row. Each selection looks up the registered EditorView whose Editables is the same object
 * as the node's, and swaps it into the pane. disposeEditor uninstalls the editor and drops the
 * component, so the next edit rebuilds it.
 */
package com.raldaro.commonui.editor;

import com.raldaro.commonui.panel.PreferredWidthPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.text.Position;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

public class TreeEditor extends AbstractEditor {

	private List mEditorViews = new ArrayList();
	private TreeNode mEditablesTreeNode;

	/**
	 Construct a TreeEditor.
	 @param title the title
	 @param editablesTreeNode the root node of the tree; the root itself is not shown
	 */
	public TreeEditor(String title, TreeNode editablesTreeNode) {
		this(null, title, editablesTreeNode);	
	}

	/**
	 Construct a TreeEditor.
	 @param owner the owning Frame
	 @param title the title
	 @param editablesTreeNode the root node of the tree; the root itself is not shown
	 */
	public TreeEditor(Frame owner, String title, TreeNode editablesTreeNode) {
		super(owner, title);
		assert editablesTreeNode != null : "editablesTreeNode is null";
		mEditablesTreeNode = editablesTreeNode;
	}

	@Override
	public void edit() {

		if (!hasEditorComponent()) {
			EditorComponent component = new EditorComponent();

			// Installation runs before the first row is selected, so views registered during it
			// are already listed when the selection listener looks them up.
			installEditor(mEditablesTreeNode, true);

			// Selecting the first visible row fires valueChanged, which fills the view pane.
			component.getTree().setSelectionRow(0);
			setEditorComponent(component);
		}

		super.edit();
	}

	@Override
	protected void disposeEditor() {
		super.disposeEditor();

		// Uninstalling mirrors the walk in edit. Clearing the component makes hasEditorComponent
		// false, so the next edit builds a fresh tree.
		if (hasEditorComponent()) {
			installEditor(mEditablesTreeNode, false);
			setEditorComponent(null);
		}
	}

	/**
	 * Walks the subtree depth-first, calling installEditor or uninstallEditor on the Editables of
	 * each EditablesTreeNode; other node types are only descended through.
	 */
	protected void installEditor(TreeNode treeNode, boolean doInstall) {
		if (treeNode instanceof EditablesTreeNode) {
			Editables e = ((EditablesTreeNode) treeNode).getEditables();

			if (doInstall) {
				e.installEditor(this);
			} else {
				e.uninstallEditor(this);
			}
		}

		for (int i = 0; i < treeNode.getChildCount(); i++) {
			installEditor(treeNode.getChildAt(i), doInstall);
		}
	}

	/**
	 Add an editorView.
	 @param editorView the editor view
	 */
	public void addEditorView(EditorView editorView) {
		if (editorView != null && !mEditorViews.contains(editorView)) {
			mEditorViews.add(editorView);
		}
	}

	/**
	 Remove an editorView.
	 @param editorView the editor view
	 */
	public void removeEditorView(EditorView editorView) {
		if (editorView != null && hasEditorViews()) {
			mEditorViews.remove(editorView);

			if (hasEditorComponent()) {
				EditorComponent component = (EditorComponent) getEditorComponent();

				// Views are matched by the identity of their component; if the removed view is on
				// screen, the pane is emptied.
				if (component.getView() == editorView.getView()) {
					component.setView(null);
				}
			}
		}
	}

	/**
	 * Returns the registered view whose component is the one now in the pane, compared by
	 * identity. Gives null when not editing, before any selection, or when the shown component
	 * belongs to no registered view.
	 */
	public EditorView getSelectedEditorView() {
		if (isEditing() && hasEditorComponent() && hasEditorViews()) {
			Component selectedComponent = ((EditorComponent) getEditorComponent()).getView();

			// Has there been a selection yet?
			if (selectedComponent != null) {
				for (int i = 0, viewCount = mEditorViews.size(); i < viewCount; i++) {
					EditorView currentView = (EditorView) mEditorViews.get(i);

					if (currentView.getView() == selectedComponent) {
						return currentView;
					}
				}
			}
		}

		return null;
	}

	public boolean hasEditorViews() {
		return getEditorViewCount() > 0;
	}

	public int getEditorViewCount() {
		return mEditorViews.size();
	}

	public EditorView getEditorView(int index) {
		return (EditorView) mEditorViews.get(index);
	}

	/**
	 * Does nothing until edit has built the component. An index outside the view list throws from
	 * getEditorView, and a view whose Editables is in no node selects nothing.
	 */
	public void setSelectedEditorView(int index) {
		if (!hasEditorComponent()) {
			return;
		}

		EditablesTreeNode node = findNodeFor(getEditorView(index).getEditables(), mEditablesTreeNode);

		if (node != null) {
			EditorComponent component = (EditorComponent) getEditorComponent();
			JTree tree = component.getTree();
			// The cast holds because JTree(TreeNode) builds a DefaultTreeModel. Collapsed ancestors
			// are expanded first, so the node has a row.
			DefaultTreeModel model = (DefaultTreeModel) tree.getModel();
			TreePath path = new TreePath(model.getPathToRoot(node));
			tree.makeVisible(path);
			int row = tree.getRowForPath(path);

			tree.setSelectionRow(row);
		}
	}

	/**
	 * Searches depth-first in pre-order and returns the first EditablesTreeNode whose Editables is
	 * the same object, or null if none matches.
	 */
	private EditablesTreeNode findNodeFor(Editables editables, TreeNode startTreeNode) {
		if (startTreeNode instanceof EditablesTreeNode && ((EditablesTreeNode) startTreeNode).getEditables() == editables) {
			return (EditablesTreeNode) startTreeNode;
		}

		EditablesTreeNode node = null;

		for (int i = 0; i < startTreeNode.getChildCount(); i++) {
			node = findNodeFor(editables, startTreeNode.getChildAt(i));

			if (node != null) {
				break;
			}
		}

		return node;
	}

	/**
	 * The tree sits in a lowered, white, width-limited panel on the left, and the current view
	 * sits to its right in a horizontal box.
	 */
	protected class EditorComponent extends JPanel implements TreeSelectionListener {

		private JTree mTree;
		private JPanel mSplitPane;
		private Component mView;

		protected EditorComponent() {
			setLayout(new GridLayout(1, 1));

			// Returning null from getNextMatch stops typed keys from moving the selection to a row
			// whose text starts with them.
			mTree = new JTree(mEditablesTreeNode) {
				@Override
				public TreePath getNextMatch(String prefix, int startingRow, Position.Bias bias) {
					return null;
				}
			};

			mTree.putClientProperty("JTree.lineStyle", "Angled");

			mTree.setBorder(new EmptyBorder(5, 5, 5, 5));
			mTree.setRootVisible(false);
			mTree.setCellRenderer(new CustomTreeCellRenderer());
			mTree.addTreeSelectionListener(this);
			mTree.setAlignmentY(Component.TOP_ALIGNMENT);

			JPanel treeComponent = new PreferredWidthPanel();
			treeComponent.setLayout(new BorderLayout());
			treeComponent.setBorder(new BevelBorder(BevelBorder.LOWERED));
			treeComponent.setBackground(Color.white);
			treeComponent.add(mTree, BorderLayout.NORTH);

			mSplitPane = new JPanel();
			mSplitPane.setLayout(new BoxLayout(mSplitPane, BoxLayout.X_AXIS));
			mSplitPane.add(treeComponent);

			mView = new JPanel();
			mSplitPane.add(mView);
			add(mSplitPane);

			// Going from the last row to the first keeps the index of each unvisited row
			// unchanged, because expanding a row inserts its children after it. Rows revealed
			// during the loop are not expanded here.
			for (int i = mTree.getRowCount() - 1; i >= 0; i--) {
				mTree.expandRow(i);
			}
		}

		public JTree getTree() {
			return mTree;
		}

		protected Component getView() {
			return mView;
		}

		/**
		 * Replaces whatever is in the right-hand slot, the placeholder included; null leaves only
		 * the tree. Revalidate and repaint are needed because the box is already laid out.
		 */
		protected void setView(EditorView value) {
			if (mView != null) {
				mSplitPane.remove(mView);
				mView = null;
			}

			if (value != null) {
				mView = value.getView();

				if (mView instanceof JComponent) {
					((JComponent) mView).setAlignmentY(Component.TOP_ALIGNMENT);
				}

				mSplitPane.add(mView);
			}

			mSplitPane.revalidate();
			mSplitPane.repaint();
		}

		/**
		 * Picks the first registered view whose Editables is the same object as the selected
		 * node's; with no match or no path, the pane is cleared.
		 */
		public void valueChanged(TreeSelectionEvent e) {
			EditorView newView = null;

			if (e.getPath() != null) {
				Editables editables = ((EditablesTreeNode) e.getPath().getLastPathComponent()).getEditables();

				if (editables != null) {
					for (int i = 0, viewCount = getEditorViewCount(); i < viewCount; i++) {
						if (getEditorView(i).getEditables() == editables) {
							newView = getEditorView(i);
							break;
						}
					}
				}
			}

			setView(newView);
		}
	}

	protected class CustomTreeCellRenderer extends DefaultTreeCellRenderer {
		public Component getTreeCellRendererComponent(JTree tree, Object object, boolean sel, boolean expanded, boolean leaf, int row,
				boolean hasFocus) {
			// The label shows the node's Editables name, and the node's own icon replaces the
			// default one only when it is set.
			EditablesTreeNode node = (EditablesTreeNode) object;

			super.getTreeCellRendererComponent(tree, node.getEditables().getName(), sel, expanded, leaf, row, hasFocus);

			if (node.getIcon() != null) {
				setIcon(node.getIcon());
			}

			return this;
		}
	}
}
