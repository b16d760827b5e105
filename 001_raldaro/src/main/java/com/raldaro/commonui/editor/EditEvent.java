/*
 * Event telling EditListeners which of three outcomes an Editor produced, identified by an int id.
 */
package com.raldaro.commonui.editor;

import java.util.EventObject;

public class EditEvent extends EventObject {

    /**
     * EDIT_FIRST and EDIT_LAST bound the ids checked by asserts here and in fireEditEvent; a new
     * id must widen them.
     */
    public final static int EDIT_FIRST     = 0;
    public final static int EDIT_APPLIED   = 0;
    public final static int EDIT_CANCELLED = 1;
    public final static int EDIT_RESET     = 2;
    public final static int EDIT_LAST      = 2;

    private Editor mEditor;
    private int    mId;

    public EditEvent(Object source, Editor editor, int id) {
        super(source);
        assert editor != null : "editor is null";
        assert (id >= EDIT_FIRST && id <= EDIT_LAST) : "id is out of range";
        mEditor = editor;
        mId     = id;
    }

    public Editor getEditor() {
        return mEditor;
    }

    public int getId() {
        return mId;
    }
}
