package oracle.jdeveloper.model;

import java.io.File;
import java.net.URL;

import oracle.ide.model.Project;
import oracle.ide.net.URLPath;

/**
 * Stand-in for JDeveloper's project paths: the run class path, from the project setting
 * "run.classpath" (entries joined by the path separator).
 */
public class PathsConfiguration {
    private final Project project;

    private PathsConfiguration(Project project) {
        this.project = project;
    }

    public static PathsConfiguration getInstance(Project project) {
        return new PathsConfiguration(project);
    }

    public URLPath getRunClassPath() {
        String value = project.getSetting("run.classpath", "");
        String[] paths = value.isEmpty() ? new String[0] : value.split(File.pathSeparator);
        URL[] urls = new URL[paths.length];
        for (int i = 0; i < paths.length; i++)
            urls[i] = project.toURL(paths[i]);
        return new URLPath(urls);
    }
}
