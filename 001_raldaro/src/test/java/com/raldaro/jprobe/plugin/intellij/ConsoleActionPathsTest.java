/*
 * Drives the console action on small projects written into a temporary folder, and asserts either
 * the single dialog a bad setting produces or what lands in the exported .jpl. Each test edits the
 * shared options map and then calls console. console writes a module file and a workspace file
 * whose selected run configuration carries those options, opens the project in host, and runs Add
 * Tool and then Console. Dialogs are cleared before each run, so assertDialog sees only that run's
 * messages. After each test the started tool processes are awaited, so the temporary folder can
 * then be removed.
 */
package com.raldaro.jprobe.plugin.intellij;

import static com.raldaro.jprobe.plugin.intellij.IdeaPluginTest.CONSOLE;
import static com.raldaro.jprobe.plugin.intellij.IdeaPluginTest.SUITE;
import static com.raldaro.jprobe.plugin.intellij.IdeaPluginTest.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.intellij.openapi.actionSystem.ActionPlaces;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.idea.IdeaHost;

/**
 * JProbe Console (I1) on small IDEA projects: the error paths, each with the message the user sees,
 * the working directory forms and the alternative JRE.
 */
class ConsoleActionPathsTest {
	@TempDir
	Path tmp;
	IdeaHost host;
	/**
	 * Counts the projects written so far; each one gets its own folder, project1, project2 and so
	 * on, so runs within one test never share files.
	 */
	int projects;
	/** The JProbe tool window's text after the last run. */
	String window;
	/** The selected run configuration's options, in workspace order. */
	Map<String, String> options = new LinkedHashMap<>();

	@BeforeEach
	void startIde() throws Exception {
		host = new IdeaHost();
		// Insertion order is kept, so options are written in this order. Tests change single
		// values, and those changes carry over to the later runs in the same test.
		options.put("MAIN_CLASS_NAME", "app.Main");
		options.put("VM_PARAMETERS", "-Xmx64m");
		options.put("PROGRAM_PARAMETERS", "one two");
		options.put("WORKING_DIRECTORY", "$PROJECT_DIR$");
		options.put("ALTERNATIVE_JRE_PATH_ENABLED", "false");
		options.put("ALTERNATIVE_JRE_PATH", "");
	}

	/**
	 * Writes a new project (module "app" with a compiled output folder unless told otherwise) whose
	 * workspace selects the given configuration, and runs JProbe Console on it. Returns its folder.
	 */
	Path console(String selected, String configuration, boolean compiled) throws Exception {
		// The prefix increment makes the first folder project1; workingDirectoryForms relies on
		// this when it predicts the next folder as projects + 1.
		Path dir = Files.createDirectories(tmp.resolve("project" + ++projects));
		// Leaving this folder out makes the module's output folder missing, which is one of the
		// error paths.
		if (compiled) {
			Files.createDirectories(dir.resolve("classes"));
		}
		Files.writeString(dir.resolve("app.iml"), "<module type=\"JAVA_MODULE\" version=\"4\"><component name=\"NewModuleRootManager\">"
				+ "<output url=\"file://$MODULE_DIR$/classes\"/></component></module>");
		// selected is spliced in as is, so callers pass it with its leading space, or pass an
		// empty string for no selection.
		StringBuilder iws = new StringBuilder("<project version=\"4\"><component name=\"RunManager\"" + selected + ">");
		iws.append("<configuration default=\"false\" " + configuration + ">");
		options.forEach((name, value) -> iws.append("<option name=\"" + name + "\" value=\"" + value + "\"/>"));
		iws.append("<module name=\"app\"/></configuration></component></project>");
		Files.writeString(dir.resolve("app.iws"), iws);
		// Without this, dialogs from earlier runs in the same test would still be in the list when
		// assertDialog compares it.
		host.dialogs.clear();
		window = IdeaPluginTest.console(host, host.openProject(dir.toFile()));
		return dir;
	}

	/** The temporary folder goes only once the consoles started in it have ended. */
	@AfterEach
	void waitForConsoles() {
		IdeaPluginTest.waitForTools();
	}

	Path console() throws Exception {
		// The default valid case: the selection names the Application configuration App that is
		// written, and the output folder exists.
		return console(" selected=\"Application.App\"", "name=\"App\" type=\"Application\"", true);
	}

	void assertDialog(String message) {
		assertEquals(List.of(message), host.dialogs);
	}

	@Test
	void consoleWithoutProjectAsksForOne() {
		assertNotNull(host.perform(CONSOLE, null, ActionPlaces.MAIN_TOOLBAR).getPresentation().getIcon());
		assertDialog("Please select a project to continue using JProbe plugin.");
	}

	@Test
	void runConfigurationErrorsAreShown() throws Exception {
		// The workspace has no selected attribute at all.
		console("", "name=\"App\" type=\"Application\"", true);
		assertDialog(text("errorMessage12"));
		// The selection has a type but an empty configuration name.
		console(" selected=\"Application.\"", "name=\"App\" type=\"Application\"", true);
		assertDialog(text("errorMessage10"));
		// A JUnit configuration is selected.
		console(" selected=\"JUnit.App\"", "name=\"App\" type=\"JUnit\"", true);
		assertDialog(text("errorMessage11"));
		// The selection names an Application, but the only configuration written has type JUnit.
		console(" selected=\"Application.App\"", "name=\"App\" type=\"JUnit\"", true);
		assertDialog(text("errorMessage14"));
		// Everything else is valid, but the output folder is not created.
		console(" selected=\"Application.App\"", "name=\"App\" type=\"Application\"", false);
		assertDialog(text("errorMessage15"));

		options.put("ALTERNATIVE_JRE_PATH_ENABLED", "true");
		// The alternative JRE points at a path that does not exist.
		options.put("ALTERNATIVE_JRE_PATH", tmp.resolve("nojre").toString());
		console();
		assertDialog("Alternative JRE installed in '" + tmp.resolve("nojre") + "' does not exist.");
		// An existing folder with no JRE inside gives the second, different message.
		options.put("ALTERNATIVE_JRE_PATH", tmp.toString());
		console();
		assertDialog("The JRE installed in '" + tmp + "' does not exist or probably corrupt.");

		options.put("ALTERNATIVE_JRE_PATH_ENABLED", "false");
		// The macro resolves to a subfolder of the project that is not there; the message puts
		// that resolved path between two bundle texts.
		options.put("WORKING_DIRECTORY", "$PROJECT_DIR$/missing");
		Path dir = console();
		assertDialog(text("errorMessage1") + dir.resolve("missing") + text("errorMessage2"));
		// WORKING_DIRECTORY still points at the missing folder, so getting errorMessage13 here
		// shows the empty main class is reported before the working directory.
		options.put("MAIN_CLASS_NAME", "");
		console();
		assertDialog(text("errorMessage13"));
	}

	/**
	 * Runs JProbe Console with the given jprobe.home: the test classes come before the plug-in's on
	 * the class path, so the plug-in reads the jprobe.properties written beside this class.
	 */
	String consoleWithSuite(Path home) throws Exception {
		// toURI turns the class resource's URL into a path even when the folder name has spaces;
		// the properties file is written as a sibling of the .class file.
		Path bundle = Path.of(getClass().getResource(getClass().getSimpleName() + ".class").toURI()).resolveSibling("jprobe.properties");
		Files.writeString(bundle, "jprobe.home=" + home);
		// ResourceBundle caches the bundles it loads. Clearing the cache here makes the next
		// lookup read the new home, and clearing it again in finally keeps later tests from seeing
		// the deleted file's values.
		ResourceBundle.clearCache();
		try {
			console();
			// Every suite path must end in exactly one dialog; the list is printed when this
			// fails.
			assertEquals(1, host.dialogs.size(), host.dialogs.toString());
			return host.dialogs.get(0);
		} finally {
			Files.delete(bundle);
			ResourceBundle.clearCache();
		}
	}

	@Test
	void suiteErrorsAreShown() throws Exception {
		Path bin = Files.createDirectories(tmp.resolve("suite/bin"));
		// A home that does not exist: its path appears between two bundle texts.
		assertEquals(text("errorMessage5") + tmp.resolve("none") + text("errorMessage6"), consoleWithSuite(tmp.resolve("none")));
		// The bin folder exists but holds no launcher, and the message names jplauncher.exe inside
		// it.
		assertEquals(text("errorMessage7") + bin.resolve("jplauncher.exe"), consoleWithSuite(bin.getParent()));

		// A launcher that writes to stderr and exits with 1. It checks that the launcher's error
		// output reaches the tool window before the failure text.
		Files.writeString(bin.resolve("jplauncher"), "#!/bin/sh\necho launcher failed >&2\nexit 1\n");
		bin.resolve("jplauncher").toFile().setExecutable(true);
		assertEquals(text("errorMessage8"), consoleWithSuite(bin.getParent()));
		assertTrue(window.endsWith("launcher failed\n" + text("errorMessage8") + "\n"), window);

		// The working launcher is copied from the configured suite home, with its attributes so it
		// stays executable; after this, only jpconsole is missing.
		Files.copy(Path.of(SUITE, "bin/jplauncher"), bin.resolve("jplauncher"), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
		assertEquals(text("errorMessage9") + bin.resolve("jpconsole.exe"), consoleWithSuite(bin.getParent()));
	}

	@Test
	void workingDirectoryForms() throws Exception {
		Path other = Files.createDirectories(tmp.resolve("elsewhere"));
		Map<String, Path> forms = new LinkedHashMap<>();
		// A relative form, resolved against the project folder.
		forms.put("$PROJECT_DIR$/run", Path.of("run"));
		// An absolute file URL to a folder outside the project.
		forms.put("file://" + other, other);
		// An empty value means the project folder itself, because resolving an empty path returns
		// the same path.
		forms.put("", Path.of(""));
		for (Map.Entry<String, Path> form : forms.entrySet()) {
			options.put("WORKING_DIRECTORY", form.getKey());
			// console() increments projects before naming its folder, so the next folder is
			// project(projects + 1). The working directory has to be created there before the run.
			Path next = tmp.resolve("project" + (projects + 1));
			Path workingDir = next.resolve(form.getValue());
			Files.createDirectories(workingDir);
			console();
			// The .jpl is named after the configuration, App, and written into the working
			// directory.
			Properties jpl = IdeaPluginTest.jpl(workingDir.resolve("App.jpl"));
			assertEquals(workingDir.toString(), jpl.getProperty("console_working_directory"));
		}
	}

	@Test
	void alternativeJreIsLaunchedInsteadOfTheModuleJdk() throws Exception {
		// The folder name contains a space, and the java file only needs to exist for this run.
		Path java = Files.createDirectories(tmp.resolve("other jre/bin")).resolve("java");
		Files.createFile(java);
		options.put("ALTERNATIVE_JRE_PATH_ENABLED", "true");
		// The option names the JRE root, two levels above bin/java.
		options.put("ALTERNATIVE_JRE_PATH", java.getParent().getParent().toString());
		Path dir = console();
		assertEquals(java.toString(), IdeaPluginTest.jpl(dir.resolve("App.jpl")).getProperty("jp_java"));
	}
}
