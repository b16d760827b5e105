// Stand-in for NetBeans' org.netbeans.modules.javacore.internalapi.JavaMetamodel: the Java model manager. It
// also stands for the metadata repository (getDefaultRepository): the model is parsed on demand and held
// nowhere, so transactions have nothing to guard.
package org.netbeans.modules.javacore.internalapi;

import org.netbeans.jmi.javamodel.JavaModelPackage;
import org.netbeans.modules.javacore.JMManager;
import org.openide.filesystems.FileObject;

public class JavaMetamodel {
    private static JavaMetamodel manager;

    public static synchronized JavaMetamodel getManager() {
        if (manager == null) {
            manager = new JMManager();
        }
        return manager;
    }

    public static JavaMetamodel getDefaultRepository() {
        return getManager();
    }

    public void beginTrans(boolean writeAccess) {
    }

    public void endTrans(boolean fail) {
    }

    /** The model of a source root, null for none. */
    public JavaModelPackage getJavaExtent(FileObject root) {
        return root == null ? null : new JavaModelPackage(root);
    }
}
