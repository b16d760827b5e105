// Stand-in for NetBeans' org.openide.util.Lookup: finds an object by its type among fixed ones.
package org.openide.util;

public class Lookup {
    private final Object[] instances;

    public Lookup(Object... instances) {
        this.instances = instances;
    }

    public <T> T lookup(Class<T> type) {
        for (Object o : instances) {
            if (type.isInstance(o)) {
                return type.cast(o);
            }
        }
        return null;
    }
}
