/*
 * Exercises the add-in's menu registration and its console handler on projects built in a
 * temporary folder. All tests share one temporary home, set as user.home before any test runs, so
 * the exported .jpl lands in one known file that each run overwrites. handle captures standard
 * output, where dialogs are printed, while the handler runs, and it checks the handler's boolean
 * result. consoleLog then polls for the log the started console writes. The failing cases assert
 * the dialog for each missing piece and that no console was started.
 */
package com.raldaro.jprobe.ide.jdev;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.log.LogManager;
import oracle.ide.model.Element;
import oracle.ide.model.Project;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.jdev.StandInIde;

/** D1 and D2: the add-in's menu, and the console start through the stand-in suite. */
class JProbeAddinTest {
    /** The add-in writes its .jpl under user.home, so the tests own it. */
    @TempDir
    static File home;
    /**
     * Set once in ownUserHome after the home folder exists, and read by jpl() after each
     * successful run.
     */
    private static File JPL;

    @BeforeAll
    static void ownUserHome() {
        // This must happen before any add-in code reads user.home, which is why it runs in
        // BeforeAll.
        System.setProperty("user.home", home.getPath());
        JPL = new File(home, ".jprobe/ide/ideIntegration.jpl");
    }

    @TempDir
    File dir;

    /** A project in dir with a classes folder, a source p/q/Main.java and the given settings. */
    private Project project(String... settings) throws IOException {
        // The output folder must exist, or the handler stops at its output directory check.
        new File(dir, "classes").mkdirs();
        // The comments above the package line contain package-like text, so only the real package
        // statement may give p.q.
        write("src/p/q/Main.java", "// p.q\n/* package x; */\npackage p.q;\nclass Main {}\n");
        Properties props = new Properties();
        props.setProperty("output.directory", "classes");
        // Each setting is split at its first '=', so a value may itself contain '='.
        for (String s : settings)
            props.setProperty(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
        // The project file sits in dir, so relative paths in the settings resolve against dir, as
        // the expected paths below show.
        return new Project(new File(dir, "Test.jpr").toURI().toURL(), props);
    }

    private File write(String path, String text) throws IOException {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        // getBytes uses the platform charset, which is enough because the texts are ASCII.
        Files.write(file.toPath(), text.getBytes());
        return file;
    }

    /** Runs the add-in's handler; returns its result and what it printed (headless dialogs). */
    private static String handle(Project project, Element element, boolean expected) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush, so nothing printed is left in the buffer when the original stream is
        // restored.
        System.setOut(new PrintStream(out, true));
        try {
            assertEquals(expected, new JProbeAddin().handleEvent(null, new Context(project, element)));
        } finally {
            // Restored in finally, so a failed assertion does not leave System.out redirected for
            // the tests that follow.
            System.setOut(stdout);
        }
        return out.toString();
    }

    /** Waits (bounded) for the stand-in console to log its start in the working directory. */
    private static String consoleLog(File workingDir) throws Exception {
        File log = new File(workingDir, "jprobe-tools.log");
        // Up to 200 polls of 50 ms, about ten seconds. The loop stops as soon as the log has
        // content; if the log never appears, the read below fails.
        for (int i = 0; i < 200 && !(log.exists() && log.length() > 0); i++)
            Thread.sleep(50);
        return new String(Files.readAllBytes(log.toPath()));
    }

    private static String jpl() throws IOException {
        return new String(Files.readAllBytes(JPL.toPath()));
    }

    @Test
    void theHostLoadsTheAddinWhoseConsoleItemRoutesToHandleEvent() throws Exception {
        StandInIde.loadAddins(); // from META-INF/extension.xml
        JMenuBar bar = Ide.getMenubar().getJMenuBar();
        // The add-in's menu is expected to be the last one in the bar.
        JMenu menu = bar.getMenu(bar.getMenuCount() - 1);
        assertEquals("JProbe", menu.getText());
        assertEquals(KeyEvent.VK_J, menu.getMnemonic());
        JMenuItem item = menu.getItem(0);
        assertEquals("Console", item.getText());
        assertEquals('C', item.getMnemonic());
        assertNotNull(item.getIcon());

        // A context with no project, so the click must reach the handler's no-project dialog.
        Ide.setContext(new Context(null, null));
        menu.setSelected(true);
        assertTrue(item.isEnabled());
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            // doClick(0) fires the item's action with no press delay.
            item.doClick(0);
        } finally {
            System.setOut(stdout);
        }
        assertTrue(out.toString().contains("No project is selected."), out.toString());
    }

    @Test
    void handleEventExportsTheJplFromTheRunTargetAndStartsTheConsoleWithIt() throws Exception {
        // The Java options have padding and a quoted value. The expected vm_options shows the
        // quotes removed and the outer spaces dropped.
        Project project = project("run.name=Default", "run.target=src/p/q/Main.java",
                                  "run.classpath=classes" + File.pathSeparator + "lib/x.jar",
                                  "run.javaOptions= -Dx=\"a b\" -Xmx8m ",
                                  "run.programArguments=one \"two three\"");
        // Clears the message page so the log checks below see only this run's output.
        LogManager.getLogManager().getMsgPage().getTextArea().setText(""); // only this run's messages
        handle(project, null, true);

        // With no run directory set, the console is started in the project folder, so its log
        // appears there.
        assertEquals("jpconsole " + JPL.getAbsolutePath() + "\n", consoleLog(dir));
        String jpl = jpl();
        String java = new File(System.getProperty("java.home"), "bin/java").getAbsolutePath();
        // The classpath entries are resolved against the project folder and joined with the path
        // separator. The program arguments come out space-separated with the quotes removed.
        assertTrue(jpl.startsWith("jp_is_application=true\njp_function=none\n"
                                  + "jp_collect_data=p.q.*:method\njp_java=" + java + "\n"
                                  + "vm_options=-Dx=a b -Xmx8m\n"
                                  + "classpath=" + new File(dir, "classes") + File.pathSeparator
                                  + new File(dir, "lib/x.jar") + "\n"
                                  + "main_class=p.q.Main\narguments=one two three\n"), jpl);
        // console_working_directory follows the exported settings and is the last line of the
        // file.
        assertTrue(jpl.endsWith("\nconsole_working_directory=" + dir.getAbsolutePath() + "\n"), jpl);
        String log = LogManager.getLogManager().getMsgPage().getTextArea().getText();
        assertTrue(log.contains("JProbe Launcher Command :\n"), log);
        assertTrue(log.contains("/stubs/jprobe/bin/jplauncher\n-jp_is_application=true\n"), log);
    }

    @Test
    void theActiveJavaFileGivesTheMainClassAndTheRunDirectoryTheWorkingDirectory() throws Exception {
        File runDir = new File(dir, "run");
        runDir.mkdirs();
        // Called only for the files it creates; the project itself is opened from the
        // project.properties written next.
        project(); // its classes folder and p/q/Main.java
        write("src/Tool.java", "class Tool {}\n");
        write("project.properties", "output.directory=classes\nrun.name=Default\nrun.activeFile=true\n"
                                    + "run.directory=run\nrun.target=src/p/q/Main.java\n");
        // Opens the project with Tool.java as the active element. With run.activeFile set to true,
        // the main class comes from that file and not from run.target.
        StandInIde.openProject(dir, "src/Tool.java");
        handle(Ide.getContext().getProject(), Ide.getContext().getElement(), true);

        assertEquals("jpconsole " + JPL.getAbsolutePath() + "\n", consoleLog(runDir));
        String jpl = jpl();
        // Tool has no package, so the collect pattern covers every class.
        assertTrue(jpl.contains("\njp_collect_data=.*:method\n"), jpl);
        assertTrue(jpl.contains("\nmain_class=Tool\narguments=\n"), jpl);
        assertTrue(jpl.endsWith("\nconsole_working_directory=" + runDir.getAbsolutePath() + "\n"), jpl);
    }

    @Test
    void eachMissingPieceStopsWithItsDialog() throws Exception {
        assertTrue(handle(null, null, false).contains(
            "[dialog] JProbe: No project is selected. Select a project and try again."));
        // Overrides the default classes folder with one that does not exist.
        assertTrue(handle(project("output.directory=gone"), null, false).contains(
            "[dialog] JProbe: The output directory " + new File(dir, "gone")
            + " of project Test.jpr does not exist. Build the project and try again."));
        assertTrue(handle(project(), null, false).contains(
            "[dialog] JProbe: The project has no active run configuration."));
        String noTarget = "[dialog] JProbe: The run configuration R has no default run target.";
        assertTrue(handle(project("run.name=R"), null, false).contains(noTarget));
        // An active-file configuration whose element is an anonymous Element still needs a target,
        // and none is set.
        assertTrue(handle(project("run.name=R", "run.activeFile=true"), new Element() {}, false).contains(noTarget));
        assertTrue(handle(project("run.name=R", "run.target=src/p/q/Main.java", "run.directory=gone"),
                          null, false).contains("[dialog] JProbe: The run directory of run configuration R"
                                                + " does not exist: " + new File(dir, "gone")));
        // None of the failing cases may start the console, which would have written this log.
        assertFalse(new File(dir, "jprobe-tools.log").exists());
    }
}
