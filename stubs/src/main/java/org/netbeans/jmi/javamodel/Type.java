// Stand-in for NetBeans' org.netbeans.jmi.javamodel.Type: a type as written in the source, e.g. "String[]".
package org.netbeans.jmi.javamodel;

public class Type {
    private final String name;

    Type(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
