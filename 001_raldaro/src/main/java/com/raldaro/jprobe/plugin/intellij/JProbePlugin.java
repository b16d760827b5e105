/*
 * Project component that stores the project it was created for under a fixed component name; its
 * init, dispose, open and close hooks all do nothing, and the stored project is never read here.
 */
package com.raldaro.jprobe.plugin.intellij;

import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.project.Project;

public class JProbePlugin implements ProjectComponent {
    private Project currentProject;

    public JProbePlugin(Project project) {
        this.currentProject = project;
    }

    public void initComponent() {
    }

    public void disposeComponent() {
    }

    public String getComponentName() {
        return "JProbePlugin.JProbe";
    }

    public void projectOpened() {
        // called when project is opened
    }

    public void projectClosed() {
        // called when project is being closed
    }
}
