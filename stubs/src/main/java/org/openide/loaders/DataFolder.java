// Stand-in for NetBeans' org.openide.loaders.DataFolder: the data object of a folder.
package org.openide.loaders;

import org.openide.filesystems.FileObject;

public class DataFolder extends DataObject {
    DataFolder(FileObject folder) {
        super(folder);
    }
}
