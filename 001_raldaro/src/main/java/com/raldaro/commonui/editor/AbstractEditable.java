/*
 * Base for an editable item that keeps a fixed name and description and hands its edited value to
 * a ValueView. getValue is left to subclasses, and resetting copies that current value back into
 * the view.
 */
package com.raldaro.commonui.editor;

import java.awt.Component;

public abstract class AbstractEditable implements Editable {

    private String mName;
    private String mDescription;
    private ValueView mValueView;

    /**
     * The asserts run only when assertions are enabled; otherwise null arguments are stored as
     * given.
     */
    public AbstractEditable(String name, String description, ValueView valueView) {
        assert name != null : "name is null";
        assert description != null : "description is null";
        assert valueView != null : "valueView is null";
        mName        = name;
        mDescription = description;
        mValueView   = valueView;
    }

    public String getName() {
        return mName;
    }

    public String getDescription() {
        return mDescription;
    }

    public Object getEditedValue()
    throws InvalidEditedValueException {
        return mValueView.getValue();
    }

    public void resetEditedValue() {
        mValueView.setValue(getValue());
    }

    public void highlightEditedValue() {
        mValueView.highlightView();
    }

    public Component getView() {
        return getValueView().getView();
    }

    public ValueView getValueView() {
        return mValueView;
    }
}
