/*
 * Pairs a displayed component with the Editables group it shows.
 */
package com.raldaro.commonui.editor;

import java.awt.Component;

public interface EditorView {

    public abstract Component getView();

    public abstract Editables getEditables();
}
