package standin.jdev;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.tools.JavaCompiler;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NodeList;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.model.Project;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.model.PathsConfiguration;

/**
 * Stand-in for the JDeveloper IDE itself (the host program). It creates the add-ins named in
 * every META-INF/extension.xml on the class path and initializes them, opens the example project
 * described by project.properties in the folder given as the first argument (default
 * stubs/examples/jdev), makes it with its run class path, selects the Java source given as the
 * optional second argument (relative to the project folder; none by default), and clicks JProbe >
 * Console. With a display the main window shows the menu bar; headless the log page and the
 * dialogs print.
 */
public class StandInIde {
    public static void main(String[] args) throws Exception {
        loadAddins();
        openProject(new File(args.length > 0 ? args[0] : "stubs/examples/jdev").getAbsoluteFile(),
                    args.length > 1 ? args[1] : null);
        if (!GraphicsEnvironment.isHeadless()) {
            JFrame window = new JFrame("JDeveloper (stand-in)");
            window.setJMenuBar(Ide.getMenubar().getJMenuBar());
            window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            window.setSize(600, 300);
            window.setVisible(true);
        }
        SwingUtilities.invokeAndWait(() -> click("JProbe", "Console"));
    }

    /** Creates each add-in named in an extension.xml on the class path and initializes it. */
    public static void loadAddins() throws Exception {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        DocumentBuilder parser = DocumentBuilderFactory.newInstance().newDocumentBuilder();
        Enumeration<URL> manifests = loader.getResources("META-INF/extension.xml");
        while (manifests.hasMoreElements()) {
            URL manifest = manifests.nextElement();
            NodeList addins = parser.parse(manifest.toString()).getElementsByTagName("addin");
            for (int i = 0; i < addins.getLength(); i++) {
                String name = addins.item(i).getTextContent().trim();
                Addin addin = (Addin) Class.forName(name, true, loader)
                    .getDeclaredConstructor().newInstance();
                addin.initialize();
                System.out.println("Initialized add-in " + name + " from " + manifest);
            }
        }
    }

    /**
     * Opens the project described in the folder's project.properties as the current context, with
     * the Java source at the given path (relative to the folder) selected, or nothing if null.
     */
    public static Project openProject(File folder, String selected) throws Exception {
        File description = new File(folder, "project.properties");
        Properties settings = new Properties();
        try (Reader in = new FileReader(description)) {
            settings.load(in);
        }
        Project project = new Project(new URL("file", "", description.getPath()), settings);
        make(folder, new File(JavaProject.getInstance(project).getOutputDirectory().getPath()),
             PathsConfiguration.getInstance(project).getRunClassPath().getEntries());
        JavaSourceNode node = null;
        if (selected != null) {
            node = new JavaSourceNode();
            node.setURL(project.toURL(selected));
        }
        Ide.setContext(new Context(project, node));
        return project;
    }

    /**
     * The IDE's Make: compiles the project's Java sources into its output directory, with the
     * project's run class path.
     */
    static void make(File folder, File output, URL[] classPath) throws Exception {
        List<String> entries = new ArrayList<>();
        for (URL entry : classPath)
            entries.add(entry.getPath());
        List<String> args = new ArrayList<>(List.of("-d", output.getPath(),
                "-cp", String.join(File.pathSeparator, entries)));
        try (Stream<Path> files = Files.walk(folder.toPath())) {
            args.addAll(files.map(Path::toString).filter(f -> f.endsWith(".java"))
                        .collect(Collectors.toList()));
        }
        JavaCompiler javac = ToolProvider.getSystemJavaCompiler();
        if (javac == null || javac.run(null, null, null, args.toArray(new String[0])) != 0)
            System.out.println("Make failed: " + args);
    }

    /** Opens the menu, which updates its items, and clicks the item if it is enabled. */
    static void click(String menuName, String itemName) {
        JMenuBar bar = Ide.getMenubar().getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++) {
            JMenu menu = bar.getMenu(m);
            if (!menu.getText().equals(menuName))
                continue;
            menu.setSelected(true);
            for (int i = 0; i < menu.getItemCount(); i++) {
                JMenuItem item = menu.getItem(i);
                if (item.getText().equals(itemName) && item.isEnabled())
                    item.doClick(0);
            }
            menu.setSelected(false);
        }
    }
}
