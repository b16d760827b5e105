/*
 * A menu, popup and toolbar container for the console action. Its own performAction does nothing.
 * Each presenter wraps the matching presenter of the shared StartConsoleAction instance in a JMenu
 * or JToolBar labelled from the "LBL_JProbe" bundle key, and only the main-menu version gets the
 * console icon.
 */
package com.raldaro.jprobe.ide.netbeans;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

import org.openide.cookies.SourceCookie;
import org.openide.loaders.DataFolder;
import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;
import org.openide.util.Utilities;
import org.openide.util.actions.CookieAction;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;

public class JProbeAction extends CookieAction {
    
    /**
     * The single shared StartConsoleAction whose presenters are nested below. The casts to
     * Presenter.Menu, Presenter.Popup and Presenter.Toolbar require it to implement each
     * interface, or a ClassCastException is thrown.
     */
    private static final SystemAction conAction = 
                    SystemAction.get(StartConsoleAction.class);
    
    
    /**
     * Choosing the parent item itself has no effect; all work happens in the nested console
     * action.
     */
    protected void performAction(Node[] activatedNodes) {
    }
    
    protected int mode() {
        // With MODE_ALL the action is enabled only when every activated node provides a cookie of
        // a class listed in cookieClasses.
        return CookieAction.MODE_ALL;
    }

    public String getName() {
        return NbBundle.getMessage(JProbeAction.class, "LBL_JProbe");
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(JProbeAction.class);
    }

    
    protected Class[] cookieClasses() {
        return new Class[] { 
                    DataFolder.class, 
                    SourceCookie.class
					};
    }
    
    /**
     * Creates a jmenu holding the console action's menu item.
     */
    public JMenuItem getMenuPresenter() {
        JMenu parentMenu = new JMenu(getName());
        
        parentMenu.setIcon(
            new ImageIcon(
                Utilities.loadImage(
                    "com/raldaro/jprobe/ide/netbeans/images/console.gif"
                )
            )
        );
        
        parentMenu.add(((Presenter.Menu)conAction).getMenuPresenter());

        return parentMenu;
    }

    /**
     * Creates a jmenu holding the console action's popup item.
     */
    public JMenuItem getPopupPresenter() {
        JMenu parentMenu = new JMenu(getName());

        parentMenu.add(((Presenter.Popup)conAction).getPopupPresenter());

        return parentMenu;
    }

    
    /**
     * Creates a toolbar holding the console action's toolbar component.
     */
    public Component getToolbarPresenter() {
        JToolBar toolbar = new JToolBar();

        toolbar.add(((Presenter.Toolbar)conAction).getToolbarPresenter());
        
        return toolbar;
    }

}
