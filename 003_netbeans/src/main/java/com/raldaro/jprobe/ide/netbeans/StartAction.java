package com.raldaro.jprobe.ide.netbeans;

import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.MissingResourceException;
import java.util.Vector;

import org.netbeans.api.java.classpath.ClassPath;
import org.netbeans.api.project.FileOwnerQuery;
import org.netbeans.api.project.Project;
import org.openide.DialogDisplayer;
import org.openide.ErrorManager;
import org.openide.NotifyDescriptor;
import org.openide.cookies.SourceCookie;
import org.openide.filesystems.FileObject;
import org.openide.loaders.DataFolder;
import org.openide.loaders.DataObject;
import org.openide.nodes.Node;
import org.openide.util.NbBundle;
import org.openide.util.actions.CookieAction;

/**
 * Abstract class for common action code.
 */
abstract class StartAction extends CookieAction {
    /**
     * MODE_ALL: every selected node must carry one of the cookieClasses. enable() then checks each
     * node further.
     */
    protected int mode() {
        return MODE_ALL;
    }

    protected Class[] cookieClasses() {
        return new Class[] { DataFolder.class, SourceCookie.class };
    }

    /**
     * Run the action outside the event dispatch thread.
     */
    protected boolean asynchronous() {
        return true;
    }

    /**
     * Enable the action if action is enabled and the activated node is Java
     * source.
     *
     * @param activatedNodes
     *            activated nodes
     * @return <code>false</code> if the action should be disabled
     */
    protected boolean enable(Node[] activatedNodes) {
        if (!super.enable(activatedNodes)) {
            return false;
        }

        // An empty selection is rejected explicitly, so it does not pass as "every node
        // qualifies".
        if (activatedNodes.length == 0) {
            return false;
        }

        // A single unsuitable node disables the action for the whole selection.
        for (int i = 0; i < activatedNodes.length; i++) {
            if (!isEnabledForNode(activatedNodes[i])) {
                return false;
            }
        }

        return true;
    }

    /**
     * Start JProbe with appropriate application type.
     *
     * @param appIndex
     *            JProbe application type. Can be one from {0,1,2,3} or
     *            {Profiler, Memorydebugger, Coverage, Console}.
     * @param nodes
     *            activated nodes
     */
    protected void startJProbe(int appIndex, Node[] nodes) {
        FileObject mainFile;

        // Checks run in order: main file, classpath, JVM. Each failure shows one error and stops,
        // so the JVM dialog only appears when there is something to run.
        mainFile = getMainClassFile(nodes);

        if (mainFile == null) {
            NotifyDescriptor msg = new NotifyDescriptor.Message(NbBundle
                    .getMessage(StartAction.class, "MSG_NoMainMethod"), // NOI18N
                    NotifyDescriptor.ERROR_MESSAGE);

            DialogDisplayer.getDefault().notify(msg);

            return;
        }

        // Get CLASSPATH
        List classPath = JMIUtils.getClassPath(mainFile);

        // Warns that project doesn't have classpath
        if (!isClassPathExist(classPath)) {
            NotifyDescriptor msg = new NotifyDescriptor.Message(NbBundle
                    .getMessage(StartAction.class, "MSG_NoClassPath"), // NOI18N
                    NotifyDescriptor.ERROR_MESSAGE);

            DialogDisplayer.getDefault().notify(msg);

            return;
        }

        // Get java runtime
        // Owner of the main class file is the project
        Project proj = FileOwnerQuery.getOwner(mainFile);

        FileObject jvm = JVMUtils.getJVM(proj);

        if (jvm == null) {
            // no jvm can be found or was defined
            NotifyDescriptor msg = new NotifyDescriptor.Message(NbBundle
                    .getMessage(StartAction.class, "MSG_NoJVM"), //NOI18N
                    NotifyDescriptor.ERROR_MESSAGE);
            DialogDisplayer.getDefault().notify(msg);

            return;
        }

        // Holds at most one note for the runner. The freeform warning below replaces any earlier
        // note.
        String userMessage = null;

        // directory where JProbe Launcher is located
        String jprobeHome = null;

        // getIntegrationSetting already maps a missing key to null. This catch covers getBundle
        // failing when the bundle itself is missing.
        try {
            jprobeHome = Preferences.getInstance().getIntegrationSetting(
                    Preferences.PROP_JPROBE_HOME); // NOI18N
        } catch (MissingResourceException e) {
            userMessage = "missing resource exception"; // NOI18N
        }

        String className = JMIUtils.getFQClassName(mainFile);
        FileObject buildDir = JMIUtils.getBuildDir(mainFile);

        // Falls back to the project directory when no build directory is known.
        if (buildDir == null) {
            buildDir = proj.getProjectDirectory();
        }

        // For the free from project warn the user every time
        if (JMIUtils.getProjectType(proj) == JMIUtils.FREEFORM_PROJECT_TYPE) {
            userMessage = NbBundle.getMessage(StartAction.class,
                    "MSG_WarnFreeformProject"); // NOI18N
        }

        try {
            // The launch runs on its own thread, named with the start time, so this action returns
            // at once.
            Thread thr = new Thread(new JProbeRunner(appIndex, jprobeHome, jvm,
                    className, classPath, buildDir,
                    userMessage), "JProbe started " + new Date()); //$NON-NLS-1$
            thr.start();
        } catch (Exception ioe) {
            ErrorManager.getDefault().notify(ioe);
        }

        return;
        }

    /**
     * Get the FileObject representing the java file which will be started.
     *
     * @param nodes
     *            nodes
     * @return java file represented with nodes
     */
    private FileObject getMainClassFile(Node[] nodes) {
        FileObject mainFile = null;
        Vector fileobjs = new Vector();
        DataObject dataobj;
        FileObject fileobj;

        // Stops at the first node whose file has a main method. Files of earlier nodes are still
        // collected.
        for (int i = 0; i < nodes.length; i++) {
            dataobj = ((DataObject) nodes[i].getCookie(DataObject.class));
            fileobj = null;

            if (dataobj != null) {
                fileobj = dataobj.getPrimaryFile();
            }

            if (fileobj != null) {
                fileobjs.add(fileobj);

                if (JMIUtils.hasMainMethod(fileobj)) {
                    mainFile = fileobj;

                    break;
                    }
                }
            }

        // Fallback: use the project main class of the first collected file, in selection order,
        // that has one.
        if (mainFile == null) {
            Iterator iter = fileobjs.iterator();

            while (iter.hasNext()) {
                fileobj = (FileObject) iter.next();

                if ((mainFile = JMIUtils.getProjectMainClass(fileobj)) != null) {
                    break;
            }
        }
        }

        return mainFile;
    }

    /**
     * Find out can this node be used in our action.
     *
     * @param node
     *            node
     * @return <code>true</code> if all the conditions are fulfilled
     */
    private boolean isEnabledForNode(Node node) {
        // Enabled only when the node has a primary file, a project owns it, and it is Java source
        // in that project.
        DataObject dataobj = (DataObject) node.getCookie(DataObject.class);
        FileObject fileobj = null;

        if (dataobj != null) {
            fileobj = dataobj.getPrimaryFile();
        }

        if (fileobj == null) {
            return false;
        }

        // Owner of the file is the project
        Project proj = FileOwnerQuery.getOwner(fileobj);

        if (proj == null) {
            return false;
        }

        // actions are enabled on java sources only
        if (!JMIUtils.isJavaSource(fileobj, proj)) {
            return false;
        }

        return true;
    }

    /**
     * Check is there classpath defined
     *
     * @param classPath
     *            list of classpath entries
     * @return <code>true</code> if classpath defined
     */
    private boolean isClassPathExist(List classPath) {
        // The returned value.
        boolean isClassPathExist = false;
        // The array only bounds the loop to the list size. An empty list yields false, and any
        // entry with a root yields true.
        String cp[] = new String[classPath.size()];

        Iterator iter = classPath.iterator();

        for (int i = 0; iter.hasNext() && (i < cp.length); i++) {
            ClassPath.Entry entry = (ClassPath.Entry) iter.next();

            FileObject cpRoot = entry.getRoot();

            if (cpRoot != null) {
                isClassPathExist = true;
            }
        }

        return isClassPathExist;
    }
}
