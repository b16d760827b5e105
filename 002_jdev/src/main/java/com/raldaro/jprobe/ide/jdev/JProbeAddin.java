/*
 * Adds a JProbe menu with one item to the IDE menubar, and when that item fires, builds a
 * jplauncher command from the current project's active run configuration: run classpath, JDK, Java
 * options, main class and program arguments. The launcher runs to completion in the chosen working
 * directory and is expected to write a JPL file under the user's home directory. The working
 * directory is then appended to that file, and the console executable is started on a background
 * thread, with the JPL file or with no arguments if none was written. runProcess drains child
 * output through ProcInStream, and ArgumentParser splits the option and argument strings. Each
 * failure shows a dialog or log line and makes handleEvent return false.
 */
package com.raldaro.jprobe.ide.jdev;

import java.awt.event.KeyEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.JMenu;

import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuConstants;
import oracle.ide.controller.Menubar;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.log.LogManager;
import oracle.ide.model.Element;
import oracle.ide.model.Project;
import oracle.ide.net.URLPath;
import oracle.ide.util.GraphicsUtils;
import oracle.jdeveloper.library.JDK;
import oracle.jdeveloper.library.JLibraryManager;
import oracle.jdeveloper.model.JProjectLibraries;
import oracle.jdeveloper.model.JavaProject;
import oracle.jdeveloper.model.JavaSourceNode;
import oracle.jdeveloper.model.PathsConfiguration;
import oracle.jdeveloper.runner.RunConfiguration;
import oracle.jdeveloper.runner.RunConfigurations;

/**
 * <p>JDeveloper addin that integrates JProbe.
 * It adds a JProbe menu whose item runs the JProbe launcher for the
 * active run configuration of the current project, using the project's
 * run classpath and working directory, and then starts the JProbe Console.
 * </p>
 */
public class JProbeAddin implements Controller, Addin {

    /**
     * Shared by the launcher step and the console step. handleEvent deletes it before each launch,
     * so its existence afterwards shows whether this run's launcher wrote it.
     */
    private static final File JPL_FILE = new
        File(System.getProperty("user.home"),
             ".jprobe/" + "ide/ideIntegration.jpl");

    private static String JPROBE_NAME = "JProbe";
    private static String JPROBE_HOME = "jprobe.home";
    private static String PRODUCT_NAME = "Console";
    /**
     * Executable name looked up under jprobeHome/bin when the console is started.
     */
    private static String PRODUCT_EXE = "jpconsole";
    private static char MNEMONIC = 'C';
    /**
     * Sent to the launcher as the -jp_function value.
     */
    private static String JP_FUNCTION = "none";
    /**
     * Filled in lazily by getIcon and reused afterwards.
     */
    private Icon image;
    /**
     * Supplies the jprobe.home install directory, which is read again on every handleEvent call.
     */
    private ResourceBundle properties;
    private String imgfile;
    /**
     * Holds the localized dialog titles, dialog texts and the start log message used by
     * handleEvent.
     */
    ResourceBundle bundle;

    public JProbeAddin() {

        super();
        imgfile = "images/console.gif" ;
        // getBundle throws MissingResourceException if either bundle cannot be found, so
        // construction of the addin fails in that case.
        properties = ResourceBundle.getBundle("JProbeAddin");
        bundle = ResourceBundle.getBundle("com.raldaro.jprobe.ide.jdev.JDev");
    }

    /**
     * Initializes the addin.
     * Registers a new JProbe menu and menu item into the
     *  Ide menubar.
     * JProbe menu item will invoke JProbe.
     *
     */
    public void initialize() {
        // Creates the menu and its single item and adds them to the menubar; handleEvent does
        // nothing until this has registered the action.
        final Menubar menubar = Ide.getMenubar();

        JMenu jpmenu = menubar.createMenu(JPROBE_NAME,
                new Integer(KeyEvent.VK_J),
                MenuConstants.WEIGHT_TOOLS_MENU);

        // The command id is "JProbe Console", the label is "Console" and the mnemonic is 'C'; the
        // icon comes from getIcon, which loads the image on first use.
        final IdeAction action =
            IdeAction.get(Ide.
                          findOrCreateCmdID("JProbe " + PRODUCT_NAME),
                          null, PRODUCT_NAME,
                          IdeMainWindow.ACTION_CATEGORY_TOOLS, new
                          Integer(MNEMONIC),
                          getIcon(), null, true);

        // Registering this object as controller routes the action's update and handleEvent calls
        // to the methods below.
        action.addController(this);
        jpmenu.add(menubar.createMenuItem(action));

        menubar.add(jpmenu);
    }

    /**
     * Calls and creates JProbe as per the invoking action in Jdeveloper.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        // getString throws MissingResourceException if the key is absent; this happens before any
        // dialog is shown.
        String jprobeHome = properties.getString(JPROBE_HOME);

		File workingDir = null;
        String productExeName = PRODUCT_EXE;
        String function = JP_FUNCTION;

        if (productExeName == null)
            return false;

        // Without a current project there is no classpath or run configuration to use, so an error
        // dialog is shown and false is returned.
        Project proj = context.getProject();

        if (proj == null) {
            String title =
                bundle.getString("jdevplugin.error.noproject.title");
            MessageDialog.error(null, bundle.
                                getString("jdevplugin.error.noproject.text"),
                                title, null);
            return false;
        }


        JavaProject jproj = JavaProject.getInstance(proj);
        URL projectUrl = proj.getURL();

        // fixPath turns the output directory URL into a file path; if that directory does not
        // exist, the user gets a dialog naming it and the project.
        String fixedPath = fixPath(jproj.getOutputDirectory());
        logMessage("Checking project output directory :" + fixedPath);
        File projectOutputFile = new File(fixedPath);
        //Open the Error dialog if the project output directory not exists
        if (!(projectOutputFile.exists())) {
            String title =
                bundle.getString("jdevplugin.error.nooutputpath.title");
            MessageDialog.error(null, MessageFormat.
                                format(bundle.getString("jdevplugin.error.nooutputpath.text"),
                                       new
                                       String[] { projectOutputFile.
                                                  getAbsolutePath(),
                                                  proj.getDefaultName() }), title,
                                null);
            return false;
        }
        // This default is the folder holding the project file; it is replaced below only if the
        // run configuration names a non-empty run directory.
        workingDir = new File(projectUrl.getPath()).getParentFile();
        logMessage("Project directory as initial working directory :" +
                   workingDir.getAbsolutePath());
        // The run classpath entries are joined with File.pathSeparator, e.g. /p/classes and
        // /p/lib/a.jar on Unix give "/p/classes:/p/lib/a.jar", with no trailing separator.
        URLPath runClassPath =
            PathsConfiguration.getInstance(proj).getRunClassPath();
        URL[] urls = runClassPath.getEntries();

        StringBuffer cp = new StringBuffer();
        for (int i = 0; i < runClassPath.size(); i++) {
            cp.append(fixPath(urls[i]));
            if (i != (runClassPath.size() - 1))
                cp.append(File.pathSeparator);
        }

        // All later steps (main class, options, arguments, run directory) come from this
        // configuration; null stops the action with a dialog.
        RunConfiguration runConfiguration =
            RunConfigurations.getActiveRunConfiguration(proj);

        if (runConfiguration == null) {
            String title =
                bundle.getString("jdevplugin.error.noproject.title");
            MessageDialog.error(null, bundle.
                                getString("jdevplugin.error.noconfig.text"),
                                title, null);
            return false;
        } else {

            logMessage("Run Configuration selected for integration :" +
                       runConfiguration.getName());

            URL configUrl = null;
            String className = null;
            String packageInfo = null;
            String fullClassName = null;
            // In run-active-file mode the selected Java source is the main class; any other
            // selection falls back to the configuration's target URL, exactly as in the
            // non-active-file branch.
            if (runConfiguration.isRunActiveFile()) {
                Element selected = context.getElement();
                if (selected instanceof JavaSourceNode) {
                    JavaSourceNode selectedNode = (JavaSourceNode)selected;
                    packageInfo =
                            selectedNode.getPackage(proj);
                    String javaFileName =
                            selectedNode.getSourceFile();
                    // The simple class name lies between the last separator and ".java", e.g.
                    // "/src/com/x/Main.java" gives "Main". The file name must contain ".java", or
                    // substring throws.
                    int fsIndex =
                        javaFileName.lastIndexOf(File.separatorChar);
                    className =
                            javaFileName.substring(fsIndex + 1,
                                                   javaFileName.lastIndexOf(".java"));

                    // A null or blank package gives the bare class name; package "com.x" with
                    // class "Main" gives "com.x.Main".
                    fullClassName =
                            (packageInfo != null && packageInfo.
                             trim().length() > 0) ?
                            packageInfo + "." + className : className;

                    logMessage("User selected file is considered as main class :" +
                               fullClassName);

                    logMessage("Main class package info :" + packageInfo);

                } else {
                    configUrl =
                            runConfiguration.getTargetURL();
                    // A configuration with no target cannot name a main class, so a dialog naming
                    // the configuration is shown instead.
                    if (configUrl == null) {
                        String title =
                            bundle.getString("jdevplugin.error.nooutputpath.title");
                        MessageDialog.error(null, MessageFormat.
                                            format(bundle.getString("jdevplugin.error.noruntarget.text"),
                                                   new
                                                   String[] { runConfiguration.
                                                              getName() }), title,
                                            null);
                        return false;
                    }

                    // A detached node is created only to read the package and source file name of
                    // the target URL.
                    JavaSourceNode node = new JavaSourceNode();
                    node.setURL(configUrl);
                    packageInfo = node.getPackage(proj);
                    String javaFileName = node.getSourceFile();

                    int fsIndex =
                        javaFileName.lastIndexOf(File.separatorChar);
                    className =
                            javaFileName.substring(fsIndex + 1,
                                                   javaFileName.lastIndexOf(".java"));

                    fullClassName =
                            (packageInfo != null && packageInfo.
                             trim().length() > 0) ?
                            packageInfo + "." + className : className;

                    logMessage("Default run target file is considered as main class:" +
                               fullClassName);

                    logMessage("Main class package info :" + packageInfo);

                }
            } else {

                configUrl =
                        runConfiguration.getTargetURL();
                if (configUrl == null) {
                    String title =
                        bundle.getString("jdevplugin.error.nooutputpath.title");
                    MessageDialog.error(null, MessageFormat.
                                        format(bundle.getString("jdevplugin.error.noruntarget.text"),
                                               new
                                               String[] { runConfiguration.
                                                          getName() }), title,
                                        null);
                    return false;
                }
                JavaSourceNode node = new JavaSourceNode();
                node.setURL(configUrl);
                packageInfo = node.getPackage(proj);
                String javaFileName = node.getSourceFile();

                int fsIndex = javaFileName.lastIndexOf(File.separatorChar);
                className =
                        javaFileName.substring(fsIndex + 1,
                                               javaFileName.lastIndexOf(".java"));

                fullClassName =
                        (packageInfo != null &&
                         packageInfo.trim().length() > 0) ?
                        packageInfo + "." + className : className;

                logMessage("Default run target file is considered as main class:" +
                           fullClassName);

                logMessage("Main class package info :" + packageInfo);
            }

            if (fullClassName != null) {

                // A non-empty run directory in the configuration overrides the project-folder
                // default, but only if that directory exists; otherwise a dialog names the
                // configuration and path.
                configUrl = runConfiguration.getRunDirectoryURL();


                if (configUrl != null && configUrl.getFile() != null &&
                    (configUrl.getFile().length() > 0)) {
                    logMessage(" The working directory defined in the configuration:" +
                               configUrl.getFile());
                    File runDir = new File(configUrl.getFile());
                    if (!runDir.exists()) {
                        String title =
                            bundle.getString("jdevplugin.error.nooutputpath.title");
                        MessageDialog.error(null,
                                            MessageFormat.format(bundle.
                                                                 getString("jdevplugin.error.noworkdir.text"),
                                                                 new
                                                                 String[] { runConfiguration.
                                                                            getName(),
                                                                            runDir.
                                                                            getAbsolutePath() }),
                                            title, null);
                        return false;
                    }
                    workingDir = runDir;
                }

                String javaOptions = runConfiguration.getJavaOptions();
                String argString = runConfiguration.getProgramArguments();

                // parseArguments returns null for an empty string, which is why the loops below
                // check for null before adding options or arguments.
                String[] joptions = parseArguments(javaOptions.trim());
                String[] argArray = parseArguments(argString.trim());

                // The order of entries matters: launcher path, jp_ flags, -classpath and its
                // value, Java options, main class, then program arguments, so options come before
                // the class and arguments after it.
                ArrayList list = new ArrayList();
              
                list.add(jprobeHome + File.separator + "bin" +
                         File.separator + "jplauncher");
                list.add("-jp_is_application=true");
                list.add("-jp_function=" + function);


                // Specifying collection param

                if (packageInfo != null) {
                    // The collection filter is built from the package, e.g. "com.x" gives
                    // "-jp_collect_data=com.x.*:method". An empty package string and null both end
                    // up as ".*:method".
                    list.add("-jp_collect_data=" +
                             packageInfo + ".*:method");
                } else {
                    list.add("-jp_collect_data=.*:method");
                }


                list.add("-jp_export_jpl=" +
                         JPL_FILE.getAbsolutePath());
                
                // The java binary of the default JDK is used unless the project defines its own
                // JDK, whose bin directory then takes its place.
                File java = new File(fixPath(JLibraryManager.getDefaultJDK().getSDKBinDir()), "java"); 
               
                JDK jdk = JProjectLibraries.getInstance(proj).getJDK();
                
                if (jdk != null) {
                    java = new File(fixPath(jdk.getSDKBinDir()), "java"); 
                }

                list.add("-jp_java=" +java.getAbsolutePath());               
               
                list.add("-classpath");
                list.add(cp.toString());

                if ((joptions != null) && (joptions.length > 0))
                    for (int i = 0; i < joptions.length; i++)
                        list.add(joptions[i]);


                list.add(fullClassName);

                if ((argArray != null) && (argArray.length > 0))
                    for (int i = 0; i < argArray.length; i++)
                        list.add(argArray[i]);


                String[] command =
                    (String[])list.toArray(new String[list.size()]);

                String cwd = workingDir.getAbsolutePath();


                // This stays true only when the launcher leaves the JPL file behind; it then
                // decides whether the working directory is appended and whether the console gets
                // the file.
                boolean jplCreated = true;

                try {

                    // Create the directory of the JPL file. A file left by an earlier run is
                    // removed, so the check below sees only what this run wrote.
                    JPL_FILE.getParentFile().mkdirs();
                    JPL_FILE.delete();
                    logMessage(bundle.getString("jdevplugin.log.MSG_Starting"));
                    logMessage("Selected Class Name:" + fullClassName);
                    logMessage("JProbe Launcher Command :");
                    for(int p=0;p<command.length;p++){
                        logMessage(command[p]);
                    }
                    logMessage("JProbe Working directory :" + cwd);

                    // The launcher must finish before the existence check, so runProcess blocks
                    // until it exits; any exception skips the console launch and returns false.
                    runProcess(command, new File(cwd));

                    jplCreated = JPL_FILE.exists();

                    if (!jplCreated) {
                        logMessage("Error occurred creating JPL with command:\n"
                                  +
                                  Arrays.asList(command));
                                  System.out.println("Error occurred creating JPL with command:\n"
                                      +
                                      Arrays.asList(command));
                    }


                } catch (Exception ex) {
                    // An exception from the directory setup, logging or the launcher run ends
                    // handleEvent here, before the console step.
                    logMessage("Error occurred creating JPL File. Please check JDeveloper console for detailed exception.");
                    System.out.println("Error occurred creating JPL: ");
                    ex.printStackTrace(System.out);
                    return false;
                }

                // need to append the working directory to the JPL file.
                if (jplCreated) {
                    try {

                        logMessage("Append the console working dir to the JPL file");

                        // The append flag keeps the launcher's output and adds the extra line at
                        // the end of the file.
                        BufferedWriter out =
                            new BufferedWriter(new FileWriter(JPL_FILE.
                                                              getAbsolutePath(),
                                                              true));

                        // escapePath doubles the backslashes, so C:\work\app is written as
                        // console_working_directory=C:\\work\\app.
                        out.write("\n# Added by JDev integration\n" +
                                  "console_working_directory=" +
                                  escapePath(cwd) + "\n");

                        out.close();


                    } catch (IOException e) {

                        // A failed append only warns; jplCreated stays true, so the console is
                        // still started with the file.
                        logMessage("Warning: Could not set the working directory in JPL. Please set it through the GUI.");
                        System.out.println("Warning: Could not set the working directory in JPL. Please set it through the GUI.");


                    }
                }

                try {
                    if (jplCreated) {

                        logMessage("Launching JProbe Console with JPL file. JProbe Console command is");

                        // The console receives the JPL path as its only argument, so it opens the
                        // settings the launcher exported.
                        final String[] consoleCommandLine =
                            new String[] { jprobeHome + File.separator +
                                                             "bin" +
                                                             File.separator +
                                                             productExeName,
                                           JPL_FILE.getAbsolutePath() };


                        for(int p=0;p<consoleCommandLine.length;p++){
                                   logMessage(consoleCommandLine[p]);
                               }

                        // The console runs on its own thread so that handleEvent returns without
                        // waiting for the console to exit; any failure there is only printed.
                        new Thread() {
                                public void run() {
                                    try {
                                        runProcess(consoleCommandLine,
                                                   new File(cwd));

                                    } catch (Exception ex) {
                                        ex.printStackTrace(System.out);
                                    }
                                }
                            }.start();
                    } else {
                        // Reached when the launcher left no JPL file; the console is started bare,
                        // in the same working directory.
                        logMessage("Starting JProbe Console with default settings. JProbe Console command is");
                        final String[] commandLine =
                            new String[] { jprobeHome + File.separator +
                                                             "bin" +
                                                             File.separator +
                                                             productExeName
                                           };


                        for(int p=0;p<commandLine.length;p++){
                                   logMessage(commandLine[p]);
                               }

                        new Thread() {
                                public void run() {
                                    try {
                                        runProcess(commandLine,
                                                   new File(cwd));
                                    } catch (Exception ex) {
                                        ex.printStackTrace(System.out);
                                    }
                                }
                            }.start();

                    }
                } catch (Exception ex) {
                    // Covers only the logging and thread start here; errors inside the started
                    // threads are printed by those threads and cannot change the return value.
                    logMessage("Error occurred launching JProbe Console. Please check Jdeveloper console for detailed exception.");
                    System.out.println("Error occurred launching JProbe Console: ");
                    ex.printStackTrace(System.out);
                    return false;
                }


            } else {
                String title =
                    bundle.getString("jdevplugin.error.nooutputpath.title");
                MessageDialog.error(null, bundle.
                                    getString("jdevplugin.error.noclass.text"),
                                    title, null);
                return false;
            }
        }

        // Reached only after a console thread has been started.
        return true;
    }

    /**
     * Keeps the JProbe menu item enabled.
     */
    public boolean update(IdeAction action, Context context) {
        // Returns true for every context, so the item stays enabled even with no project open;
        // handleEvent reports that case itself.
        return true;
    }

    /**
     * Get the icon for the menu option.
     */
    public Icon getIcon() {
        // The icon is loaded from imgfile once per addin instance and cached in image.
        if (image == null) {
            URL image_loc = GraphicsUtils.loadFromResource(imgfile, getClass());
            image = GraphicsUtils.createImageIcon(image_loc);
        }

        return image;
    }

    public String toString() {
        return "JProbe Addin Wizard";
    }

    public boolean canShutdown() {
        return true;
    }

    public float ideVersion() {
        return Ide.getVersion();
    }

    public float version() {
        return (float)1.0;
    }

    public void shutdown() {}

    /**
     * Handles plain and jar file URLs. "file:/opt/lib/x.jar!/" loses the first five characters,
     * giving "/opt/lib/x.jar!/", and is then cut at "!" to "/opt/lib/x.jar"; "/home/u/classes"
     * passes through unchanged. The result is an absolute file path.
     */
    private String fixPath(URL url) {
        String path = url.getFile();
        int jarLocation = path.indexOf("file:/");
        if (jarLocation >= 0) {
            path = path.substring(jarLocation + 5);
        }
        if (path.indexOf("!") > 0) {
            path = path.substring(0, path.indexOf("!"));
        }
        return new File(path).getAbsolutePath();
    }


    // Doubles every backslash so the path can be written to the JPL file.
    private String escapePath(String path) {
        // The extra 16 characters of capacity leave room for the added backslashes.
        StringBuffer buf = new StringBuffer(path.length() + 16);

        int i = 0;
        int j = 0;
        // Copies each run of text followed by a doubled backslash, e.g. "C:\a\b" gives "C:" +
        // "\\\\", then "a" + "\\\\", and finally the rest "b".
        while ((j = path.indexOf('\\', i)) >= 0) {
            buf.append(path.substring(i, j)).append("\\\\");
            i = j + 1;
        }
        buf.append(path.substring(i));

        return buf.toString();
    }

    /**
     * Runs the command and blocks until it exits. Stdout and stderr are drained on separate
     * threads so a full pipe cannot stall the child. Exceptions are printed, then thrown to the
     * caller.
     */
    private void runProcess(final String[] command,
                            File workingDir) throws Exception {
        Process proc = null;
        ProcInStream err = null;
        ProcInStream out = null;
        try {

            // A null directory makes the child inherit the IDE process's current directory.
            if (workingDir != null) {
                proc =
                        Runtime.getRuntime().exec(command, null, workingDir);
            } else {
                proc = Runtime.getRuntime().exec(command);
            }
            // getInputStream is the child's stdout; reading both streams keeps the child from
            // blocking on a full pipe while waitFor waits.
            out = new ProcInStream(proc.getInputStream());
            out.setName("pisout");
            err = new ProcInStream(proc.getErrorStream());
            err.setName("piserr");


            out.start();
            err.start();


            // Blocks the calling thread until the child exits; on the handleEvent path this is the
            // thread that invoked the action.
            proc.waitFor();


        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // exitValue throws IllegalThreadStateException while the child is still running, as
            // after a failed waitFor, and only then is the process destroyed.
            if (proc != null) {
                try {
                    proc.exitValue();
                } catch (IllegalThreadStateException ex1) {
                    proc.destroy();
                }
            }
            // Interrupting a reader only stops it at its next loop check; a read already blocked
            // on the pipe keeps waiting until data or end of stream.
            if (out != null && out.isAlive()) {
                out.interrupt();
            }
            if (err != null && err.isAlive()) {
                err.interrupt();
            }

        }
    }


    /**
     * Each message first brings the log window forward, then appends the text with a trailing
     * newline to the message page.
     */
    private static final void logMessage(String msg) {
        //  Used to set focus to log window
        LogManager.getLogManager().showLog();
        LogManager.getLogManager().getMsgPage().log(msg + "\n");
    }

    /**
     * Empty or null input yields null rather than an empty array, and callers rely on that in
     * their null checks.
     */
    private String[] parseArguments(String argsStr) {
        if (argsStr == null || argsStr.equals("")) {
            return null;
        } else {
            logMessage("Parsing String =" + argsStr);
            ArgumentParser argparser = new ArgumentParser(argsStr);
            return argparser.parseArguments();
        }

    }

}
