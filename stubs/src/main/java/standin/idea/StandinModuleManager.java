// Stand-in for IntelliJ IDEA's module manager: the project's modules are the .iml files in its
// folder, each named after its file, with its roots read from the file.
package standin.idea;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.module.ModifiableModuleModel;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.project.ModuleListener;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.util.graph.Graph;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

class StandinModuleManager extends ModuleManager {
	private final List<Module> modules = new ArrayList<>();

	StandinModuleManager(File projectDir) throws Exception {
		File[] imlFiles = projectDir.listFiles((dir, name) -> name.endsWith(".iml"));
		Arrays.sort(imlFiles);
		for (File iml : imlFiles) {
			Bean module = new Bean().with("name", iml.getName().substring(0, iml.getName().length() - 4));
			Module m = module.as(Module.class);
			ModuleRootManager roots = new StandinModuleRootManager(m, iml);
			module.on("getComponent", a -> a[0] == ModuleRootManager.class ? roots : null);
			modules.add(m);
		}
	}

	public Module[] getModules() {
		return modules.toArray(new Module[0]);
	}

	public Module findModuleByName(String name) {
		return modules.stream().filter(m -> m.getName().equals(name)).findFirst().orElse(null);
	}

	/**
	 * This stub gives name order, unlike IDEA, which sorts modules by their dependencies.
	 */
	public Module[] getSortedModules() {
		return getModules();
	}

	/**
	 * These give null without creating or loading a module, unlike IDEA.
	 */
	public Module newModule(String filePath) { return null; }
	public Module newModule(String filePath, ModuleType type) { return null; }
	public Module loadModule(String filePath) { return null; }
	public void disposeModule(Module module) { }
	public Comparator<Module> moduleDependencyComparator() { return Comparator.comparing(Module::getName); }
	public List<Module> getModuleDependentModules(Module module) { return List.of(); }
	public boolean isModuleDependent(Module module, Module onModule) { return false; }
	public Graph<Module> moduleGraph() { return null; }
	public void addModuleListener(ModuleListener listener) { }
	public void addModuleListener(ModuleListener listener, Disposable parentDisposable) { }
	public void removeModuleListener(ModuleListener listener) { }
	public ModifiableModuleModel getModifiableModel() { return null; }
	public String[] getModuleGroupPath(Module module) { return null; }
}
