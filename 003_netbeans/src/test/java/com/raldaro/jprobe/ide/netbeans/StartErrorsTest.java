/*
 * Checks the failures of a start action. Three setups each lack something a launch needs: a main
 * method, a built classpath or a known project type. Each must show its "[Error]" bundle message
 * and never reach the launcher. A fake suite home whose profiler exits with code 3 must have that
 * exit code reported.
 */
package com.raldaro.jprobe.ide.netbeans;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;
import org.openide.util.NbBundle;

import standin.netbeans.NetBeans;

class StartErrorsTest extends StandInIdeTest {
    /** No main method, no classpath (not built), no JVM (unknown project type): a message and no launch. */
    @Test
    void eachErrorShowsItsMessageAndLaunchesNothing() throws Exception {
        // Hello.java is deleted before the build, so only Greeting.java remains, and it has no
        // main method.
        File noMain = project(J2SE, false);
        new File(noMain, "src/example/Hello.java").delete();
        NetBeans.build(noMain);
        String web = "<data xmlns=\"http://www.netbeans.org/ns/web-project/1\"><name>Web</name></data>";

        assertError("MSG_NoMainMethod", run(StartConsoleAction.class, node(noMain, "src/example/Greeting.java")));
        // A fresh copy that was never built has no classpath.
        assertError("MSG_NoClassPath", run(StartConsoleAction.class,
                node(project(J2SE, false), "src/example/Hello.java")));
        // A web project's type gives no JVM to launch with.
        assertError("MSG_NoJVM", run(StartConsoleAction.class, node(project(web, true), "src/example/Hello.java")));
    }

    /** A tool that fails says so in its output tab. */
    @Test
    void aToolThatFailsIsReportedWithItsExitCode() throws Exception {
        // The real launcher is copied with its attributes, so it stays executable. The jpprofiler
        // script exits with 3.
        Path bin = Files.createDirectories(HOME.toPath().resolve("failing-suite/bin"));
        String home = Preferences.getInstance().getIntegrationSetting(Preferences.PROP_JPROBE_HOME);
        Files.copy(Path.of(home, "bin/jplauncher"), bin.resolve("jplauncher"), StandardCopyOption.COPY_ATTRIBUTES);
        Files.writeString(bin.resolve("jpprofiler"), "#!/bin/sh\nexit 3\n");
        bin.resolve("jpprofiler").toFile().setExecutable(true);
        // The jprobe.properties written beside this test class, together with the cleared bundle
        // cache, makes the next lookup of jprobe.home find the fake suite.
        Path bundle = Path.of(getClass().getResource("StartErrorsTest.class").toURI()).resolveSibling("jprobe.properties");
        Files.writeString(bundle, "jprobe.home=" + bin.getParent());
        ResourceBundle.clearCache();
        try {
            String out = run(StartProfilerAction.class, node(builtJ2SE(), "src/example/Hello.java"));
            assertTrue(out.contains("JProbe exited with error code 3."), out);
        } finally {
            // Deleting the file and clearing the cache again gives later tests the bundled home
            // back.
            Files.delete(bundle);
            ResourceBundle.clearCache();
        }
    }

    private static void assertError(String key, String out) {
        assertTrue(out.contains("[Error] " + NbBundle.getMessage(StartAction.class, key)), out);
        // No "jplauncher" in the output means the launcher was never started.
        assertFalse(out.contains("jplauncher"), out);
    }
}
