// Stand-in for NetBeans' org.netbeans.api.project.ProjectInformation: a project's display name.
package org.netbeans.api.project;

public class ProjectInformation {
    private final String displayName;

    ProjectInformation(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }
}
