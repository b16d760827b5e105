// Stand-in for NetBeans' org.openide.util.HelpCtx: the help id of a class (the stand-in IDE has no help).
package org.openide.util;

public class HelpCtx {
    private final String helpID;

    public HelpCtx(Class clazz) {
        helpID = clazz.getName();
    }

    public String getHelpID() {
        return helpID;
    }
}
