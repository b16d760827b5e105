// Stand-in for NetBeans' org.openide.util.actions.Presenter: an action's menu, popup and toolbar components.
package org.openide.util.actions;

import java.awt.Component;

import javax.swing.JMenuItem;

public interface Presenter {
    interface Menu extends Presenter {
        JMenuItem getMenuPresenter();
    }

    interface Popup extends Presenter {
        JMenuItem getPopupPresenter();
    }

    interface Toolbar extends Presenter {
        Component getToolbarPresenter();
    }
}
