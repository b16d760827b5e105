package com.raldaro.jprobe.plugin.intellij;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import java.awt.BorderLayout;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.text.Document;

/**
 * Creates the JProbe output tool window and appends messages to it.
 */
public class AddToolAction extends AnAction {
    private static Icon icon = null;
    private static final Logger LOGGER = Logger.getInstance(AddToolAction.class.getName());

    /**
     * Create a new action.
     */
    public AddToolAction() {
        super("Add Tool Test");
    }

    /**
     * Actually perform the action
     *
     * @param event the event that happened
     */
    public void actionPerformed(AnActionEvent event) {
        // Registers the window in every open project, not only the one the event came from.
        ProjectManager pm = ProjectManager.getInstance();
        Project[] projects = pm.getOpenProjects();
        for (int i = 0; i < projects.length; i++) {
            Project project = projects[i];
            initToolWindow(project);
        }
    }

    public static final String JPROBE_TOOL_WINDOW = "JProbe";
    /**
     * Maps each Project to the scroll pane holding its output area. It is shared by append and
     * initToolWindow, so text appended before the window exists shows up once the window is
     * registered. An entry goes once its project is no longer used.
     */
    private static Map scrollPaneMap = new WeakHashMap();

    /**
     * Appends text plus a newline to the project's output area, creating the area on first use.
     */
    public static void append(String text, Project project) {
        JTextArea ta = null;
        JScrollPane scrollPane = (JScrollPane) scrollPaneMap.get(project);
        if (scrollPane == null) {
            ta = new JTextArea();
            scrollPane = new JScrollPane(ta);
            scrollPaneMap.put(project, scrollPane);
        }
        // The area is read back from the viewport on both paths, so it must remain the scroll
        // pane's view.
        ta = (JTextArea) scrollPane.getViewport().getView();
        ta.append(text);
        ta.append("\n");
        Document d = ta.getDocument();
        // An empty selection at the document end moves the caret past the last character.
        ta.select(d.getLength(), d.getLength());
    }

    /**
     * Registers the JProbe window at most once per project. It returns early when a window with
     * that id is already registered.
     */
    private void initToolWindow(Project project) {
        ToolWindowManager toolWindowManager = ToolWindowManager.getInstance(project);
        try {
            // look up to see if the tool window is already registered
            ToolWindow myToolWindow = toolWindowManager.getToolWindow(JPROBE_TOOL_WINDOW);
            if (myToolWindow != null) {
                return;
            }
            // create a panel
            JScrollPane scrollPane = (JScrollPane) scrollPaneMap.get(project);
            if (scrollPane == null) {
                JTextArea ta = new JTextArea();
                scrollPane = new JScrollPane(ta);
                scrollPaneMap.put(project, scrollPane);
            }
            JPanel myContentPanel = new JPanel(new BorderLayout());
            myContentPanel.setBackground(UIManager.getColor("Tree.textBackground"));
            myContentPanel.add(scrollPane, BorderLayout.CENTER);
            myToolWindow = toolWindowManager.registerToolWindow(JPROBE_TOOL_WINDOW, true, ToolWindowAnchor.RIGHT);

            Content ctn = myToolWindow.getContentManager().getFactory().createContent(myContentPanel, "Content String", false);
            myToolWindow.getContentManager().addContent(ctn);

            myToolWindow.setTitle("Plugin Output Window");

            // The icon is loaded once and cached in a static field also used by update.
            if (icon == null) {
                URL resource = ConsoleAction.class.getResource("/images/console.gif");
                icon = new ImageIcon(resource);
            }
            myToolWindow.setIcon(icon);
        } catch (Exception e) {
            // Failures are only logged, so actionPerformed still goes on to the remaining
            // projects.
            LOGGER.error(e);
        }
    }

    /**
     * Do any setup we need when updating the action.
     *
     * @param event the event
     */
    @Override
    public void update(AnActionEvent event) {
        super.update(event);

        Presentation presentation = event.getPresentation();

        // Only the main toolbar placement receives the icon.
        if (ActionPlaces.MAIN_TOOLBAR.equals(event.getPlace())) {
            if (icon == null) {
                URL resource = ConsoleAction.class.getResource("/images/console.gif");
                icon = new ImageIcon(resource);
            }
            presentation.setIcon(icon);
        }
    }
}
