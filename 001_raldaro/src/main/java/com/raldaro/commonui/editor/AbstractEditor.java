/*
 * Builds and runs a modal dialog around a subclass-supplied editor component, with buttons and
 * keys routed to overridable do* callbacks. edit() creates the dialog lazily through initDialog,
 * then resets, centers and shows it. Apply and OK first run checkAllEdits, which asks each enabled
 * editable in every editor view for its edited value and stops at an invalid one unless invalid
 * edits are ignored. Outcomes reach EditListeners as EditEvents, while ChangeListeners share the
 * same listener list. OK and Cancel dispose a showing dialog and drop it, so the next edit()
 * builds a new one.
 */
package com.raldaro.commonui.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public abstract class AbstractEditor implements Editor {

    private Frame mOwner;
    private String mTitle;
    /**
     * Created on the first edit() and set back to null when disposeEditor closes it while showing.
     */
    private JDialog mDialog;
    /**
     * Null until initDialog runs, which setEditorComponent checks before touching the pane.
     */
    private JPanel mContentPane;
    private Component mEditorComponent;
    private JButton mResetButton;
    private JButton mApplyButton;
    private JButton mOkButton;
    private JButton mCancelButton;
    private JButton mHelpButton;
    /**
     * Holds both EditListener and ChangeListener registrations as class and listener pairs.
     */
    private EventListenerList mListeners = new EventListenerList();
    protected ChangeListener mChangeListener = null;
    /**
     * Created on the first fireStateChanged and reused for every later notification, since its
     * only state is the source.
     */
    protected transient ChangeEvent mChangeEvent = null;
    /**
     * When true, handleInvalidEdit accepts every failure, so checkAllEdits returns true and Apply
     * and OK always proceed.
     */
    protected boolean mIgnoreInvalidEdits;
    /**
     * Read only inside initDialog, so changing it after the dialog exists has no effect until a
     * new dialog is built.
     */
    private boolean mIsResizable;

    public AbstractEditor(String title) {
        this(null, title);
    }

    public AbstractEditor(Frame owner, String title) {
        mOwner = owner;
        // A null title becomes empty so initDialog never passes null to setTitle.
        mTitle = title == null ? "" : title;
    }
    
    public JButton getApplyButton() {
        return mApplyButton;
    }
    
    public boolean isVisible() {
        if(null != mDialog) {
            return mDialog.isVisible();
        }
        return false;
    }

    // Editor interface ---------------------------------------------------------------------------

    public abstract int getEditorViewCount();

    public abstract EditorView getEditorView(int index);

    public abstract void setSelectedEditorView(int index);

    // Callback methods (can be overridden) -------------------------------------------------------

    protected void doReset() {
        // Only fires EDIT_RESET; restoring field values is left to listeners or overrides.
        fireEditEvent(EditEvent.EDIT_RESET);
    }

    protected void doApply() {
        // Listeners hear about Apply only when the edits pass checking; the dialog stays open
        // either way.
        if (checkAllEdits()) {
            fireEditEvent(EditEvent.EDIT_APPLIED);
        }
    }

    protected void doOkay() {
        // If checking fails nothing is fired and the dialog stays open with the error shown.
        if (checkAllEdits()) {
            fireEditEvent(EditEvent.EDIT_APPLIED);
            disposeEditor();
        }
    }

    protected void doCancel() {
        // Cancel fires without checking edits, so invalid input never blocks closing.
        fireEditEvent(EditEvent.EDIT_CANCELLED);
        disposeEditor();
    }

    /**
     * Empty by default, so the Help button and F1 do nothing unless overridden.
     */
    protected void doHelp() {
    }

    // Listener methods ---------------------------------------------------------------------------

    public void addEditListener(EditListener l) {
        // fireEditEvent walks listeners from the end, so the most recently added listener is
        // notified first.
        mListeners.add(EditListener.class, l);
    }

    public void removeEditListener(EditListener l) {
        mListeners.remove(EditListener.class, l);
    }

    /**
     * Like isVisible, this reports false before the first edit() and after the dialog has been
     * disposed.
     */
    public boolean isEditing() {
        if(mDialog != null) {
            return mDialog.isShowing();
        }
        return false;
    }

    // Editor interface ---------------------------------------------------------------------------

    public void edit() {

        // initDialog packs the dialog, so its preferred size is known before center clamps it.
        if (mDialog == null) {
            mDialog = new JDialog(mOwner);
            initDialog(mDialog);
        }

        // If the dialog is already showing, ignore this call.

        if (mDialog.isShowing()) {
            // A repeated call while the dialog is up returns without resetting, so pending edits
            // survive.
            return;
        }

        // Discard any edits and center the dialog.

        doReset();
        // doReset runs before showing so listeners can load current values into the views.
        center(mDialog);

        // Modally show the dialog.

        mDialog.show();
    }

    /**
     * Shrinks the dialog to fit the screen, then centers it. Example: on a 1280x1024 screen a
     * 1400x600 dialog becomes 1280x600 at (0, 212).
     */
    private void center(JDialog dialog) {
        Dimension dimension = dialog.getToolkit().getScreenSize();
        int width = Math.min(dimension.width, dialog.getWidth());
        int height = Math.min(dimension.height, dialog.getHeight());
        dialog.setSize(width, height);
        dialog.setLocation(
            dimension.width / 2 - (width / 2),
            dimension.height / 2 - (height / 2));
    }

    /**
     * Calls getEditedValue only to let it throw; the returned value is discarded. Views and
     * editables are visited in index order, and disabled views are skipped. With no views or no
     * editables the result is true.
     */
    protected boolean checkAllEdits() {

        int i = 0;
        int j = 0;
        Editables editables = null;
        Editable editable = null;

        for (i = 0; i < getEditorViewCount(); i++) {
            editables = getEditorView(i).getEditables();
            for (j = 0; j < editables.getEditableCount(); j++) {
                try {
                    editable = editables.getEditable(j);
                    if (editable.getView().isEnabled()) {
                        editable.getEditedValue();
                    }
                } catch (InvalidEditedValueException e) {
                    // A false result stops the walk at the first unaccepted failure, leaving later
                    // editables unchecked.
                    if (handleInvalidEdit(e, i, j) == false) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Returns true to keep checking. Otherwise it selects the view first so the highlighted field
     * is on screen, then shows the exception message in a modal error box owned by that view, and
     * returns false.
     */
    protected boolean handleInvalidEdit(InvalidEditedValueException e, int editorViewIndex, int editableIndex) {

        if (getIgnoreInvalidEdits()) {
            return true;
        }

        // Select the edit view that contains the invalid edit.

        setSelectedEditorView(editorViewIndex);
        EditorView editorView = getEditorView(editorViewIndex);

        // Highlight and focus the invalid edit.

        editorView.getEditables().getEditable(editableIndex).highlightEditedValue();

        // Display error message.

        JOptionPane.showMessageDialog(editorView.getView(),
            e.getMessage(), "Invalid Input", JOptionPane.ERROR_MESSAGE);
        
        return false;
    }

    public void setIsResizable(boolean b) {
        mIsResizable = b;
    }

    public boolean getIsResizable() {
        return mIsResizable;
    }

    public void setIgnoreInvalidEdits(boolean b) {
        mIgnoreInvalidEdits = b;
    }

    public boolean getIgnoreInvalidEdits() {
        return mIgnoreInvalidEdits;
    }

    /**
     * A dialog that exists but is hidden is neither disposed nor cleared, so the next edit()
     * reuses it.
     */
    protected void disposeEditor() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dispose();
                mDialog = null;
            }
        }
    }

    /**
     * The event is created lazily, so none is built when no EditListener is registered, and one
     * instance is shared by all listeners.
     */
    protected void fireEditEvent(int id) {

        assert (id >= EditEvent.EDIT_FIRST && id <= EditEvent.EDIT_LAST) : "id is out of range";

        Object[] listeners = mListeners.getListenerList();
        EditListener listener = null;
        EditEvent event = null;
        // The array is laid out as class, listener, class, listener; with listeners A then B the
        // length is 4, so i=2 reaches B before i=0 reaches A.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == EditListener.class) {
                if (event == null) {
                    event = new EditEvent(this, this, id);
                }
                listener = (EditListener)listeners[i+1];
                switch (id) {
                    case EditEvent.EDIT_APPLIED:
                        listener.editApplied(event);
                        break;
                    case EditEvent.EDIT_CANCELLED:
                        listener.editCancelled(event);
                        break;
                    case EditEvent.EDIT_RESET:
                        listener.editReset(event);
                        break;
                }
            }
        }
    }

    /*
    ** ChangeListener support
    */
    public void addChangeListener(ChangeListener l) {
        mListeners.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        mListeners.remove(ChangeListener.class, l);
    }

    /**
     * Uses the same reverse pair walk as fireEditEvent, reusing one cached ChangeEvent.
     */
    protected void fireStateChanged() {
        Object[] listeners = mListeners.getListenerList();
        ChangeListener listener = null;
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i] == ChangeListener.class) {
                if (mChangeEvent == null)
                    mChangeEvent = new ChangeEvent(this);
                listener = (ChangeListener)listeners[i+1];
                listener.stateChanged(mChangeEvent);
            }
        }
    }

    // Protected methods --------------------------------------------------------------------------

    protected boolean hasEditorComponent() {
        return getEditorComponent() != null;
    }

    protected Component getEditorComponent() {
        return mEditorComponent;
    }

    /**
     * Before initDialog the component is only stored, and initDialog adds it later; afterwards the
     * old component is swapped out of the CENTER region, and passing null just removes it.
     */
    protected void setEditorComponent(Component component) {
        boolean initializedContentPane = mContentPane != null;
        if (initializedContentPane && (hasEditorComponent())) {
            mContentPane.remove(mEditorComponent);
        }
        mEditorComponent = component;
        if (initializedContentPane && (hasEditorComponent())) {
            mContentPane.add(mEditorComponent, BorderLayout.CENTER);
        }
    }

    // Dialog creation ----------------------------------------------------------------------------

    protected void initDialog(JDialog dialog) {

        // Initialize dialog characteristics.

        dialog.setTitle(mTitle);
        dialog.setModal(true);
        dialog.setResizable(getIsResizable());

        // Listen for the close window event.

        dialog.addWindowListener(
            new WindowAdapter() {
                // The window's close button goes through doCancel, so listeners get EDIT_CANCELLED
                // as with the Cancel button.
                public void windowClosing(WindowEvent e) {
                    doCancel();
                }
            }
        );

        // Create an action listener that is shared among the buttons.

        ActionListener actionListener = new ActionListener() {
            // Dispatches by identity against the button fields read at event time, so each
            // create*Button must return a distinct instance.
            public void actionPerformed(ActionEvent e) {
                Object source = e.getSource();
                if (source == mResetButton) {
                    doReset();
                } else if (source == mApplyButton) {
                    doApply();
                } else if (source == mOkButton) {
                    doOkay();
                } else if (source == mCancelButton) {
                    doCancel();
                } else if (source == mHelpButton) {
                    doHelp();
                }
            }
        };

        // Create the buttons that appear on the dialog.

        mResetButton = createResetButton();
        mApplyButton = createApplyButton();
        mOkButton = createOkButton();
        mCancelButton = createCancelButton();
        mHelpButton = createHelpButton();

        // Create an array to hold each button.

        JButton[] buttons = new JButton[] {
            mApplyButton, mOkButton, mCancelButton, mHelpButton
        };

        // Layout the action buttons (apply, OK, cancel, help) in a row.

        JPanel actionButtons = new JPanel();
        // Rows 1 and columns 0 give a single row of equal-width cells, one per button, with 5
        // pixel gaps.
        actionButtons.setLayout(new GridLayout(1, 0, 5, 5));

        // Add any addition buttons to the row also.

        JButton[] additionalButtons = getAdditionalButtons();
        for (int i = 0; i < additionalButtons.length; i++) {
            actionButtons.add(additionalButtons[i]);
        }

        // Add each button to the row and listen for invocation action.

        for (int i = 0; i < buttons.length; i++) {
            actionButtons.add(buttons[i]);
            listenTo(buttons[i], actionListener);
        }

        // Add the action button row to the button region of the dialog.

        JPanel buttonPane = new JPanel();
        // A right-aligned FlowLayout keeps the grid at its preferred size instead of stretching it
        // across the SOUTH region.
        buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
        buttonPane.add(actionButtons);

        // Layout the content pane.

        mContentPane = new JPanel();
        // A vertical gap of 10 separates the editor component from the button row inside a 10
        // pixel margin.
        mContentPane.setLayout(new BorderLayout(0, 10));
        mContentPane.setBorder(new EmptyBorder(10, 10, 10, 10));
        mContentPane.add(buttonPane, BorderLayout.SOUTH);

        if (mEditorComponent != null) {
            // Added without a constraint, so BorderLayout places it in CENTER.
            mContentPane.add(mEditorComponent);
        }

        dialog.setContentPane(mContentPane);

        // Bind F1 to help and ESCAPE to close through the input and action maps.
        AbstractAction action = new InternalAction();
        // WHEN_IN_FOCUSED_WINDOW makes F1 and ESCAPE work whichever child has focus, and the NAME
        // value doubles as the action map key that InternalAction tests.
        action.putValue(AbstractAction.NAME, "HelpAction");
        KeyStroke helpKey = KeyStroke.getKeyStroke("pressed F1");
        mContentPane.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(helpKey, "HelpAction");
        mContentPane.getActionMap().put("HelpAction", action);

        action = new InternalAction();
        action.putValue(AbstractAction.NAME, "CloseAction");
        KeyStroke closeKey = KeyStroke.getKeyStroke("pressed ESCAPE");
        mContentPane.getInputMap(javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW).put(closeKey, "CloseAction");
        mContentPane.getActionMap().put("CloseAction", action);

        // Make the OK button the default button.
        dialog.getRootPane().setDefaultButton(mOkButton);

        // Pack the dialog.
        dialog.pack();
    }

    /**
     * Hook that lets subclasses wrap or replace how each row button is wired.
     */
    protected void listenTo(JButton button, ActionListener listener) {
        button.addActionListener(listener);
    }

    protected JButton[] getAdditionalButtons() {
        // Must not return null, because initDialog reads its length.
        return new JButton[] { };
    }

    // Dialog button creation ---------------------------------------------------------------------

    protected JButton createResetButton() {
        return createCommandButton("Reset", 'r');
    }

    protected JButton createApplyButton() {
        return createCommandButton("Apply", 'a');
    }

    protected JButton createOkButton() {
        return createCommandButton("OK", 'o');
    }

    protected JButton createCancelButton() {
        return createCommandButton("Cancel", 'c');
    }

    protected JButton createHelpButton() {
        return createCommandButton("Help", 'h');
    }

    protected JButton createCommandButton(String text, char mnemonic) {
        JButton button = new JButton(text);
        // The mnemonic lets Alt plus the letter press the button.
        button.setMnemonic(mnemonic);
        return button;
    }

    /**
     * ESCAPE goes through doCancel, so it behaves like the Cancel button, firing EDIT_CANCELLED
     * and disposing.
     */
    private class InternalAction extends AbstractAction {
        public void actionPerformed(ActionEvent evt) {
            if (getValue(AbstractAction.NAME).equals("CloseAction")) {
                doCancel();
            } else if (getValue(AbstractAction.NAME).equals("HelpAction")) { 
                doHelp();
            }
        }
    }

    

}
