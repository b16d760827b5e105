// Stand-in for NetBeans' org.netbeans.api.project.ProjectUtils: a project's information and sources.
package org.netbeans.api.project;

import org.netbeans.spi.project.AuxiliaryConfiguration;
import org.w3c.dom.NodeList;

public class ProjectUtils {
    /** The display name is the first name element of the project's configuration, else the folder name. */
    public static ProjectInformation getInformation(Project project) {
        NodeList names = project.getLookup().lookup(AuxiliaryConfiguration.class).getConfiguration()
                .getElementsByTagNameNS("*", "name");
        return new ProjectInformation(names.getLength() > 0 ? names.item(0).getTextContent().trim()
                : project.getProjectDirectory().getName());
    }

    public static Sources getSources(Project project) {
        return new Sources(project.getProjectDirectory());
    }
}
