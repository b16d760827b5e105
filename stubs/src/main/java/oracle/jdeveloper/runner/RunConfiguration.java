package oracle.jdeveloper.runner;

import java.net.URL;

import oracle.ide.model.Project;

/**
 * Stand-in for JDeveloper's run configuration, read from the project settings "run.*": name,
 * activeFile, target, directory, javaOptions, programArguments.
 */
public class RunConfiguration {
    private final Project project;

    RunConfiguration(Project project) {
        this.project = project;
    }

    public String getName() {
        return project.getSetting("run.name", "");
    }

    public boolean isRunActiveFile() {
        return Boolean.parseBoolean(project.getSetting("run.activeFile", "false"));
    }

    public URL getTargetURL() {
        return project.getURLSetting("run.target");
    }

    public URL getRunDirectoryURL() {
        return project.getURLSetting("run.directory");
    }

    public String getJavaOptions() {
        return project.getSetting("run.javaOptions", "");
    }

    public String getProgramArguments() {
        return project.getSetting("run.programArguments", "");
    }
}
