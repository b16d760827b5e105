// Stand-in for NetBeans' org.openide.windows.IOProvider: the output tabs, one per name.
package org.openide.windows;

import java.util.HashMap;
import java.util.Map;

public class IOProvider {
    private static final IOProvider DEFAULT = new IOProvider();

    private final Map<String, InputOutput> tabs = new HashMap<>();

    public static IOProvider getDefault() {
        return DEFAULT;
    }

    /** The tab of this name; with newIO false an existing one is reused. */
    public synchronized InputOutput getIO(String name, boolean newIO) {
        InputOutput io = tabs.get(name);
        if (io == null || newIO) {
            io = new InputOutput(name);
            tabs.put(name, io);
        }
        return io;
    }
}
