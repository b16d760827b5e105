package com.raldaro.commonui.editor;

import java.util.EventListener;

/**
 * A EditListener receives notifications about edits to an Editor.
 */
public interface EditListener extends EventListener {

    /**
     * Called when the editor accepts the user's edits.
     * @param e The EditEvent object.
     */
    public abstract void editApplied(EditEvent e);

    /**
     * Called when the editor receives a request to cancel out of the
     * editing session.
     * @param e The EditEvent object.
     */
    public abstract void editCancelled(EditEvent e);

    /**
     * Called when the editor resets the user's edits to the values of
     * the editables.
     * @param e The EditEvent object.
     */
    public abstract void editReset(EditEvent e);
}
