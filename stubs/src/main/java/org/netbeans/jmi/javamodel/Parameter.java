// Stand-in for NetBeans' org.netbeans.jmi.javamodel.Parameter: a parsed method parameter (a varargs
// parameter has its element type).
package org.netbeans.jmi.javamodel;

public class Parameter {
    private final com.github.javaparser.ast.body.Parameter parameter;

    Parameter(com.github.javaparser.ast.body.Parameter parameter) {
        this.parameter = parameter;
    }

    public Type getType() {
        return new Type(parameter.getType().asString());
    }

    public boolean isVarArg() {
        return parameter.isVarArgs();
    }
}
