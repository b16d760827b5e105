// Stand-in for NetBeans' org.netbeans.modules.javacore.api.JavaModel: the Java model of a source file, parsed
// by JavaParser.
package org.netbeans.modules.javacore.api;

import java.io.IOException;

import org.netbeans.jmi.javamodel.Resource;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

import com.github.javaparser.JavaParser;

public class JavaModel {
    /** The resource of a .java file, else (or if it cannot be read) null. */
    public static Resource getResource(FileObject file) {
        if (file == null || file.isFolder() || !"java".equals(file.getExt())) {
            return null;
        }
        try {
            return new JavaParser().parse(FileUtil.toFile(file)).getResult()
                    .map(unit -> new Resource(file, unit)).orElse(null);
        } catch (IOException e) {
            return null;
        }
    }
}
