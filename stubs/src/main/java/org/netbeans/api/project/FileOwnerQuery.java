// Stand-in for NetBeans' org.netbeans.api.project.FileOwnerQuery: the project of a file is the nearest
// folder, the file itself included, that holds nbproject/project.xml.
package org.netbeans.api.project;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.openide.filesystems.FileObject;

public class FileOwnerQuery {
    private static final Map<FileObject, Project> PROJECTS = new ConcurrentHashMap<>();

    public static Project getOwner(FileObject fo) {
        for (FileObject folder = fo; folder != null; folder = folder.getParent()) {
            if (Project.projectXml(folder).isFile()) {
                return PROJECTS.computeIfAbsent(folder, Project::new);
            }
        }
        return null;
    }
}
