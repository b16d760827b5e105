// Stand-in for NetBeans' org.openide.ErrorManager: reports exceptions by printing them.
package org.openide;

public class ErrorManager {
    public static final int UNKNOWN = 0;
    public static final int USER = 256;

    private static final ErrorManager DEFAULT = new ErrorManager();

    public static ErrorManager getDefault() {
        return DEFAULT;
    }

    public void notify(Throwable t) {
        notify(UNKNOWN, t);
    }

    public void notify(int severity, Throwable t) {
        // The severity is ignored and every exception just prints its stack trace, unlike
        // NetBeans, where the severity decides how it is reported.
        t.printStackTrace();
    }
}
