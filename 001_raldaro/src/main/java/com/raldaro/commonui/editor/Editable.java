package com.raldaro.commonui.editor;

import java.awt.Component;

public interface Editable {

    public abstract String getName();

    public abstract String getDescription();

    /**
     * The stored value. getEditedValue returns what the view holds and may throw when that input
     * is invalid.
     */
    public abstract Object getValue();

    public abstract Object getEditedValue() throws InvalidEditedValueException;

    // Reset the edited value. Cause the edited value to be set
    // with the current value.

    public abstract void resetEditedValue();

    public abstract void highlightEditedValue();

    public abstract Component getView();
}
