package oracle.ide.controller;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

/**
 * Stand-in for JDeveloper's menu bar: a Swing JMenuBar for the IDE's main window. Opening a menu
 * asks the IdeAction of each item to update.
 */
public class Menubar {
    private final JMenuBar bar = new JMenuBar();

    public JMenu createMenu(String name, Integer mnemonic, float weight) {
        final JMenu menu = new JMenu(name);
        if (mnemonic != null)
            menu.setMnemonic(mnemonic.intValue());
        menu.addMenuListener(new MenuListener() {
            public void menuSelected(MenuEvent e) {
                for (int i = 0; i < menu.getItemCount(); i++) {
                    JMenuItem item = menu.getItem(i);
                    if (item != null && item.getAction() instanceof IdeAction)
                        ((IdeAction) item.getAction()).update();
                }
            }

            public void menuDeselected(MenuEvent e) {}

            public void menuCanceled(MenuEvent e) {}
        });
        return menu;
    }

    public JMenuItem createMenuItem(IdeAction action) {
        return new JMenuItem(action);
    }

    public void add(JMenu menu) {
        bar.add(menu);
    }

    /** The Swing menu bar the stand-in host puts in its main window. */
    public JMenuBar getJMenuBar() {
        return bar;
    }
}
