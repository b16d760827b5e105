package oracle.ide;

import oracle.ide.model.Element;
import oracle.ide.model.Project;

/**
 * Stand-in for JDeveloper's action context: the current project and the selected element.
 */
public class Context {
    private final Project project;
    private final Element element;

    public Context(Project project, Element element) {
        this.project = project;
        this.element = element;
    }

    public Project getProject() {
        return project;
    }

    public Element getElement() {
        return element;
    }
}
