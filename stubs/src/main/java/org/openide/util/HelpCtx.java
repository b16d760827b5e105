// Stand-in for NetBeans' org.openide.util.HelpCtx: the help of a class (the stand-in IDE has no help, so it
// keeps nothing).
package org.openide.util;

public class HelpCtx {
    public HelpCtx(Class clazz) {
    }
}
