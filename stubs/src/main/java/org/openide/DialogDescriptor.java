// Stand-in for NetBeans' org.openide.DialogDescriptor: a dialog's panel, title, buttons and default button.
package org.openide;

import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JOptionPane;

import org.openide.util.HelpCtx;

public class DialogDescriptor extends NotifyDescriptor {
    private final boolean modal;
    private final Object[] options;
    private final Object initialValue;
    private Object[] closingOptions;

    /**
     * The alignment, help and button listener arguments are dropped in this stub, so bl hears no
     * button presses, unlike NetBeans, where it is told of each one.
     */
    public DialogDescriptor(Object innerPane, String title, boolean modal, Object[] options,
            Object initialValue, int optionsAlign, HelpCtx helpCtx, ActionListener bl) {
        super(innerPane, title, JOptionPane.PLAIN_MESSAGE);
        this.modal = modal;
        this.options = options;
        this.initialValue = initialValue;
        this.closingOptions = options;
    }

    public boolean isModal() {
        return modal;
    }

    public Object[] getOptions() {
        return options;
    }

    /** The default button. */
    public Object getInitialValue() {
        return initialValue;
    }

    public void setClosingOptions(Object[] closingOptions) {
        this.closingOptions = closingOptions;
    }

    public boolean isClosingOption(Object option) {
        return Arrays.asList(closingOptions).contains(option);
    }
}
