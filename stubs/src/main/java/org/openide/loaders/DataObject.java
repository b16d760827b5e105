// Stand-in for NetBeans' org.openide.loaders.DataObject: a file seen by the IDE (folder, Java source or other).
package org.openide.loaders;

import org.openide.cookies.SourceCookie;
import org.openide.filesystems.FileObject;
import org.openide.nodes.Node;

public class DataObject {
    private final FileObject primaryFile;

    DataObject(FileObject primaryFile) {
        this.primaryFile = primaryFile;
    }

    public static DataObject find(FileObject fo) {
        if (fo.isFolder()) {
            return new DataFolder(fo);
        }
        // A new object on each call, unlike NetBeans, which returns one shared instance per file.
        return "java".equals(fo.getExt()) ? new JavaSource(fo) : new DataObject(fo);
    }

    public FileObject getPrimaryFile() {
        return primaryFile;
    }

    public Node getNodeDelegate() {
        return new Node(this);
    }

    private static final class JavaSource extends DataObject implements SourceCookie {
        JavaSource(FileObject fo) {
            super(fo);
        }
    }
}
