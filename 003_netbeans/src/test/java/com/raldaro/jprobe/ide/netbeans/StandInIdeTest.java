package com.raldaro.jprobe.ide.netbeans;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import org.openide.filesystems.FileUtil;
import org.openide.nodes.Node;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.NodeAction;

import standin.netbeans.NetBeans;

/**
 * The module loaded in the stand-in IDE, with a test-owned home and IDE user directory in a temp folder
 * (removed at exit, with the tools' log if the tests made it).
 */
abstract class StandInIdeTest {
    static final File HOME;
    static final File JPL;
    /** The stand-in tools log to the working directory of the JVM that starts them. */
    static final File LOG = new File(System.getProperty("user.dir"), "jprobe-tools.log");
    static final NetBeans IDE;

    static final String J2SE = "<data xmlns=\"http://www.netbeans.org/ns/j2se-project/1\"><name>Example</name></data>";
    static final String FREEFORM = "<general-data xmlns=\"http://www.netbeans.org/ns/freeform-project/1\">"
            + "<name>Example</name></general-data>"
            + "<java-data xmlns=\"http://www.netbeans.org/ns/freeform-project-java/1\"/>";

    private static File built;

    static {
        try {
            HOME = Files.createTempDirectory("jprobe-netbeans-test").toFile();
            JPL = new File(HOME, ".jprobe/ide/ideIntegration.jpl");
            System.setProperty("user.home", HOME.getPath());
            System.setProperty("netbeans.user", new File(HOME, "userdir").getPath());
            boolean logExisted = LOG.exists();
            Runtime.getRuntime().addShutdownHook(new Thread(() -> {
                delete(HOME.toPath());
                if (!logExisted) {
                    LOG.delete();
                }
            }));
            IDE = NetBeans.load();
        } catch (Exception e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    /** A copy of the example project in a new temp folder, with this configuration in its project.xml. */
    static File project(String configuration, boolean build) throws IOException {
        Path example = new File(System.getProperty("user.dir"), "../stubs/examples/netbeans").toPath();
        Path dir = Files.createTempDirectory(HOME.toPath(), "project");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path p : (Iterable<Path>) files.filter(p -> !example.relativize(p).startsWith("build"))::iterator) {
                Path to = dir.resolve(example.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(to);
                } else {
                    Files.copy(p, to);
                }
            }
        }
        Files.writeString(dir.resolve("nbproject/project.xml"), "<project xmlns=\"http://www.netbeans.org/ns/project/1\">"
                + "<type>test</type><configuration>" + configuration + "</configuration></project>");
        if (build) {
            NetBeans.build(dir.toFile());
        }
        return dir.toFile();
    }

    /** The built J2SE example, shared by the tests that do not change it. */
    static synchronized File builtJ2SE() throws IOException {
        if (built == null) {
            built = project(J2SE, true);
        }
        return built;
    }

    static Node node(File project, String path) {
        return NetBeans.node(FileUtil.toFileObject(new File(project, path)));
    }

    /** The first instance of the type registered in the layer folder. */
    static <T> T registered(Class<T> type, String folder) {
        return type.cast(IDE.instances(folder).stream().filter(type::isInstance).findFirst().orElse(null));
    }

    /**
     * Selects the nodes, clicks and waits for the actions to end. Returns what was printed, then each line
     * the tools logged meanwhile as "log> line".
     */
    static String perform(Runnable click, Node... nodes) throws Exception {
        NodeAction.setActivatedNodes(nodes);
        List<String> before = logLines();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            click.run();
            CallableSystemAction.waitFinished();
        } finally {
            System.setOut(out);
        }
        StringBuilder result = new StringBuilder(printed.toString());
        logLines().stream().skip(before.size()).forEach(l -> result.append("log> ").append(l).append('\n'));
        return result.toString();
    }

    static String run(Class<? extends StartAction> action, Node... nodes) throws Exception {
        return perform(() -> registered(action, "Actions").actionPerformed(null), nodes);
    }

    static String jpl() throws IOException {
        return Files.readString(JPL.toPath());
    }

    private static List<String> logLines() throws IOException {
        return LOG.exists() ? Files.readAllLines(LOG.toPath()) : List.of();
    }

    private static void delete(Path path) {
        try (Stream<Path> files = Files.walk(path)) {
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        } catch (IOException e) {
            // left for the system's temp cleaning
        }
    }
}
