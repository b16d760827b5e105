// Stand-in for NetBeans' org.openide.DialogDisplayer: real Swing dialogs with a display. Headless, notify
// prints the message, and a created dialog, when shown, is answered with its default button (for a panel
// holding a file chooser: its approve button with the chooser's current selection) and prints the answer.
package org.openide;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.lang.reflect.Field;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class DialogDisplayer {
    private static final DialogDisplayer DEFAULT = new DialogDisplayer();

    public static DialogDisplayer getDefault() {
        return DEFAULT;
    }

    public Object notify(NotifyDescriptor descriptor) {
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("[" + descriptor.getTitle() + "] " + descriptor.getMessage());
        } else {
            JOptionPane.showMessageDialog(null, descriptor.getMessage(), descriptor.getTitle(),
                    descriptor.getMessageType());
        }
        // Every message, even a question, is answered with OK here, unlike NetBeans, where notify
        // returns the option the user picked.
        descriptor.setValue(NotifyDescriptor.OK_OPTION);
        return NotifyDescriptor.OK_OPTION;
    }

    public Dialog createDialog(DialogDescriptor descriptor) {
        return GraphicsEnvironment.isHeadless() ? HeadlessDialog.create(descriptor) : swingDialog(descriptor);
    }

    private static Dialog swingDialog(final DialogDescriptor descriptor) {
        final JDialog dialog = new JDialog((Frame) null, descriptor.getTitle(), descriptor.isModal()) {
            public void setVisible(boolean visible) {
                super.setVisible(visible);
                if (!visible) {
                    dispose(); // a hidden dialog is done with
                }
            }
        };
        // The message must be a Component in this stub, unlike NetBeans, which also shows a String
        // or other object as the dialog's text.
        dialog.add((Component) descriptor.getMessage(), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        // A null options array throws here, unlike NetBeans, which falls back to its standard
        // buttons.
        for (final Object option : descriptor.getOptions()) {
            JButton button = option instanceof JButton ? (JButton) option : new JButton(String.valueOf(option));
            button.addActionListener(e -> {
                descriptor.setValue(option);
                if (descriptor.isClosingOption(option)) {
                    dialog.dispose();
                }
            });
            buttons.add(button);
            // Matched by identity, so only the same option object becomes the default button.
            if (option == descriptor.getInitialValue()) {
                dialog.getRootPane().setDefaultButton(button);
            }
        }
        dialog.add(buttons, BorderLayout.SOUTH);
        descriptor.setValue(NotifyDescriptor.CLOSED_OPTION);
        dialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                descriptor.setValue(NotifyDescriptor.CLOSED_OPTION);
            }
        });
        dialog.pack();
        dialog.setLocationRelativeTo(null);
        return dialog;
    }

    /**
     * A java.awt.Dialog cannot be constructed headless, so this one is allocated without running its
     * constructors; it only answers setVisible.
     */
    private static final class HeadlessDialog extends Dialog {
        private DialogDescriptor descriptor;

        private HeadlessDialog() {
            super((Frame) null);
        }

        static Dialog create(DialogDescriptor descriptor) {
            try {
                Field f = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
                f.setAccessible(true);
                Object unsafe = f.get(null);
                HeadlessDialog dialog = (HeadlessDialog) unsafe.getClass()
                        .getMethod("allocateInstance", Class.class).invoke(unsafe, HeadlessDialog.class);
                dialog.descriptor = descriptor;
                descriptor.setValue(NotifyDescriptor.CLOSED_OPTION);
                return dialog;
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        public void setVisible(boolean visible) {
            if (!visible) {
                return;
            }
            String answer;
            JFileChooser chooser = find(descriptor.getMessage(), JFileChooser.class);
            JComboBox<?> list = find(descriptor.getMessage(), JComboBox.class);
            Object initial = descriptor.getInitialValue();
            if (chooser != null) {
                File selected = chooser.getSelectedFile();
                answer = selected == null ? "closed, nothing selected" : "approved " + selected;
                if (selected != null) {
                    chooser.approveSelection();
                }
            } else if (initial != null) {
                descriptor.setValue(initial);
                answer = initial instanceof AbstractButton ? ((AbstractButton) initial).getText() : "" + initial;
            } else {
                answer = "closed";
            }
            if (list != null) {
                answer += " (selected: " + list.getSelectedItem() + ")";
            }
            System.out.println("[" + descriptor.getTitle() + "] " + answer);
        }

        private static <T> T find(Object component, Class<T> type) {
            if (type.isInstance(component)) {
                return type.cast(component);
            }
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    T found = find(child, type);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }
    }
}
