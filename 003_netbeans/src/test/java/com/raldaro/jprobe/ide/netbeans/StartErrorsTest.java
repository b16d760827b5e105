package com.raldaro.jprobe.ide.netbeans;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.openide.util.NbBundle;

import standin.netbeans.NetBeans;

class StartErrorsTest extends StandInIdeTest {
    /** No main method, no classpath (not built), no JVM (unknown project type): a message and no launch. */
    @Test
    void eachErrorShowsItsMessageAndLaunchesNothing() throws Exception {
        File noMain = project(J2SE, false);
        new File(noMain, "src/example/Hello.java").delete();
        NetBeans.build(noMain);
        String web = "<data xmlns=\"http://www.netbeans.org/ns/web-project/1\"><name>Web</name></data>";

        assertError("MSG_NoMainMethod", run(StartConsoleAction.class, node(noMain, "src/example/Greeting.java")));
        assertError("MSG_NoClassPath", run(StartConsoleAction.class,
                node(project(J2SE, false), "src/example/Hello.java")));
        assertError("MSG_NoJVM", run(StartConsoleAction.class, node(project(web, true), "src/example/Hello.java")));
    }

    private static void assertError(String key, String out) {
        assertTrue(out.contains("[Error] " + NbBundle.getMessage(StartAction.class, key)), out);
        assertFalse(out.contains("jplauncher"), out);
    }
}
