package com.raldaro.jprobe.plugin.intellij;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;

import java.io.File;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.idea.IdeaHost;

/** The plug-in as the stand-in IDEA loads it from plugin.xml and performs its actions (jobs I1-I4). */
class IdeaPluginTest {
	static final String CONSOLE = "JProbe.Console";
	static final String ADD_TOOL = "JProbe.AddTool";
	static final String REMOVE_TOOL = "JProbe.RemoveTool";
	static final ResourceBundle TEXTS = ResourceBundle.getBundle("com.raldaro.jprobe.plugin.intellij.Messages");
	static final String SUITE = ResourceBundle.getBundle("com.raldaro.jprobe.plugin.intellij.jprobe").getString("jprobe.home");

	@TempDir
	Path tmp;
	IdeaHost host;

	@BeforeEach
	void startIde() throws Exception {
		host = new IdeaHost();
	}

	static String text(String key) {
		return TEXTS.getString(key);
	}

	/** Runs JProbe Console from the main toolbar after Add Tool; returns the tool window text. */
	static String console(IdeaHost host, Project project) {
		host.perform(ADD_TOOL, project, ActionPlaces.MAIN_TOOLBAR);
		host.perform(CONSOLE, project, ActionPlaces.MAIN_TOOLBAR);
		return IdeaHost.toolWindowText(project, AddToolAction.JPROBE_TOOL_WINDOW);
	}

	static Properties jpl(Path file) throws Exception {
		Properties settings = new Properties();
		try (Reader in = Files.newBufferedReader(file)) {
			settings.load(in);
		}
		return settings;
	}

	/** The stand-in jpconsole starts without being waited for; waits for it to end. */
	static void waitForTools() {
		ProcessHandle.current().children().forEach(tool -> tool.onExit().orTimeout(10, TimeUnit.SECONDS).join());
	}

	static String toolsLog(Path dir) throws Exception {
		waitForTools();
		return Files.readString(dir.resolve("jprobe-tools.log")).trim();
	}

	// I1: the example project's selected configuration goes through jplauncher into <dir>/Hello.jpl,
	// the console settings are appended and jpconsole is started with it.
	@Test
	void consoleExportsTheJplAndStartsTheConsole() throws Exception {
		Path example = Path.of(SUITE).resolveSibling("examples/idea");
		Path dir = Files.createDirectories(tmp.resolve("idea/src/example/hello")).getParent().getParent().getParent();
		for (String file : List.of("example.iml", "example.iws", "src/example/hello/Hello.java")) {
			Files.copy(example.resolve(file), dir.resolve(file));
		}
		String window = console(host, host.openProject(dir.toFile()));

		Path jplFile = dir.resolve("Hello.jpl");
		Properties jpl = jpl(jplFile);
		assertEquals("none", jpl.getProperty("jp_function"));
		assertEquals(new File(System.getProperty("java.home"), "bin/java").getPath(), jpl.getProperty("jp_java"));
		assertEquals("example.hello.*", jpl.getProperty("jp_collect_data"));
		assertEquals("-Xmx64m -Dgreeting=Hello", jpl.getProperty("vm_options"));
		assertEquals(dir.resolve("classes").toString(), jpl.getProperty("classpath"));
		assertEquals("example.hello.Hello", jpl.getProperty("main_class"));
		assertEquals("Hello", jpl.getProperty("console_configuration_name"));
		assertEquals(dir.toString(), jpl.getProperty("console_working_directory"));
		assertEquals("jpconsole " + jplFile, toolsLog(dir));
		assertEquals(List.of(), host.dialogs);
		assertTrue(window.startsWith(text("Message1")), window);
		assertTrue(window.contains(text("Message8") + "\n " + SUITE + "/bin/jplauncher\n -jp_export_jpl=" + jplFile + "\n -jp_function=none\n"), window);
		// The launcher listing has one line per argument: the quoted "and you" stays one.
		assertTrue(window.contains("\n example.hello.Hello\n World\n and you\n"), window);
		assertTrue(window.contains(text("Message12") + "\n " + SUITE + "/bin/jpconsole\n " + jplFile), window);
	}

	// I2: Add Tool registers the window once in every open project, on the right, with title and
	// icon; text appended before it exists shows up in it. The toolbar icon is set on MainToolbar only.
	@Test
	void addToolRegistersTheWindowInEveryOpenProject() throws Exception {
		Project first = host.openProject(Files.createDirectories(tmp.resolve("first")).toFile());
		Project second = host.openProject(Files.createDirectories(tmp.resolve("second")).toFile());
		AddToolAction.append("written before the window", first);

		AnActionEvent onToolbar = host.perform(ADD_TOOL, first, ActionPlaces.MAIN_TOOLBAR);
		host.perform(ADD_TOOL, second, ActionPlaces.MAIN_TOOLBAR);

		for (Project project : List.of(first, second)) {
			ToolWindowManager manager = ToolWindowManager.getInstance(project);
			assertEquals(List.of(AddToolAction.JPROBE_TOOL_WINDOW), List.of(manager.getToolWindowIds()));
			ToolWindow window = manager.getToolWindow(AddToolAction.JPROBE_TOOL_WINDOW);
			assertEquals(ToolWindowAnchor.RIGHT, window.getAnchor());
			assertEquals("Plugin Output Window", window.getTitle());
			assertNotNull(window.getIcon());
			assertEquals(1, window.getContentManager().getContentCount());
		}
		assertEquals("written before the window\n", IdeaHost.toolWindowText(first, AddToolAction.JPROBE_TOOL_WINDOW));
		assertNotNull(onToolbar.getPresentation().getIcon());
		assertNull(host.perform(ADD_TOOL, first, ActionPlaces.MAIN_MENU).getPresentation().getIcon());
	}

	// I3: Remove Tool unregisters the window in every open project.
	@Test
	void removeToolUnregistersTheWindowInEveryOpenProject() throws Exception {
		Project first = host.openProject(Files.createDirectories(tmp.resolve("first")).toFile());
		Project second = host.openProject(Files.createDirectories(tmp.resolve("second")).toFile());
		host.perform(ADD_TOOL, first, ActionPlaces.MAIN_TOOLBAR);

		host.perform(REMOVE_TOOL, first, ActionPlaces.MAIN_MENU);

		assertNull(ToolWindowManager.getInstance(first).getToolWindow(AddToolAction.JPROBE_TOOL_WINDOW));
		assertNull(ToolWindowManager.getInstance(second).getToolWindow(AddToolAction.JPROBE_TOOL_WINDOW));
	}

	// I4: plugin.xml registers the actions and both project components, created for each project.
	@Test
	void pluginXmlRegistersActionsAndProjectComponents() throws Exception {
		assertEquals(List.of(ADD_TOOL, CONSOLE, REMOVE_TOOL), host.actionIds());
		assertEquals(List.of(ADD_TOOL, CONSOLE), host.groupActions("MainToolBar"));
		Project first = host.openProject(Files.createDirectories(tmp.resolve("first")).toFile());
		Project second = host.openProject(Files.createDirectories(tmp.resolve("second")).toFile());
		for (Project project : List.of(first, second)) {
			assertTrue(project.getComponent(JProbePlugin.class) instanceof JProbePlugin);
			assertTrue(project.getComponent("JProbePlugin.JProbePluginComponent") instanceof JProbePluginComponent);
		}
		assertNotSame(first.getComponent(JProbePlugin.class), second.getComponent(JProbePlugin.class));
	}
}
