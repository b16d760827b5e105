// Stand-in for IntelliJ IDEA's project manager: the list of projects the stand-in IDE has open.
package standin.idea;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ProjectManagerListener;

import java.util.ArrayList;
import java.util.List;

class StandinProjectManager extends ProjectManager {
	final List<Project> openProjects = new ArrayList<>();

	public Project[] getOpenProjects() {
		return openProjects.toArray(new Project[0]);
	}

	/**
	 * This stub only drops the project from the list, and no component's projectClosed is called,
	 * unlike IDEA.
	 */
	public boolean closeProject(Project project) {
		return openProjects.remove(project);
	}

	public void addProjectManagerListener(ProjectManagerListener listener) { }
	public void removeProjectManagerListener(ProjectManagerListener listener) { }
	public void addProjectManagerListener(Project project, ProjectManagerListener listener) { }
	public void removeProjectManagerListener(Project project, ProjectManagerListener listener) { }
	public Project getDefaultProject() { return null; }
	public Project loadAndOpenProject(String filePath) { return null; }
	public void reloadProject(Project project) { }
}
