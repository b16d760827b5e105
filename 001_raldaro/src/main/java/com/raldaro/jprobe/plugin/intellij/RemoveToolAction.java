/*
 * IntelliJ action that removes the tool window registered under AddToolAction.JPROBE_TOOL_WINDOW
 * from every currently open project.
 */
package com.raldaro.jprobe.plugin.intellij;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.ToolWindowManager;

public class RemoveToolAction extends AnAction {

    public RemoveToolAction() {
        // The string is the text the action shows in menus.
        super("Remove Tool Test");
    }

    public void actionPerformed(AnActionEvent event) {
        // The project list is read on each invocation, so projects opened later are covered too.
        Project[] projects = ProjectManager.getInstance().getOpenProjects();
        for (int i = 0; i < projects.length; i++) {
            unregisterToolWindow(projects[i]);
        }
    }

    private void unregisterToolWindow(Project project) {
        try {
            // Errors are caught per project, so one failure does not stop the loop from reaching
            // the remaining projects.
            ToolWindowManager.getInstance(project).unregisterToolWindow(AddToolAction.JPROBE_TOOL_WINDOW);
        } catch (Exception e) {
            // failures are ignored
        }
    }
}
