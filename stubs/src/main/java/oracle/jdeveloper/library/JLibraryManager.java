package oracle.jdeveloper.library;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Stand-in for JDeveloper's library manager: the default JDK is the one running the stand-in IDE.
 */
public class JLibraryManager {
    public static JDK getDefaultJDK() {
        try {
            return new JDK(new URL("file", "", new File(System.getProperty("java.home"), "bin").getPath()));
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
    }
}
