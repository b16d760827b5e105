// Stand-in for NetBeans' org.openide.windows.InputOutput: an output tab.
package org.openide.windows;

public class InputOutput {
    private final OutputWriter out;

    InputOutput(String name) {
        out = new OutputWriter(name);
    }

    public OutputWriter getOut() {
        return out;
    }
}
