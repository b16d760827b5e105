// Stand-in for NetBeans' org.netbeans.api.java.classpath.ClassPath: the class paths of a project's files.
// classpath/source is the project's src folder; classpath/execute is its build output folder build/classes
// and the jars in its lib folder.
package org.netbeans.api.java.classpath;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class ClassPath {
    private final List<Entry> entries = new ArrayList<>();

    private ClassPath(List<File> roots) {
        for (File root : roots) {
            entries.add(new Entry(root));
        }
    }

    /** The class path of the given id for a file of a project, else null. */
    public static ClassPath getClassPath(FileObject file, String id) {
        Project project = FileOwnerQuery.getOwner(file);
        if (project == null) {
            return null;
        }
        File dir = FileUtil.toFile(project.getProjectDirectory());
        List<File> roots = new ArrayList<>();
        if ("classpath/source".equals(id)) {
            roots.add(new File(dir, "src"));
        } else if ("classpath/execute".equals(id)) {
            roots.add(new File(dir, "build/classes"));
            File[] jars = new File(dir, "lib").listFiles((d, name) -> name.endsWith(".jar"));
            if (jars != null) {
                Arrays.sort(jars);
                roots.addAll(Arrays.asList(jars));
            }
        } else {
            return null;
        }
        return new ClassPath(roots);
    }

    public List entries() {
        return new ArrayList<>(entries);
    }

    /** The root holding the file, else null. */
    public FileObject findOwnerRoot(FileObject file) {
        for (Entry e : entries) {
            FileObject root = e.getRoot();
            if (root != null && (root == file || FileUtil.isParentOf(root, file))) {
                return root;
            }
        }
        return null;
    }

    /** The resource (a path with slashes) in the first folder root holding it; jars are not looked into. */
    public FileObject findResource(String resourceName) {
        for (Entry e : entries) {
            FileObject root = e.getRoot();
            FileObject found = root != null && root.isFolder() ? root.getFileObject(resourceName) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static final class Entry {
        private final File root;

        Entry(File root) {
            this.root = root;
        }

        /** The root, or null if it does not exist. */
        public FileObject getRoot() {
            return FileUtil.toFileObject(root);
        }
    }
}
