// Stand-in for NetBeans' org.openide.filesystems.FileSystem: the files under one root folder.
package org.openide.filesystems;

import java.io.File;

public class FileSystem {
    private final File root;

    FileSystem(File root) {
        this.root = root;
    }

    public FileObject getRoot() {
        return FileUtil.toFileObject(root);
    }

    public FileObject findResource(String name) {
        return FileUtil.toFileObject(new File(root, name));
    }
}
