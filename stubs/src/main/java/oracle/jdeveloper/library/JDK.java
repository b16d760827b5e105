package oracle.jdeveloper.library;

import java.net.URL;

/**
 * Stand-in for JDeveloper's JDK library: where the JDK's programs are.
 */
public class JDK {
    private final URL binDir;

    public JDK(URL binDir) {
        this.binDir = binDir;
    }

    public URL getSDKBinDir() {
        return binDir;
    }
}
