// Stand-in for NetBeans' org.netbeans.api.project.SourceGroup: a source root and everything under it.
package org.netbeans.api.project;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class SourceGroup {
    private final FileObject rootFolder;

    SourceGroup(FileObject rootFolder) {
        this.rootFolder = rootFolder;
    }

    public FileObject getRootFolder() {
        return rootFolder;
    }

    public boolean contains(FileObject file) {
        return file == rootFolder || FileUtil.isParentOf(rootFolder, file);
    }
}
