package oracle.jdeveloper.model;

import java.net.URL;

import oracle.ide.model.Project;

/**
 * Stand-in for JDeveloper's Java view of a project: its output directory, from the project
 * setting "output.directory".
 */
public class JavaProject {
    private final Project project;

    private JavaProject(Project project) {
        this.project = project;
    }

    public static JavaProject getInstance(Project project) {
        return new JavaProject(project);
    }

    public URL getOutputDirectory() {
        return project.getURLSetting("output.directory");
    }
}
