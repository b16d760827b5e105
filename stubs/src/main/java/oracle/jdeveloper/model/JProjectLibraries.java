package oracle.jdeveloper.model;

import oracle.ide.model.Project;
import oracle.jdeveloper.library.JDK;

/**
 * Stand-in for JDeveloper's project libraries: the project's own JDK, from the project setting
 * "jdk" (the JDK's folder); null when unset, so the default JDK is used.
 */
public class JProjectLibraries {
    private final Project project;

    private JProjectLibraries(Project project) {
        this.project = project;
    }

    public static JProjectLibraries getInstance(Project project) {
        return new JProjectLibraries(project);
    }

    public JDK getJDK() {
        String home = project.getSetting("jdk", "");
        return home.isEmpty() ? null : new JDK(project.toURL(home + "/bin"));
    }
}
