/*
 * Project component registered under a fixed name that keeps its project in a final field set by
 * the constructor; every lifecycle hook is empty, so it changes no state while the project opens
 * or closes.
 */
package com.raldaro.jprobe.plugin.intellij;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;

public class JProbePluginComponent implements ProjectComponent {
    private final Project currentProject;

    public JProbePluginComponent(Project project) {
        currentProject = project;
    }

    public void initComponent() {
    }

    public void disposeComponent() {
    }

    public String getComponentName() {
        return "JProbePlugin.JProbePluginComponent";
    }

    public void projectOpened() {
        // called when project is opened
    }

    public void projectClosed() {
        // called when project is being closed
    }
}
