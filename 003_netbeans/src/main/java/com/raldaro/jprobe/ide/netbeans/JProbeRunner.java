/*
 * Runs two external programs one after the other on the thread that calls run. First jplauncher is
 * run with the main class, classpath entries and JVM path, so it can export a settings file to a
 * fixed path under the user's home. Then the JProbe tool picked by appIdx is started, and it gets
 * that file as its argument only if the file exists after jplauncher finishes. Settings, both
 * command lines and exit status go to an IDE output tab named after the tool. Captured process
 * output is printed there only on failure.
 */
package com.raldaro.jprobe.ide.netbeans;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.netbeans.api.java.classpath.ClassPath;
import org.openide.ErrorManager;
import org.openide.filesystems.FileObject;
import org.openide.util.NbBundle;
import org.openide.windows.IOProvider;
import org.openide.windows.InputOutput;

/**
 * JProbeRunner handles launching the JProbe executable(s) as a seperate
 * process, filtering the output to the IDE's Output window, and creating
 * JProbe settings files for JProbe.
 * 
 */
final class JProbeRunner implements Runnable {
    
    /**
     * Column indices into each row of appNames, passed in as appIdx; valid values are 0 to 3.
     */
    public static final int PROFILER = 0;
    public static final int MEMDEBUGGER = 1;
    public static final int COVERAGE = 2;
    public static final int CONSOLE = 3;
    
    /**
     * Row indices into appNames: display label, jplauncher function, and executable name under
     * bin.
     */
    public static final int DISPLAY = 0;
    public static final int FUNCTION = 1;
    public static final int APPNAME = 2;
    
    /**
     * For example, appNames[FUNCTION][MEMDEBUGGER] is "heapdump", and appNames[APPNAME][COVERAGE]
     * is "jpcoverage".
     */
    public static final String[][] appNames = 
        { 
            {
                "Profiler", 
                "Memorydebugger", 
                "Coverage",
                "Console"
            }, 
            {
                "performance", 
                "heapdump", 
                "coverage",
                "none"
            }, 
            {
                "jpprofiler", 
                "jpmemorydebugger", 
                "jpcoverage",
                "jpconsole"
            }
        };
    
    
    /**
     * The path is ~/.jprobe/ide/ideIntegration.jpl, shared by every instance. jplauncher writes it
     * via -jp_export_jpl, and it becomes the argument to the JProbe executable.
     */
    private static final File JPL_FILE;

    static {
        final File jprobeRCDir = new File(System.getProperty("user.home"), ".jprobe");
        final File jplDir = new File(jprobeRCDir, "ide");
        JPL_FILE = new File(jplDir, "ideIntegration.jpl");
    }
    
    private int appIdx = 0;
    private String jprobeHome;
    private FileObject jvm;
    private String className;
    private List classPath;
    private FileObject buildDir;
    private String userMessage;

    public JProbeRunner(int appIdx, 
                        String jprobeHome, 
                        FileObject jvm,
                        String className, 
                        List classPath, 
                        FileObject buildDir,
                        String userMessage) {
        
        this.appIdx = appIdx;
        this.jprobeHome = jprobeHome;
        this.jvm = jvm;
        this.className = className;
        this.classPath = classPath;
        this.buildDir = buildDir;
        this.userMessage = userMessage;
    }
    
    public void run() {


        // Passing false reuses an existing output tab with the same name instead of opening a new
        // one, so reset below clears the previous run's text.
        InputOutput io = 
                IOProvider.getDefault().getIO(
                    NbBundle.getMessage(
                        JProbeRunner.class,
                        "MSG_Starting", new Object[]{appNames[DISPLAY][appIdx]}
                    ), 
                    false
                );
        
        try {
            io.getOut().reset();

	    if (userMessage != null && userMessage.length() > 0) {
	      io.getOut().println(userMessage);
	      io.getOut().println("");
	    }
            
            io.getOut().println("Main class: " + className);
            
            io.getOut().println("Classpath:");
            // Slots stay null for entries whose root is null; makeClasspath later skips those
            // nulls.
            String[] cp = new String[classPath.size()];


	    Iterator iter = classPath.iterator();
	    // The loop also stops at cp.length, so the iterator can never write past the array even if
	    // the list grows.
	    for (int i = 0; 
		        iter.hasNext() && i < cp.length; 
			i++) {

                ClassPath.Entry entry = (ClassPath.Entry)iter.next();
                FileObject cpRoot = entry.getRoot();

		if (cpRoot != null) {
                    //cpRoot can be null
                    io.getOut().println("  " + cpRoot.getPath());
                    cp[i] = cpRoot.getPath();
		}
	    }

            io.getOut().println("Build dir: " + ((buildDir == null) 
                                            ? "none found"
                                            : buildDir.getPath()));
            io.getOut().println("JProbe home: " + ((jprobeHome == null)
                                            ? "none found"
                                            : jprobeHome));
            io.getOut().println("JVM: " + ((jvm == null) 
                                            ? "not selected"
                                            : jvm.getPath()));
            
            // jvm and buildDir must be non-null here. A null one throws NullPointerException,
            // which is reported by the catch below, even though the lines above print "none found"
            // or "not selected" for them.
            String[] cmdLine = getJPLauncherCmd(appIdx, jprobeHome, 
								jvm.getPath(),
								className, cp, 
								buildDir.getPath());

            io.getOut().println("jplauncher cmdline:");

	    for (int i = 0; i < cmdLine.length; i++) {
		io.getOut().println("  " + cmdLine[i]);
	    }

	    // start jprobe...

	    boolean jplCreated = createJPLFile(cmdLine, io);

	    if (!jplCreated) {
	    	io.getOut().println("Warning: jplauncher exited normally but user settings could not be created.");
	   	io.getOut().println("Warning: Starting JProbe with default settings.");
	    }
	    else {
	    	io.getOut().println("jplauncher exited normally.");
	    }
	
	    // The second command includes the settings file path only when jplauncher produced it.
	    cmdLine = getJProbeCmd(appIdx, jplCreated);

	    // let's see the command line...
	    for (int i = 0; i < cmdLine.length; i++) {
		io.getOut().println("  " + cmdLine[i]);
	    }

	    // Blocks until the JProbe process exits.
	    int exitVal = startJProbe(cmdLine, io);

	    io.getOut().println(exitVal == 0 ? "JProbe exited normally."
	                                     : "JProbe exited with error code " + exitVal + ".");
        }
        catch (Exception e) {
            // Covers JProbeStartupException from either stage and runtime failures such as the
            // null dereference above. Each is written to the tab and passed to ErrorManager.
            e.printStackTrace(io.getOut());
            ErrorManager.getDefault().notify(e);
	}
        finally {
            // Closing the writer in finally ends the tab's output whether or not the run
            // succeeded.
            io.getOut().close();
	}
    }
    
    /**
     * Start jplauncher, and check for the temporary JPL file
     * it generates.
     *
     * @return boolean Whether the JPL file was created.
     * @exception JProbeStartupException if jplauncher could 
     *  not execute.
     */
    private boolean createJPLFile(String[] cmdLine, InputOutput io) throws JProbeStartupException
    {
        Process process = null;
        StreamSink errorSink = null;
        StreamSink outputSink = null;

	boolean jplCreated = true;
        int exitVal = 0;

        try {
            // Deleting any earlier file first means the existence check after waitFor proves this
            // jplauncher run wrote it.
            JPL_FILE.getParentFile().mkdirs();

            if (JPL_FILE.exists()) {
                JPL_FILE.delete();
            }

            process = Runtime.getRuntime().exec(cmdLine);
            // Both process streams go to StreamSink threads that start before waitFor, so they are
            // read while the process runs.
            errorSink = new StreamSink(process.getErrorStream(), "Error");
            outputSink = new StreamSink(process.getInputStream(), "Output");
            errorSink.start();
            outputSink.start();
            exitVal = process.waitFor();

            // join(0) waits with no time limit for each sink thread to finish.
            errorSink.join(0);
            outputSink.join(0);

	    // The exit value is not consulted; success is judged only by whether the file now exists.
	    if (!JPL_FILE.exists()) {
		jplCreated = false;
	    }
        } catch (Exception e) {
		jplCreated = false;

            // process is still null if exec itself failed, giving NullPointerException. exitValue
            // throws IllegalThreadStateException if the process is still running, for example
            // after waitFor was interrupted; the process is then destroyed.
            try {
                exitVal = process.exitValue();
            } catch (NullPointerException npe) {
                // If jplauncher doesn't launch, it's gonna be null
            } catch (IllegalThreadStateException itse) {
                process.destroy();
            }

            io.getOut().println("Warning: jplauncher terminated abnormally " 
                                    + "with exit value: " + exitVal);
            throw new JProbeStartupException(
                          "Error executing jplauncher.");
        } finally {
            // Any sink still alive is interrupted. Captured output is printed only when no
            // settings file was produced, so a successful run stays quiet.
            if (outputSink != null) {
                if (outputSink.isAlive()) {
                    outputSink.interrupt();
		}

		if (!jplCreated) {
                    io.getOut().println(outputSink.getOutput());
		}
            }
            
            if (errorSink != null) {
                if (errorSink.isAlive()) {
                    errorSink.interrupt();
		}

		if (!jplCreated) {
                    io.getOut().println(errorSink.getOutput());
		}
            }
        }

	return jplCreated;
    }

    /**
     * Construct the command line for running jplauncher,
     * which creates a JPL file that JProbe can make use of
     * for app settings. jplauncher is launched with a java
     * and classpath set for the selected class, function,
     * and application type.
     *
     * @return The command line.
     */
    private String[] getJPLauncherCmd(int appIdx,
                                      String jprobeHome, 
                                      String javaPath, 
				      String className, 
                                      String[] classPath,
                                      String workingDir)
    {
        // The initial capacity of 9 matches the nine arguments added below.
        List cmd = new ArrayList(9);
        cmd.add(jprobeHome + "/bin/jplauncher");

	// Only applications are supported.
        cmd.add("-jp_is_application=true");
        cmd.add("-jp_function=" + appNames[FUNCTION][appIdx]);

	String packageName = getPackageName(className);

        // For className "org.example.app.Main" this adds
        // "-jp_collect_data=org.example.app.*:method". A class in the default package yields
        // ".*:method".
        cmd.add("-jp_collect_data=" + packageName + ".*:method");
        cmd.add("-jp_export_jpl=" + JPL_FILE.getAbsolutePath());
	cmd.add("-jp_java=" + javaPath);
	cmd.add("-classpath");
	// Null entries are dropped and the rest are joined with the platform path separator.
	cmd.add(makeClasspath(classPath));
	cmd.add(className);
        
        return (String[])cmd.toArray(new String[cmd.size()]);
    }
    
    
    /**
     * Start JProbe and wait for it to exit.
     *
     * @return int The exit value of the process.
     * @exception JProbeStartupException if JProbe could 
     *  not execute.
     */
    private int startJProbe(String[] cmdLine, InputOutput io) throws JProbeStartupException
    {
        Process process = null;
        StreamSink errorSink = null;
        StreamSink outputSink = null;

	int exitVal = 0;

        try {
            process = Runtime.getRuntime().exec(cmdLine);
            errorSink = new StreamSink(process.getErrorStream(), "Error");
            outputSink = new StreamSink(process.getInputStream(), "Output");
            errorSink.start();
            outputSink.start();
            exitVal = process.waitFor();

            errorSink.join(0);
            outputSink.join(0);
        } catch (Exception e) {
            try {
                exitVal = process.exitValue();
            } catch (NullPointerException npe) {
                // If the process doesn't launch, it's gonna be null
            } catch (IllegalThreadStateException itse) {
                process.destroy();
            }

            io.getOut().println("Error: " + cmdLine[0] 
                                + " terminated abnormally with exit value: "
                                + exitVal);
            throw new JProbeStartupException(
                          "Error executing jplauncher.");
        } finally {
            if (outputSink != null) {
                if (outputSink.isAlive()) {
                    outputSink.interrupt();
                }

		// Captured output is shown only for a nonzero exit. It also stays at 0 when exec fails and
		// process is null.
		if (exitVal != 0) {
                    io.getOut().println(outputSink.getOutput());
		}
            }
            
            if (errorSink != null) {
                if (errorSink.isAlive()) {
                    errorSink.interrupt();
		}

		if (exitVal != 0) {
                    io.getOut().println(errorSink.getOutput());
		}
            }
        }
        
	return exitVal;
    }


    /**
     * Construct the command line for starting jprobe. The command looks like
     * this : 
     *
     *      <jprobe home>/bin/<application> [jpl_file]
     *
     * The JPL file is only passed if it was created.
     *
     * @return The command line.
     */
    private String[] getJProbeCmd(int appIdx, boolean useJPLFile)
    {
        List cmd = new ArrayList(2);
        // For appIdx COVERAGE this is "<jprobeHome>/bin/jpcoverage".
        cmd.add(jprobeHome + "/bin/" + appNames[APPNAME][appIdx]);

	if (useJPLFile) {
        	cmd.add(JPL_FILE.getAbsolutePath());
	}

        return (String[])cmd.toArray(new String[cmd.size()]);
    }

    private String getPackageName(String className) 
    {
	// For "org.example.Main" the result is "org.example"; a name with no dot returns "".
	int lastDot = className.lastIndexOf('.');
		
	if (lastDot == -1) return "";

	return className.substring(0,lastDot);
    }

    private String makeClasspath(String[] classpathArray) 
    {

    	if (classpathArray == null || classpathArray.length < 1) return "";
		
        // Size the buffer from the first entry's length, if it has one.
	StringBuffer classpath = new StringBuffer();
	// The capacity is only a size hint: entry count times the first entry's length. It is skipped
	// when the first entry is null.
	if (classpathArray[0] != null)
                classpath = new StringBuffer(classpathArray.length 
                                                * classpathArray[0].length()
						);

        for (int i = 0; i < classpathArray.length; i++)
        {
	    // Entries are null for classpath roots that could not
	    // be resolved; skip them.
		
	    if (classpathArray[i] != null) {

                classpath.append(classpathArray[i])
                    .append(File.pathSeparator);
	    }
        }
        
        // Removes the trailing separator. For {"/a", null, "/b"} on Unix this gives "/a:/b", and
        // if every entry is null the buffer is empty and "" is returned.
        if (classpath.length() > 0) {
            classpath.deleteCharAt(classpath.length() - 1);
            return classpath.toString();
        } else {
            return "";
	}

    }

}
