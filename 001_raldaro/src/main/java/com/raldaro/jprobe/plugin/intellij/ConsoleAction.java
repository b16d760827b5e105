/*
 * Launches JProbe on the project and module selected when the action fires, and writes progress to
 * the per-project output area kept by AddToolAction.append. It reads the project and module from
 * the event and stops with a dialog if there is no project. Otherwise it appends an opening
 * message, asks JProbeUtil.extractPrograms for a report whose first element is the run target, and
 * passes the whole report to JProbeUtil.runJProbe. Message text comes from JProbeMessageResource,
 * which falls back to the key. update puts a shared, lazily loaded icon on the action only in the
 * main toolbar.
 */
package com.raldaro.jprobe.plugin.intellij;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;

import java.net.URL;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * An action which tries to launch JProbe on the selected project or module.
 *
 */
public class ConsoleAction extends AnAction {
    /**
     * Loaded on the first main-toolbar update and then shared by every instance of this action.
     */
    private static Icon icon = null;
    private static final String PRODUCT_NAME = "JProbe Console";
    private static final Logger LOGGER = Logger.getInstance(ConsoleAction.class.getName());


    /**
     * Create a new action for the JProbe Console Plugin
     */
    public ConsoleAction() {
        // PRODUCT_NAME becomes the action's displayed text.
        super(PRODUCT_NAME);
    }

    /**
     * Actually perform the action
     *
     * @param event the event that happened
     */
    public void actionPerformed(AnActionEvent event) {
        LOGGER.info("inside actionPerformed");
        try {
            // Either value may be null depending on where the action was invoked; only the project
            // is checked, and the module is handed to extractPrograms as it is.
            Project project = event.getData(DataKeys.PROJECT);
            Module module = event.getData(DataKeys.MODULE);

            // Without a project there is no output area to write to, so the user is told through a
            // dialog and nothing runs.
            if (project == null) {
                Messages.showMessageDialog("Please select a project to continue using JProbe plugin.", "JProbe Warning", Messages.getInformationIcon());
                return;
            }
            // Appending also creates the project's scroll pane if it is missing, so the text shows
            // once the tool window is registered.
            AddToolAction.append(JProbeMessageResource.getInstance(project).getResourceString("Message1"), project);
            Vector programReport = JProbeUtil.extractPrograms(project, module);
            // Only a report with at least two elements is launched, and element 0 is named between
            // Message4 and Message5; a report of size 1 leaves only the Message1 line in the
            // output.
            if (programReport.size() > 1) {
                String runTarget = (String) programReport.elementAt(0);
                AddToolAction.append(JProbeMessageResource.getInstance(project).getResourceString("Message4") + runTarget + JProbeMessageResource.getInstance(project).getResourceString("Message5"), project);
                String errorMessage = JProbeUtil.runJProbe(programReport, project);
                // report any error from the launch
                if (errorMessage != null && errorMessage.length() > 0) {
                    Messages.showMessageDialog(errorMessage, "JProbe Warning", Messages.getInformationIcon());
                    AddToolAction.append(errorMessage, project);
                }
            }
        } catch (Exception e) {
            // Any exception is logged here rather than thrown out of the action.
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

        // Other places keep their default presentation without the icon.
        if (ActionPlaces.MAIN_TOOLBAR.equals(event.getPlace())) {
            if (icon == null) {
                URL resource = ConsoleAction.class.getResource("/images/console.gif");
                if (resource == null) {
                    LOGGER.error("Error while reading icon for JProbe plugin.");
                }
                icon = new ImageIcon(resource);
            }
            presentation.setIcon(icon);
        }
    }
}
