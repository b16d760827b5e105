// Stand-in for NetBeans' org.netbeans.jmi.javamodel.Method: a parsed method.
package org.netbeans.jmi.javamodel;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import com.github.javaparser.ast.body.MethodDeclaration;

/**
 * In this stub, a class that wraps a JavaParser declaration; in NetBeans' JMI Java model, Method
 * is an interface.
 */
public class Method {
    private final MethodDeclaration method;

    Method(MethodDeclaration method) {
        this.method = method;
    }

    public String getName() {
        return method.getNameAsString();
    }

    /** The declared modifiers as java.lang.reflect.Modifier bits. */
    public int getModifiers() {
        int bits = 0;
        for (com.github.javaparser.ast.Modifier m : method.getModifiers()) {
            switch (m.getKeyword()) {
            case PUBLIC: bits |= Modifier.PUBLIC; break;
            case PROTECTED: bits |= Modifier.PROTECTED; break;
            case PRIVATE: bits |= Modifier.PRIVATE; break;
            case STATIC: bits |= Modifier.STATIC; break;
            case FINAL: bits |= Modifier.FINAL; break;
            case ABSTRACT: bits |= Modifier.ABSTRACT; break;
            case SYNCHRONIZED: bits |= Modifier.SYNCHRONIZED; break;
            case NATIVE: bits |= Modifier.NATIVE; break;
            default: break;
            }
        }
        return bits;
    }

    /** The return type. */
    public Type getType() {
        return new Type(method.getType().asString());
    }

    /** The parameters (Parameter). */
    public List getParameters() {
        List<Parameter> parameters = new ArrayList<>();
        method.getParameters().forEach(p -> parameters.add(new Parameter(p)));
        return parameters;
    }
}
