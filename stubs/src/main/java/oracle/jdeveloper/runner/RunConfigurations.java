package oracle.jdeveloper.runner;

import oracle.ide.model.Project;

/**
 * Stand-in for JDeveloper's run configurations: the active one is the project's "run.*" settings;
 * a project without "run.name" has none.
 */
public class RunConfigurations {
    public static RunConfiguration getActiveRunConfiguration(Project project) {
        return project.getSetting("run.name", null) == null ? null : new RunConfiguration(project);
    }
}
