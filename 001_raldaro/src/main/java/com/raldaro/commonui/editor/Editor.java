package com.raldaro.commonui.editor;

import javax.swing.event.ChangeListener;

/**
 * An editor that owns editor views, runs an editing session through edit(), and reports the
 * outcome through EditListener and change events.
 */
public interface Editor {

    public abstract void addEditListener(EditListener l);

    public abstract void removeEditListener(EditListener l);

    public abstract boolean isEditing();

    public abstract void edit();

    public abstract void addEditorView(EditorView editorView);

    public abstract void removeEditorView(EditorView editorView);

    /**
     * Best to stay in with customs of other components and fire the ChangeEvent when
     * the an edit changes. 
     * 
     * @param l The listener to add.
     */
    public abstract void addChangeListener(ChangeListener l);

    public abstract void removeChangeListener(ChangeListener l);

    /**
     * AbstractEditor uses index-based selection and does not implement this method itself.
     */
    public abstract EditorView getSelectedEditorView();
}
