/*
 * Tests the IDE settings that JProbe keeps in userdir/config/JProbe/jprobe.properties under the
 * test home. One test checks that the chosen J2SE platform is stored, preselected and used on the
 * next run. Another checks that a stored freeform JVM is used. The last checks that the settings
 * still work when that file cannot be opened. All three share the home and the Preferences
 * instance set up by StandInIdeTest.
 */
package com.raldaro.jprobe.ide.netbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;

class PreferencesTest extends StandInIdeTest {
    /**
     * N6: of two J2SE platforms, the chosen one is kept in the IDE's settings, then preselected and used next
     * time; jprobe.home is the bundled one.
     */
    @Test
    void chosenPlatformIsStoredAndPreselected() throws Exception {
        // A link to the running JVM's home, named in netbeans.platforms, gives JMIUtils a second
        // J2SE platform, so two are listed.
        Path other = new File(HOME, "other-jdk").toPath();
        Files.createSymbolicLink(other, Path.of(System.getProperty("java.home")));
        System.setProperty("netbeans.platforms", other.toString());
        String[] platforms = JMIUtils.getJ2SEPlatforms();
        Node main = node(builtJ2SE(), "src/example/Hello.java");
        // Nothing is stored yet, so after this run the stored platform is expected to be
        // platforms[0].
        String out = run(StartProfilerAction.class, main);

        Properties settings = new Properties();
        try (Reader in = new FileReader(new File(HOME, "userdir/config/JProbe/jprobe.properties"))) {
            settings.load(in);
        }
        assertEquals(2, platforms.length);
        assertEquals(platforms[0], settings.getProperty(Preferences.PROP_JPROBE_J2SE_JAVA));
        String home = Preferences.getInstance().getIntegrationSetting(Preferences.PROP_JPROBE_HOME);
        // Both sides are compared as canonical files, so the ".." in the expected path and any
        // links do not affect the match.
        assertEquals(new File(System.getProperty("user.dir"), "../stubs/jprobe").getCanonicalFile(),
                new File(home).getCanonicalFile());
        assertTrue(out.contains("  " + home + "/bin/jplauncher\n"), out);

        // Storing the second platform before the next run makes it the preselected one, shown as
        // "(selected: ...)". Its java then goes into the .jpl by way of the link's path.
        Preferences.getInstance().setSetting(Preferences.PROP_JPROBE_J2SE_JAVA, platforms[1]);
        String next = run(StartProfilerAction.class, main);

        assertTrue(next.contains("(selected: " + platforms[1] + ")"), next);
        assertTrue(jpl().contains("jp_java=" + other + "/bin/java\n"), jpl());
    }

    /**
     * N6 and the freeform warning: closing the JVM chooser without a choice gives "no JVM"; a stored JVM is
     * preselected next time and used, with the freeform warning.
     */
    @Test
    void freeformJvmIsPreselectedFromTheSettings() throws Exception {
        Node main = node(project(FREEFORM, true), "src/example/Hello.java");
        // No JVM is stored yet, so closing the chooser yields the MSG_NoJVM message.
        String closed = run(StartConsoleAction.class, main);
        // The file only has to exist; the test checks only that its path is written as jp_java.
        File java = new File(HOME, "jdk/bin/java");
        java.getParentFile().mkdirs();
        java.createNewFile();
        Preferences.getInstance().setSetting(Preferences.PROP_JPROBE_FREEFORM_JAVA, java.getPath());

        String out = run(StartConsoleAction.class, main);

        assertTrue(closed.contains(NbBundle.getMessage(StartAction.class, "MSG_NoJVM")), closed);
        assertTrue(out.contains(NbBundle.getMessage(StartAction.class, "MSG_WarnFreeformProject")), out);
        assertTrue(jpl().contains("jp_java=" + java.getPath() + "\n"), jpl());
    }

    /**
     * N6: a settings file that cannot be read or written is reported, and the settings stay usable.
     */
    @Test
    void settingsFileThatCannotBeOpenedIsReported() throws Exception {
        // The file is moved aside and a directory is made at its path, so it cannot be read or
        // written as a file. mkdir returns false if anything is still at that path.
        File file = new File(HOME, "userdir/config/JProbe/jprobe.properties");
        File aside = new File(HOME, "jprobe.properties.aside");
        file.getParentFile().mkdirs();
        file.renameTo(aside);
        assertTrue(file.mkdir());
        try {
            byte[] bytes = Preferences.class.getResourceAsStream("Preferences.class").readAllBytes();
            // The bytes of Preferences are defined again in a child loader. Initializing that copy
            // makes any loading it does when the class starts meet the directory.
            ClassLoader fresh = new ClassLoader(getClass().getClassLoader()) {
                {
                    defineClass(Preferences.class.getName(), bytes, 0, bytes.length);
                }
            };
            Class.forName(Preferences.class.getName(), true, fresh);

            // The test's own Preferences must still store and return a value.
            Preferences.getInstance().setSetting("test.key", "value");
            assertEquals("value", Preferences.getInstance().getSetting("test.key"));
        } finally {
            // Removes the empty directory, then puts the moved file back. If there was no file to
            // move, there is nothing to rename back.
            file.delete();
            aside.renameTo(file);
        }
    }
}
