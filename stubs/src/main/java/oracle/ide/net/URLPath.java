package oracle.ide.net;

import java.net.URL;

/**
 * Stand-in for JDeveloper's URLPath: an ordered list of class path entries.
 */
public class URLPath {
    private final URL[] entries;

    public URLPath(URL[] entries) {
        this.entries = entries;
    }

    public URL[] getEntries() {
        return entries.clone();
    }

    public int size() {
        return entries.length;
    }
}
