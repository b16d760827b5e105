// Stand-in for NetBeans' org.netbeans.jmi.javamodel.Resource: a Java source file as parsed by JavaParser.
package org.netbeans.jmi.javamodel;

import java.util.ArrayList;
import java.util.List;

import org.openide.filesystems.FileObject;

import com.github.javaparser.ast.CompilationUnit;
import com.github.javaparser.ast.expr.SimpleName;

public class Resource {
    private final FileObject file;
    private final CompilationUnit unit;

    public Resource(FileObject file, CompilationUnit unit) {
        this.file = file;
        this.unit = unit;
    }

    /** The parsed file (what the Java model manager maps a resource back to). */
    public FileObject getFile() {
        return file;
    }

    /** The package name, empty for the default package. */
    public String getPackageName() {
        return unit.getPackageDeclaration().map(p -> p.getNameAsString()).orElse("");
    }

    /** The top-level classes (JavaClass). */
    public List getClassifiers() {
        List<JavaClass> classes = new ArrayList<>();
        unit.getTypes().forEach(t -> classes.add(new JavaClass(t)));
        return classes;
    }

    public boolean containsIdentifier(String identifier) {
        return unit.findFirst(SimpleName.class, n -> n.getIdentifier().equals(identifier)).isPresent();
    }
}
