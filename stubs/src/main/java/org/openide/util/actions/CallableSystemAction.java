// Stand-in for NetBeans' org.openide.util.actions.CallableSystemAction: an action with menu, popup and
// toolbar presenters whose items run it, on a thread of its own when it is asynchronous.
package org.openide.util.actions;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public abstract class CallableSystemAction extends SystemAction
        implements Presenter.Menu, Presenter.Popup, Presenter.Toolbar {
    /** Asynchronous runs, and every thread they start, belong to this group. */
    private static final ThreadGroup PERFORMERS = new ThreadGroup("RequestProcessor");

    public abstract void performAction();

    protected boolean asynchronous() {
        return true;
    }

    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) {
            return;
        }
        if (asynchronous()) {
            new Thread(PERFORMERS, this::performAction, getName()).start();
        } else {
            performAction();
        }
    }

    public JMenuItem getMenuPresenter() {
        return item(new JMenuItem(getName()));
    }

    public JMenuItem getPopupPresenter() {
        return item(new JMenuItem(getName()));
    }

    public Component getToolbarPresenter() {
        return item(new JButton(getName()));
    }

    private <B extends AbstractButton> B item(B button) {
        button.setEnabled(isEnabled());
        button.addActionListener(this);
        return button;
    }

    /** Stand-in IDE hook: waits until the asynchronous runs and the threads they started have ended. */
    public static void waitFinished() throws InterruptedException {
        for (;;) {
            Thread[] threads = new Thread[PERFORMERS.activeCount() + 8];
            Thread running = null;
            for (int i = PERFORMERS.enumerate(threads) - 1; i >= 0; i--) {
                if (!threads[i].isDaemon()) {
                    running = threads[i];
                }
            }
            if (running == null) {
                return;
            }
            running.join();
        }
    }
}
