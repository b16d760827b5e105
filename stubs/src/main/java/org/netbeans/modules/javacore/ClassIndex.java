// Stand-in for NetBeans' org.netbeans.modules.javacore.ClassIndex: finds the sources of a source root that use
// an identifier, by parsing each .java file under it.
package org.netbeans.modules.javacore;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.netbeans.jmi.javamodel.JavaModelPackage;
import org.netbeans.jmi.javamodel.Resource;
import org.netbeans.modules.javacore.api.JavaModel;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;

public class ClassIndex {
    private final FileObject root;

    private ClassIndex(FileObject root) {
        this.root = root;
    }

    public static ClassIndex getIndex(JavaModelPackage extent) {
        return new ClassIndex(extent.getRoot());
    }

    /** The resources (Resource), in path order, whose source contains the identifier. */
    public Collection findResourcesForIdent(String identifier) {
        List<Path> sources;
        try (Stream<Path> files = Files.walk(FileUtil.toFile(root).toPath())) {
            sources = files.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<Resource> found = new ArrayList<>();
        for (Path p : sources) {
            Resource r = JavaModel.getResource(FileUtil.toFileObject(p.toFile()));
            if (r != null && r.containsIdentifier(identifier)) {
                found.add(r);
            }
        }
        return found;
    }
}
