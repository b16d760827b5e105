// Stand-in for NetBeans' org.netbeans.api.java.platform.Specification: the kind of a platform.
package org.netbeans.api.java.platform;

public class Specification {
    private final String name;

    Specification(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
