package com.raldaro.jprobe.ide.netbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

class PreferencesTest extends StandInIdeTest {
    /** N6: the chosen J2SE platform is kept in the IDE's settings; jprobe.home is the bundled one. */
    @Test
    void chosenPlatformIsStoredInTheSettings() throws Exception {
        String out = run(StartProfilerAction.class, node(builtJ2SE(), "src/example/Hello.java"));

        Properties settings = new Properties();
        try (Reader in = new FileReader(new File(HOME, "userdir/config/JProbe/jprobe.properties"))) {
            settings.load(in);
        }
        assertEquals(JMIUtils.getJ2SEPlatforms()[0], settings.getProperty(Preferences.PROP_JPROBE_J2SE_JAVA));
        String home = Preferences.getInstance().getIntegrationSetting(Preferences.PROP_JPROBE_HOME);
        assertEquals(new File(System.getProperty("user.dir"), "../stubs/jprobe").getCanonicalFile(),
                new File(home).getCanonicalFile());
        assertTrue(out.contains("  " + home + "/bin/jplauncher\n"), out);
    }

    /**
     * N6 and the freeform warning: closing the JVM chooser without a choice gives "no JVM"; a stored JVM is
     * preselected next time and used, with the freeform warning.
     */
    @Test
    void freeformJvmIsPreselectedFromTheSettings() throws Exception {
        Node main = node(project(FREEFORM, true), "src/example/Hello.java");
        String closed = run(StartConsoleAction.class, main);
        File java = new File(HOME, "jdk/bin/java");
        java.getParentFile().mkdirs();
        java.createNewFile();
        Preferences.getInstance().setSetting(Preferences.PROP_JPROBE_FREEFORM_JAVA, java.getPath());

        String out = run(StartConsoleAction.class, main);

        assertTrue(closed.contains(NbBundle.getMessage(StartAction.class, "MSG_NoJVM")), closed);
        assertTrue(out.contains(NbBundle.getMessage(StartAction.class, "MSG_WarnFreeformProject")), out);
        assertTrue(jpl().contains("jp_java=" + java.getPath() + "\n"), jpl());
    }
}
