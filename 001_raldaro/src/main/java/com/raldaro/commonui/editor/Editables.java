/*
 * A named group of Editable items indexed from 0 to getEditableCount() minus one, which
 * checkAllEdits walks in order.
 */
package com.raldaro.commonui.editor;

public interface Editables {

    public abstract String getName();

    public abstract String getDescription();

    public abstract int getEditableCount();

    public abstract Editable getEditable(int i);

    public abstract void installEditor(Editor editor);

    public abstract void uninstallEditor(Editor editor);
}
