// Stand-in for the NetBeans IDE itself (the host program, not rebuilt): it loads the module from its
// manifest and layer.xml, opens one project folder and builds it, activates the node of the Java file named
// by its second argument (else the project's main one, else the first), runs every item of the menus the
// module registers (the JProbe menu's Console), then every item of the submenus in that file's context menu
// (Loaders/text/x-java/Actions), then every action registered in the layer's Actions folder, each to its end.
// Headless it prints what the module shows; with a display it also shows a main window with the module's
// menus and toolbar.
package standin.netbeans;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.tools.ToolProvider;
import javax.xml.parsers.DocumentBuilderFactory;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.actions.CallableSystemAction;
import org.openide.util.actions.NodeAction;
import org.openide.util.actions.Presenter;
import org.openide.util.actions.SystemAction;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public final class NetBeans {
    /** Layer folder path to the instances registered in it, in layer order. */
    private final Map<String, List<Object>> folders = new LinkedHashMap<>();

    public static void main(String[] args) throws Exception {
        File project = new File(args.length > 0 ? args[0] : "stubs/examples/netbeans").getAbsoluteFile();
        NetBeans ide = load();
        build(project);
        FileObject main = mainFile(project, args.length > 1 ? args[1] : null);
        NodeAction.setActivatedNodes(new Node[] { node(main) });
        System.out.println("Opened project " + project + ", selected " + main.getPath());
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeAndWait(ide::showMainWindow);
        }
        for (Object o : ide.instances("Menu")) {
            clickItems("Menu", o instanceof Presenter.Menu ? ((Presenter.Menu) o).getMenuPresenter() : null);
        }
        JPopupMenu popup = new JPopupMenu();
        for (Object o : ide.instances("Loaders/text/x-java/Actions")) {
            if (o instanceof Presenter.Popup) {
                popup.add(((Presenter.Popup) o).getPopupPresenter());
            }
        }
        clickItems("Context menu", popup.getComponents());
        for (Object o : ide.instances("Actions")) {
            SystemAction action = (SystemAction) o;
            System.out.println("Action " + action.getName());
            action.actionPerformed(new ActionEvent(action, ActionEvent.ACTION_PERFORMED, action.getName()));
            CallableSystemAction.waitFinished();
        }
    }

    /** Clicks each item of each submenu among the components, one after the other, each to its end. */
    private static void clickItems(String where, Component... components) throws InterruptedException {
        for (Component menu : components) {
            if (menu instanceof JMenu) {
                for (Component c : ((JMenu) menu).getMenuComponents()) {
                    System.out.println(where + " " + ((JMenu) menu).getText() + " > " + ((JMenuItem) c).getText());
                    ((JMenuItem) c).doClick();
                    CallableSystemAction.waitFinished();
                }
            }
        }
    }

    /** Loads every module on the class path: each manifest with OpenIDE-Module names its layer. */
    public static NetBeans load() throws Exception {
        NetBeans ide = new NetBeans();
        ClassLoader loader = NetBeans.class.getClassLoader();
        Enumeration<URL> manifests = loader.getResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            Attributes attributes;
            try (InputStream in = manifests.nextElement().openStream()) {
                attributes = new Manifest(in).getMainAttributes();
            }
            String layer = attributes.getValue("OpenIDE-Module-Layer");
            if (attributes.getValue("OpenIDE-Module") != null && layer != null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                try (InputStream in = loader.getResource(layer).openStream()) {
                    ide.readFolder(factory.newDocumentBuilder().parse(in).getDocumentElement(), "");
                }
            }
        }
        return ide;
    }

    private void readFolder(Element folder, String path) throws ReflectiveOperationException {
        NodeList children = folder.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            if (!(children.item(i) instanceof Element)) {
                continue;
            }
            Element child = (Element) children.item(i);
            String name = child.getAttribute("name");
            if ("folder".equals(child.getTagName())) {
                readFolder(child, path.isEmpty() ? name : path + "/" + name);
            } else if (name.endsWith(".instance")) {
                String className = name.substring(0, name.length() - ".instance".length()).replace('-', '.');
                Class<? extends SystemAction> type = Class.forName(className).asSubclass(SystemAction.class);
                folders.computeIfAbsent(path, k -> new ArrayList<>()).add(SystemAction.get(type));
            }
        }
    }

    /** The instances registered in the layer folder and its subfolders, in layer order. */
    public List<Object> instances(String folder) {
        List<Object> found = new ArrayList<>();
        folders.forEach((path, list) -> {
            if (path.equals(folder) || path.startsWith(folder + "/")) {
                found.addAll(list);
            }
        });
        return found;
    }

    /** Builds the project as the IDE does: compiles its src folder into build/classes, with its lib jars. */
    public static void build(File project) throws IOException {
        List<String> args = new ArrayList<>(List.of("-d", new File(project, "build/classes").getPath(), "-cp"));
        File[] jars = new File(project, "lib").listFiles((d, name) -> name.endsWith(".jar"));
        args.add(jars == null ? ""
                : Stream.of(jars).map(File::getPath).collect(Collectors.joining(File.pathSeparator)));
        sources(project).forEach(p -> args.add(p.toString()));
        if (ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])) != 0) {
            throw new IOException("Cannot build " + project);
        }
    }

    /**
     * The source at the given path from the project folder; without one, that of the project's main class
     * (main.class in nbproject/project.properties), else the first Java source under src.
     */
    public static FileObject mainFile(File project, String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(new File(project, "nbproject/project.properties"))) {
            properties.load(in);
        }
        String mainClass = properties.getProperty("main.class");
        if (path == null && mainClass != null) {
            path = "src/" + mainClass.replace('.', '/') + ".java";
        }
        return FileUtil.toFileObject(path == null ? sources(project).get(0).toFile() : new File(project, path));
    }

    /** The project's Java sources under src, in path order. */
    private static List<Path> sources(File project) throws IOException {
        try (Stream<Path> files = Files.walk(new File(project, "src").toPath())) {
            return files.filter(p -> p.toString().endsWith(".java")).sorted().collect(Collectors.toList());
        }
    }

    /** The node of a file or folder. */
    public static Node node(FileObject file) {
        return DataObject.find(file).getNodeDelegate();
    }

    private void showMainWindow() {
        JFrame frame = new JFrame("NetBeans (stand-in)");
        JMenuBar menuBar = new JMenuBar();
        JToolBar toolBar = new JToolBar();
        folders.forEach((path, list) -> {
            JMenu menu = new JMenu(path.substring(path.lastIndexOf('/') + 1));
            for (Object o : list) {
                if (path.startsWith("Menu/") && o instanceof Presenter.Menu) {
                    menu.add(((Presenter.Menu) o).getMenuPresenter());
                } else if (path.startsWith("Toolbars/") && o instanceof Presenter.Toolbar) {
                    toolBar.add(((Presenter.Toolbar) o).getToolbarPresenter());
                }
            }
            if (menu.getItemCount() > 0) {
                menuBar.add(menu);
            }
        });
        frame.setJMenuBar(menuBar);
        frame.add(toolBar, BorderLayout.NORTH);
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setSize(500, 120);
        frame.setVisible(true);
    }
}
