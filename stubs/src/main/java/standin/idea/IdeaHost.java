// Stand-in for IntelliJ IDEA itself (the running IDE). It plugs into the real openapi through its
// static hooks, loads the plug-in from its META-INF/plugin.xml, opens a project folder (building
// its modules' sources when their output folder is missing), creates the plug-in's project
// components, performs its actions the way IDEA does, and prints (headless) or shows (with a
// display) its tool windows and dialogs. A dialog is answered as if its default button were pressed.
package standin.idea;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataConstants;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.IdeActions;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.text.JTextComponent;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class IdeaHost {
	/** One registry for all hosts: StdFileTypes keeps the types it got first. */
	private static final FileTypeManager FILE_TYPES = new StandinFileTypeManager();

	/** The messages of the dialogs shown so far, in order. */
	public final List<String> dialogs = new ArrayList<>();
	private final StandinProjectManager projectManager = new StandinProjectManager();
	private final Map<String, AnAction> actions = new LinkedHashMap<>();
	private final Map<String, List<String>> groups = new HashMap<>();
	private final List<String> projectComponents = new ArrayList<>();

	/** Starts the IDE and loads the plug-in from the META-INF/plugin.xml on the class path. */
	public IdeaHost() throws Exception {
		Logger.setFactory(PrintLogger::new);
		// Headless to openapi's Messages, so that every dialog goes to showDialog.
		Application application = new Bean().with("headlessEnvironment", true)
				.on("getComponent", a -> a[0] == ProjectManager.class ? projectManager : a[0] == FileTypeManager.class ? FILE_TYPES : null)
				.as(Application.class);
		// Messages takes a dialog stand-in without complaint only while no application is running.
		Hook.install(null);
		Messages.setTestDialog(this::showDialog);
		Hook.install(application);
		ClassLoader loader = IdeaHost.class.getClassLoader();
		Element plugin;
		try (InputStream in = loader.getResource("META-INF/plugin.xml").openStream()) {
			plugin = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		}
		NodeList components = plugin.getElementsByTagName("project-components");
		for (int i = 0; i < components.getLength(); i++) {
			NodeList classes = ((Element) components.item(i)).getElementsByTagName("implementation-class");
			for (int j = 0; j < classes.getLength(); j++) {
				projectComponents.add(classes.item(j).getTextContent().trim());
			}
		}
		NodeList actionElements = plugin.getElementsByTagName("action");
		for (int i = 0; i < actionElements.getLength(); i++) {
			Element action = (Element) actionElements.item(i);
			actions.put(action.getAttribute("id"), (AnAction) loader.loadClass(action.getAttribute("class")).getConstructor().newInstance());
			NodeList addTo = action.getElementsByTagName("add-to-group");
			for (int j = 0; j < addTo.getLength(); j++) {
				groups.computeIfAbsent(((Element) addTo.item(j)).getAttribute("group-id"), g -> new ArrayList<>()).add(action.getAttribute("id"));
			}
		}
	}

	private static final class Hook extends ApplicationManager {
		static void install(Application application) {
			ourApplication = application;
		}
	}

	private int showDialog(String message) {
		dialogs.add(message);
		System.out.println("Dialog: " + message);
		if (!GraphicsEnvironment.isHeadless()) {
			JOptionPane.showMessageDialog(null, message);
		}
		return 0;
	}

	public List<String> groupActions(String groupId) {
		return groups.getOrDefault(groupId, List.of());
	}

	public List<String> actionIds() {
		return new ArrayList<>(actions.keySet());
	}

	/** Opens the project folder: its modules, tool windows and the plug-in's project components. */
	public Project openProject(File dir) throws Exception {
		File base = dir.getAbsoluteFile();
		Map<Object, Object> components = new LinkedHashMap<>();
		Bean bean = new Bean().with("baseDir", new LocalFile(base))
				.on("getComponent", a -> a[0] instanceof String ? components.values().stream()
						.filter(c -> c instanceof BaseComponent && ((BaseComponent) c).getComponentName().equals(a[0]))
						.findFirst().orElse(null) : components.get(a[0]));
		Project project = bean.as(Project.class);
		ModuleManager modules = new StandinModuleManager(base);
		components.put(ModuleManager.class, modules);
		components.put(ToolWindowManager.class, new StandinToolWindowManager());
		for (Module module : modules.getModules()) {
			make(ModuleRootManager.getInstance(module));
		}
		ClassLoader loader = IdeaHost.class.getClassLoader();
		for (String name : projectComponents) {
			Class<?> type = loader.loadClass(name);
			Object component = type.getConstructor(Project.class).newInstance(project);
			components.put(type, component);
			((BaseComponent) component).initComponent();
		}
		projectManager.openProjects.add(project);
		for (Object component : components.values()) {
			if (component instanceof ProjectComponent) {
				((ProjectComponent) component).projectOpened();
			}
		}
		return project;
	}

	/** Compiles the module's sources with its classpath into its output folder when that folder is missing. */
	private static void make(ModuleRootManager roots) {
		String outputUrl = roots.getCompilerOutputPathUrl();
		VirtualFile[] sourceRoots = roots.getSourceRoots();
		if (outputUrl == null || roots.getCompilerOutputPath() != null || sourceRoots.length == 0) {
			return;
		}
		StandinModuleRootManager module = (StandinModuleRootManager) roots;
		// Its output folder and library roots, a jar root without its "!/".
		String classpath = Stream.of(module.getUrls(OrderRootType.CLASSES_AND_OUTPUT))
				.map(url -> module.pathOf(url).replaceFirst("!/$", "")).collect(Collectors.joining(File.pathSeparator));
		List<String> args = new ArrayList<>(List.of("-d", module.pathOf(outputUrl), "-cp", classpath));
		for (VirtualFile root : sourceRoots) {
			try (Stream<java.nio.file.Path> files = Files.walk(new File(root.getPath()).toPath())) {
				files.map(Object::toString).filter(f -> f.endsWith(".java")).forEach(args::add);
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
			System.out.println("Make failed: " + args);
		}
	}

	/** Performs the action the way IDEA does from the place given: update, then actionPerformed when enabled. */
	public AnActionEvent perform(String actionId, Project project, String place) {
		AnAction action = actions.get(actionId);
		Module[] modules = project == null ? new Module[0] : ModuleManager.getInstance(project).getModules();
		Map<String, Object> data = new HashMap<>();
		data.put(DataConstants.PROJECT, project);
		data.put(DataConstants.MODULE, modules.length > 0 ? modules[0] : null);
		DataContext context = data::get;
		AnActionEvent event = new AnActionEvent(null, context, place, (Presentation) action.getTemplatePresentation().clone(), null, 0);
		action.update(event);
		if (event.getPresentation().isEnabled()) {
			action.actionPerformed(event);
		}
		return event;
	}

	/** The text of every text component in the tool window's contents. */
	public static String toolWindowText(Project project, String id) {
		ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(id);
		if (window == null) {
			return null;
		}
		StringBuilder text = new StringBuilder();
		for (Content content : window.getContentManager().getContents()) {
			appendText(content.getComponent(), text);
		}
		return text.toString();
	}

	private static void appendText(Component component, StringBuilder text) {
		if (component instanceof JTextComponent) {
			text.append(((JTextComponent) component).getText());
		} else if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				appendText(child, text);
			}
		}
	}

	/**
	 * The example: opens the project folder given (by default the example IDEA project), performs
	 * the plug-in's main toolbar actions in order, prints or shows each tool window, then performs
	 * the plug-in's Tools menu action Remove Tool and prints the tool windows left.
	 */
	public static void main(String[] args) throws Exception {
		IdeaHost host = new IdeaHost();
		Project project = host.openProject(new File(args.length > 0 ? args[0] : "stubs/examples/idea"));
		for (String id : host.groupActions(IdeActions.GROUP_MAIN_TOOLBAR)) {
			System.out.println("Performing " + id);
			host.perform(id, project, ActionPlaces.MAIN_TOOLBAR);
		}
		for (String id : ToolWindowManager.getInstance(project).getToolWindowIds()) {
			ToolWindow window = ToolWindowManager.getInstance(project).getToolWindow(id);
			System.out.println("--- Tool window " + id + " (" + window.getTitle() + ") ---");
			System.out.println(toolWindowText(project, id));
			if (!GraphicsEnvironment.isHeadless()) {
				JFrame frame = new JFrame(window.getTitle());
				frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
				frame.add(window.getContentManager().getContent(0).getComponent());
				frame.setSize(700, 500);
				frame.setVisible(true);
			}
		}
		System.out.println("Performing JProbe.RemoveTool from the Tools menu");
		host.perform("JProbe.RemoveTool", project, ActionPlaces.MAIN_MENU);
		System.out.println("Tool windows left: " + List.of(ToolWindowManager.getInstance(project).getToolWindowIds()));
	}
}
