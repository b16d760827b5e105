// Stand-in for NetBeans' org.openide.util.actions.CookieAction: enabled by the cookies of the activated
// nodes (MODE_ALL, the one mode used: every node has one of the cookie classes).
package org.openide.util.actions;

import org.openide.nodes.Node;

public abstract class CookieAction extends NodeAction {
    public static final int MODE_ALL = 4;

    protected abstract int mode();

    protected abstract Class[] cookieClasses();

    protected boolean enable(Node[] activatedNodes) {
        for (Node node : activatedNodes) {
            boolean hasCookie = false;
            for (Class c : cookieClasses()) {
                hasCookie |= node.getCookie(c) != null;
            }
            if (!hasCookie) {
                return false;
            }
        }
        return true;
    }
}
