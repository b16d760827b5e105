/*
 * Tests the helpers the start-console action relies on: choosing the main class, enabling the
 * action, recognising a main method, finding the build folder and telling project types apart.
 * Projects come from the base class's project and builtJ2SE helpers. The action is run on file
 * nodes, and its exported settings are read back through jpl(). The sources for hasMainMethod are
 * written under HOME, outside any project.
 */
package com.raldaro.jprobe.ide.netbeans;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.netbeans.api.project.FileOwnerQuery;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.util.actions.NodeAction;

import standin.netbeans.NetBeans;

class JMIUtilsTest extends StandInIdeTest {
    /** The selected file's own main class comes first, else the project's main class. */
    @Test
    void mainClassIsTheSelectedFilesElseTheProjects() throws Exception {
        // Other.java is written before the build, so its class exists by the time the action runs.
        File project = project(J2SE, false);
        Files.writeString(new File(project, "src/example/Other.java").toPath(),
                "package example; public class Other { public static void main(String[] a) {} }");
        NetBeans.build(project);

        run(StartConsoleAction.class, node(project, "src/example/Other.java"));
        assertTrue(jpl().contains("main_class=example.Other\n"), jpl());
        // Greeting.java has no main of its own, so the project's main class, example.Hello, is
        // used.
        run(StartConsoleAction.class, node(project, "src/example/Greeting.java"));
        assertTrue(jpl().contains("main_class=example.Hello\n"), jpl());
    }

    /** Enabled on Java sources and source folders of a project only, and not on an empty selection. */
    @Test
    void startIsEnabledOnJavaSourcesOfAProjectOnly() throws Exception {
        File project = builtJ2SE();
        File text = new File(project, "src/example/readme.txt");
        text.createNewFile();
        // A Java file under HOME that belongs to no project.
        File loose = new File(HOME, "Loose.java");
        Files.writeString(loose.toPath(), "class Loose {}");
        Node java = node(project, "src/example/Hello.java");

        assertTrue(enabled(java));
        assertTrue(enabled(node(project, "src")));
        assertFalse(enabled(node(project, "src/example/readme.txt")), "not Java");
        assertFalse(enabled(java, node(project, "src/example/readme.txt")), "one node not Java");
        assertFalse(enabled(node(project, "nbproject")), "not a source folder");
        assertFalse(enabled(NetBeans.node(FileUtil.toFileObject(loose))), "no project");
        // An empty selection.
        assertFalse(enabled());
    }

    private static boolean enabled(Node... nodes) {
        // The activated nodes are set statically, and then the action instance registered in the
        // Actions folder is asked whether it is enabled.
        NodeAction.setActivatedNodes(nodes);
        return registered(StartConsoleAction.class, "Actions").isEnabled();
    }

    /** main must be public static void with one String[] or String... parameter, in the file's class. */
    @Test
    void hasMainMethodFollowsTheSignature() throws Exception {
        assertTrue(hasMain("A", "class A { public static void main(String... a) {} }"));
        // final modifiers and a fully qualified String[] still count.
        assertTrue(hasMain("B", "class B { public final static void main(java.lang.String[] a) {} }"));
        assertFalse(hasMain("C", "class C { public void main(String[] a) {} }"), "not static");
        assertFalse(hasMain("D", "class D { public static int main(String[] a) { return 0; } }"), "not void");
        assertFalse(hasMain("E", "class E { public static void main(String[] a, int b) {} }"), "two parameters");
        // main sits in G, not in F, the class named after the file.
        assertFalse(hasMain("F", "class F {} class G { public static void main(String[] a) {} }"), "other class");
    }

    /**
     * Each case gets its own file named after its class, so the class that is checked is the
     * file's own class.
     */
    private static boolean hasMain(String name, String source) throws Exception {
        File file = new File(HOME, name + ".java");
        Files.writeString(file.toPath(), source);
        return JMIUtils.hasMainMethod(FileUtil.toFileObject(file));
    }

    @Test
    void buildDirIsTheRootOfTheBuiltClassElseNull() throws Exception {
        FileObject built = FileUtil.toFileObject(new File(builtJ2SE(), "src/example/Hello.java"));
        FileObject notBuilt = FileUtil.toFileObject(new File(project(J2SE, false), "src/example/Hello.java"));

        // The result is the root of the class output, build/classes, not the package folder
        // holding Hello's class file.
        assertEquals(new File(builtJ2SE(), "build/classes"), FileUtil.toFile(JMIUtils.getBuildDir(built)));
        // Without a build there is no class file, so the result is null.
        assertNull(JMIUtils.getBuildDir(notBuilt));
    }

    @Test
    void projectTypeComesFromTheConfigurationNamespace() throws Exception {
        String ns = "http://www.netbeans.org/ns/";
        // Each case gives the root element, the namespace suffix and the expected type. The
        // version suffix does not matter: freeform Java gives 1, j2se gives 0, and web gives -1.
        String[][] cases = { { "java-data", "freeform-project-java/1", "1" }, { "java-data", "freeform-project-java/2", "1" },
                { "data", "j2se-project/1", "0" }, { "data", "j2se-project/2", "0" }, { "data", "web-project/1", "-1" } };
        for (String[] c : cases) {
            // Writes a project whose configuration holds only this element, so only the namespace
            // differs between cases.
            File project = project("<" + c[0] + " xmlns=\"" + ns + c[1] + "\"/>", false);
            assertEquals(Integer.parseInt(c[2]),
                    JMIUtils.getProjectType(FileOwnerQuery.getOwner(FileUtil.toFileObject(project))), c[1]);
        }
    }
}
