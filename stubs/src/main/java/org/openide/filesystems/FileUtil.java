// Stand-in for NetBeans' org.openide.filesystems.FileUtil: FileObjects of java.io.Files.
package org.openide.filesystems;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileUtil {
    private static final Map<File, FileObject> FILE_OBJECTS = new ConcurrentHashMap<>();

    /** The FileObject of an existing file, else null. */
    public static FileObject toFileObject(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        // Normalizes the path itself, unlike NetBeans, which requires an already normalized file.
        File key = file.getAbsoluteFile().toPath().normalize().toFile();
        return FILE_OBJECTS.computeIfAbsent(key, FileObject::new);
    }

    public static File toFile(FileObject fo) {
        return fo.file;
    }

    public static boolean isParentOf(FileObject folder, FileObject fo) {
        for (FileObject p = fo.getParent(); p != null; p = p.getParent()) {
            if (p == folder) {
                return true;
            }
        }
        return false;
    }
}
