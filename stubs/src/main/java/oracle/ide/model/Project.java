package oracle.ide.model;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

/**
 * Stand-in for JDeveloper's Project: the project file's URL and its settings, which the stand-in
 * host reads from the example's description file (keys listed in the README).
 */
public class Project {
    private final URL url;
    private final Properties settings;

    public Project(URL url, Properties settings) {
        this.url = url;
        this.settings = settings;
    }

    public URL getURL() {
        return url;
    }

    public String getDefaultName() {
        return new File(url.getPath()).getName();
    }

    /** The setting, or the given default when it is unset. */
    public String getSetting(String key, String def) {
        return settings.getProperty(key, def);
    }

    /** The setting as a file URL, a relative path taken from the project's folder; null if unset. */
    public URL getURLSetting(String key) {
        String path = settings.getProperty(key, "");
        return path.isEmpty() ? null : toURL(path);
    }

    /**
     * A path setting as a file URL, a relative path taken from the project's folder. Like the
     * IDE's own URLs it is not encoded: the add-ins read getPath() as the file's path.
     */
    public URL toURL(String path) {
        File file = new File(path);
        if (!file.isAbsolute())
            file = new File(new File(url.getPath()).getParentFile(), path);
        try {
            return new URL("file", "", file.getPath());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(path, e);
        }
    }
}
