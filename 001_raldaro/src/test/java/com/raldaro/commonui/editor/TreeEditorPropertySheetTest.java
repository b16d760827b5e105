/*
 * Builds a two-page property sheet, General and Limits, over a tree of EditablesTreeNodes. The
 * Limits page has an integer field limited to 1 to 10. The tests call doApply, doOkay and doCancel
 * directly and record the EditEvents. Sheet catches the HeadlessException from the error dialog
 * and keeps its message instead, so the tests can check whether an invalid entry stopped the
 * action. Calling edit first builds the tree component and installs the editor, even though it
 * then fails for lack of a display.
 */
package com.raldaro.commonui.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raldaro.commonui.editor.views.IntegerTextFieldView;
import com.raldaro.commonui.editor.views.TextFieldView;

import java.awt.Component;
import java.awt.HeadlessException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * C1: the property sheet's Apply, OK and Cancel, driven without showing its dialog.
 */
class TreeEditorPropertySheetTest {

	/** Records what the error dialog would show; headless, the dialog itself cannot open. */
	static class Sheet extends TreeEditorPropertySheet {
		/**
		 * Stays null until an invalid edit reaches the dialog, so a null value shows that no error
		 * was reported.
		 */
		String shownMessage;

		Sheet(DefaultMutableTreeNode root) {
			super("Options", root);
		}

		@Override
		protected boolean handleInvalidEdit(InvalidEditedValueException e, int view, int editable) {
			try {
				// The inherited handler does its own work before it tries to open the dialog; only
				// when that throws HeadlessException is the message kept here, and false is
				// returned so the caller stops as it would after the dialog.
				return super.handleInvalidEdit(e, view, editable);
			} catch (HeadlessException noDisplay) {
				shownMessage = e.getMessage();
				return false;
			}
		}
	}

	static class Field extends AbstractEditable {
		/**
		 * The stored value is returned unchanged by getValue; the edited value comes from the view
		 * passed to the constructor.
		 */
		final Object mValue;

		Field(String name, ValueView view, Object value) {
			super(name, name, view);
			mValue = value;
		}

		public Object getValue() {
			return mValue;
		}
	}

	/**
	 * Each page is its own EditorView and its own Editables, and it keeps the editor it was
	 * installed into so that tests can check installation.
	 */
	static class Page extends JPanel implements Editables, EditorView {
		final Editable[] mFields;
		Editor mEditor;

		Page(String name, Editable... fields) {
			setName(name);
			mFields = fields;
		}

		public Component getView() { return this; }
		public Editables getEditables() { return this; }
		public String getDescription() { return getName(); }
		public int getEditableCount() { return mFields.length; }
		public Editable getEditable(int i) { return mFields[i]; }
		public void installEditor(Editor editor) { mEditor = editor; }
		public void uninstallEditor(Editor editor) { }
	}

	private final List<String> mEvents = new ArrayList<>();
	private IntegerTextFieldView mCount;
	private Page mLimits;
	private Sheet mSheet;

	@BeforeEach
	void setUp() {
		// Width 4 and range 1 to 10, so "11" and "abc" are both rejected when the value is read.
		mCount = new IntegerTextFieldView(4, 1, 10);
		Page general = new Page("General", new Field("label", new TextFieldView(), "text"));
		mLimits = new Page("Limits", new Field("count", mCount, 5));
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		root.add(new EditablesTreeNode(general));
		root.add(new EditablesTreeNode(mLimits));
		mSheet = new Sheet(root);
		for (Page page : new Page[] { general, mLimits }) {
			mSheet.addEditorView(page);
			// The reset runs after the page has been added to the sheet and copies the field's
			// value into its view, so Limits starts at 5.
			page.mFields[0].resetEditedValue();
		}
		mSheet.addEditListener(new EditListener() {
			public void editApplied(EditEvent e) { record("applied", e); }
			public void editCancelled(EditEvent e) { record("cancelled", e); }
			public void editReset(EditEvent e) { record("reset", e); }
		});
	}

	private void record(String what, EditEvent e) {
		// Each event must come from the sheet itself.
		assertSame(mSheet, e.getEditor());
		mEvents.add(what);
	}

	@Test
	void applyOkAndCancelFireTheirEvents() {
		mCount.setText("7");
		mSheet.doApply();
		// OK applies the edits again and fires a second applied event, and Cancel then fires
		// cancelled; all three are recorded in order.
		mSheet.doOkay();
		mSheet.doCancel();

		assertEquals(List.of("applied", "applied", "cancelled"), mEvents);
		// The edited value 7 is read back as an Integer through the sheet's second page.
		assertEquals(7, mSheet.getEditorView(1).getEditables().getEditable(0).getEditedValue());
		assertNull(mSheet.shownMessage);
	}

	@Test
	void invalidIntegerStopsApplyAndOkWithItsMessage() {
		mCount.setText("abc");
		// Both Apply and OK stop at the invalid entry; no event fires, and the message names the
		// field's range.
		mSheet.doApply();
		mSheet.doOkay();

		assertEquals(List.of(), mEvents);
		assertEquals("Enter a number between 1 and 10.", mSheet.shownMessage);

		mCount.setText("11");
		// An out-of-range number is refused just like unreadable text.
		mSheet.doApply();
		assertEquals(List.of(), mEvents);
	}

	@Test
	void disabledOrIgnoredInvalidEditsDoNotStopApply() {
		mCount.setText("abc");
		// A disabled view's invalid text does not stop Apply.
		mCount.setEnabled(false);
		mSheet.doApply();

		mCount.setEnabled(true);
		// With invalid edits ignored, Apply goes ahead even though the enabled view still holds
		// "abc".
		mSheet.setIgnoreInvalidEdits(true);
		mSheet.doApply();

		assertEquals(List.of("applied", "applied"), mEvents);
		assertNull(mSheet.shownMessage);
	}

	@Test
	void invalidEntrySelectsItsPageInTheTree() {
		// edit() builds the tree and installs the pages before it needs a display for the dialog.
		assertThrows(HeadlessException.class, mSheet::edit);
		TreeEditor.EditorComponent component = (TreeEditor.EditorComponent) mSheet.getEditorComponent();
		assertSame(mSheet, mLimits.mEditor);
		// Before any error, tree row 0 is selected.
		assertEquals(0, component.getTree().getMinSelectionRow());

		mCount.setText("abc");
		mSheet.doApply();

		// The failed Apply selects tree row 1, the Limits page, and shows its view.
		assertEquals(1, component.getTree().getMinSelectionRow());
		assertSame(mLimits, component.getView());
		assertEquals(List.of(), mEvents);
	}

	@Test
	void selectingAViewByIndexShowsItBelowACollapsedNode() {
		Page top = new Page("Top"), middle = new Page("Middle"), deep = new Page("Deep");
		EditablesTreeNode middleNode = new EditablesTreeNode(middle);
		middleNode.add(new EditablesTreeNode(deep));
		EditablesTreeNode topNode = new EditablesTreeNode(top);
		topNode.add(middleNode);
		DefaultMutableTreeNode root = new DefaultMutableTreeNode();
		root.add(topNode);
		Sheet sheet = new Sheet(root);
		for (Page page : new Page[] { top, middle, deep }) {
			sheet.addEditorView(page);
		}
		assertThrows(HeadlessException.class, sheet::edit);

		// Index 2 is Deep, which sits below Middle under Top; selecting it still shows Deep even
		// though those nodes have not been expanded.
		sheet.setSelectedEditorView(2);

		assertSame(deep, ((TreeEditor.EditorComponent) sheet.getEditorComponent()).getView());
	}
}
