// Stand-in for NetBeans' org.openide.filesystems.FileObject: a file or folder over java.io.File. There is one
// instance per file (FileUtil.toFileObject), so they compare by identity as in the IDE.
package org.openide.filesystems;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileObject {
    final File file;

    FileObject(File file) {
        this.file = file;
    }

    /** The name without its extension. */
    public String getName() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    public String getExt() {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /** The absolute path of the file. */
    public String getPath() {
        // Unlike NetBeans, where the path is relative to the file system root and uses /
        // separators, this is the plain java.io path.
        return file.getPath();
    }

    public boolean isFolder() {
        return file.isDirectory();
    }

    public FileObject getParent() {
        return FileUtil.toFileObject(file.getParentFile());
    }

    public FileObject getFileObject(String relativePath) {
        return FileUtil.toFileObject(new File(file, relativePath));
    }

    public FileObject createFolder(String name) throws IOException {
        File folder = new File(file, name);
        if (!folder.mkdir()) {
            throw new IOException("Cannot create " + folder);
        }
        return FileUtil.toFileObject(folder);
    }

    public FileObject createData(String name) throws IOException {
        File data = new File(file, name);
        if (!data.createNewFile()) {
            throw new IOException("Cannot create " + data);
        }
        return FileUtil.toFileObject(data);
    }

    public InputStream getInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    public OutputStream getOutputStream(FileLock lock) throws IOException {
        return new FileOutputStream(file);
    }

    /**
     * Grants a fresh lock even while one is held, unlike NetBeans, which throws
     * FileAlreadyLockedException then.
     */
    public FileLock lock() throws IOException {
        return new FileLock();
    }

    public String toString() {
        return file.getPath();
    }
}
