// Stand-in for NetBeans' org.netbeans.jmi.javamodel.JavaModelPackage: the Java model of one source root.
package org.netbeans.jmi.javamodel;

import org.openide.filesystems.FileObject;

public class JavaModelPackage {
    private final FileObject root;

    public JavaModelPackage(FileObject root) {
        this.root = root;
    }

    public FileObject getRoot() {
        return root;
    }
}
