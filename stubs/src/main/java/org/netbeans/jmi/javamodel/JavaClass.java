// Stand-in for NetBeans' org.netbeans.jmi.javamodel.JavaClass: a parsed class, its features are its methods.
package org.netbeans.jmi.javamodel;

import java.util.ArrayList;
import java.util.List;

import com.github.javaparser.ast.body.TypeDeclaration;

public class JavaClass {
    private final TypeDeclaration<?> type;

    JavaClass(TypeDeclaration<?> type) {
        this.type = type;
    }

    public String getSimpleName() {
        return type.getNameAsString();
    }

    /** The methods (Method). */
    public List getFeatures() {
        List<Method> methods = new ArrayList<>();
        type.getMethods().forEach(m -> methods.add(new Method(m)));
        return methods;
    }
}
