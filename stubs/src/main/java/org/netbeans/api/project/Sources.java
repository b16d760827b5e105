// Stand-in for NetBeans' org.netbeans.api.project.Sources: a project's one java source group is its src
// folder.
package org.netbeans.api.project;

import org.openide.filesystems.FileObject;

public class Sources {
    private final FileObject projectDirectory;

    Sources(FileObject projectDirectory) {
        this.projectDirectory = projectDirectory;
    }

    public SourceGroup[] getSourceGroups(String type) {
        FileObject src = projectDirectory.getFileObject("src");
        if (!"java".equals(type) || src == null) {
            return new SourceGroup[0];
        }
        return new SourceGroup[] { new SourceGroup(src) };
    }
}
