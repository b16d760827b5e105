package com.raldaro.jprobe.ide.netbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JToolBar;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;

class JProbeActionTest extends StandInIdeTest {
    /** N5: the JProbe menu, the popups of Java sources and folders and the toolbar hold Console, which starts it. */
    @Test
    void presentersHoldTheConsoleAction() throws Exception {
        Node main = node(builtJ2SE(), "src/example/Hello.java");
        JMenu menu = (JMenu) registered(JProbeAction.class, "Menu/Tools").getMenuPresenter();
        assertEquals("JProbe", menu.getText());
        assertNotNull(menu.getIcon());
        assertEquals("Console", menu.getItem(0).getText());
        // The folder name is the assertion message, so a failure names the popup folder that lacks
        // Console.
        for (String folder : new String[] { "Loaders/text/x-java/Actions", "Loaders/folder/any/Actions" }) {
            JMenu popup = (JMenu) registered(JProbeAction.class, folder).getPopupPresenter();
            assertEquals("Console", popup.getItem(0).getText(), folder);
        }
        JToolBar toolbar = (JToolBar) registered(JProbeAction.class, "Toolbars").getToolbarPresenter();

        // perform appends only the log lines added during this click, so the toolbar result cannot
        // pass on the menu click's log line.
        String fromMenu = perform(menu.getItem(0)::doClick, main);
        String fromToolbar = perform(((AbstractButton) toolbar.getComponent(0))::doClick, main);

        assertTrue(fromMenu.contains("log> jpconsole " + JPL.getPath()), fromMenu);
        assertTrue(fromToolbar.contains("log> jpconsole " + JPL.getPath()), fromToolbar);
    }
}
