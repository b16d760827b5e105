// Stand-in for NetBeans' org.netbeans.modules.javacore.JMManager: the Java model manager's implementation.
package org.netbeans.modules.javacore;

import org.netbeans.jmi.javamodel.Resource;
import org.netbeans.modules.javacore.internalapi.JavaMetamodel;
import org.openide.filesystems.FileObject;

public class JMManager extends JavaMetamodel {
    public FileObject getFileObject(Resource resource) {
        return resource.getFile();
    }
}
