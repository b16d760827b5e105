/*
 * Unchecked exception declared by Editable.getEditedValue to reject input; AbstractEditor shows
 * its message to the user, and it can carry the offending component.
 */
package com.raldaro.commonui.editor;

import java.awt.Component;

/**
 * An exception indicating the value of an editable is invalid.
 */
public class InvalidEditedValueException extends RuntimeException {

    private Component mEditSource;

    public InvalidEditedValueException() {
        super();
    }

    public InvalidEditedValueException(String message) {
        super(message);
    }

    public InvalidEditedValueException(String message, Component editSource) {
        super(message);
        mEditSource = editSource;
    }

    /**
     * Null unless the two-argument constructor supplied a component.
     */
    public Component getEditSource() {
        return mEditSource;
    }
}
