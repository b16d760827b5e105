/*
 * Turns the selected IntelliJ Application run configuration into a JProbe launch. extractPrograms
 * finds the workspace file in the project base directory and streams it through the SAX handler
 * JProbeResolver, which fills a vector laid out as: configuration name, VM options, -jp_java, -cp
 * and classpath, -jp_collect_data filter, main class, program arguments and working directory.
 * runJProbe must be given that vector next; it strips the name and working directory, prepends the
 * jplauncher path, -jp_export_jpl and -jp_function=none, and runs the launcher in the working
 * directory to export a .jpl file. After a zero exit it appends console settings to that file with
 * updateJPLFile and starts jpconsole on it without waiting. ProcInStream threads drain child
 * process output, and the static isUnix flag, set once from os.name, decides whether classpath and
 * -jp_java values are wrapped in quotes.
 */
package com.raldaro.jprobe.plugin.intellij;

import com.intellij.execution.configurations.ParametersList;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.fileTypes.StdFileTypes;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.ProjectJdk;
import com.intellij.openapi.roots.ContentIterator;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class JProbeUtil {
	private static final String JPROBE_HOME = "jprobe.home";
	/**
	 * Decides the quoting of the classpath and -jp_java arguments in endElement; any os.name that
	 * does not start with "Windows" counts as Unix.
	 */
	private static boolean isUnix = true; // true, unless windows
	private static final Logger LOGGER = Logger.getInstance(JProbeUtil.class.getName());

	static {
		String os = System.getProperty("os.name");
		if (os.startsWith("Windows")) // only support Unix and Windows OS
										// families
			isUnix = false;
	}

	/**
	 * This method finds the IntelliJ defined run configurations and extracts
	 * important settings for use in launching the same configuration with
	 * JProbe.
	 * 
	 * @param project
	 *            - the IntelliJ Project the user has specified
	 * @return Vector - not null. The contents of this vector contain the 0th
	 *         element as the display name of the run configuration. The next
	 *         element is VM parameters, followed by main class and other
	 *         program parameters. The last element of the vector is the working
	 *         directory.
	 * 
	 */
	public static Vector extractPrograms(Project project, Module module) {
		String errorMessage = null;
		LOGGER.info("Entering extractPrograms method");
		// Saving everything first makes the workspace file on disk match the run configurations
		// currently in memory before it is read.
		ApplicationManager.getApplication().saveAll();
		Vector retval = new Vector();
		// Without a base directory nothing is read, no dialog is shown and an empty vector is
		// returned.
		VirtualFile vf = project.getBaseDir();
		VirtualFile workspaceFile = null;
		if (vf != null) {
			LOGGER.info("Base Directory of project=" + vf.getPath());
			VirtualFile[] vfs = vf.getChildren();
			for (int k = 0; k < vfs.length; k++) {
				LOGGER.info("Base dir files index=" + k + " =" + vfs[k].getPath());
				// Only the first child of the workspace file type is used, and the directory is
				// not searched recursively.
				if (vfs[k].getFileType().equals(StdFileTypes.IDEA_WORKSPACE)) {
					workspaceFile = vfs[k];
					break;
				}
			}
			if (workspaceFile != null) {
				LOGGER.info("Workspace File =" + workspaceFile.getPath());
				SAXParserFactory parserFactory = SAXParserFactory.newInstance();
				// the workspace XML needs no external entities
				try {
					parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception e) {
					LOGGER.info("Unable to disable external XML entities: " + e);
				}
				try {
					AddToolAction.append(
							JProbeMessageResource.getInstance(project).getResourceString("Message2"), project);
					// When the propertiesTracing resource is "true", the workspace file is copied
					// line by line to IDEA_Properties.xml under ~/.jprobe, replacing any earlier
					// copy. readLine drops line terminators and newLine writes the platform
					// separator, so line endings follow the platform. An IOException here also
					// lands in the catch below and empties the result.
					if ("true".equals(JProbeMessageResource.getInstance(project).getResourceString(
							"propertiesTracing"))) {
						File propFileDir = new File(System.getProperty("user.home"), ".jprobe");
						if (!propFileDir.exists()) {
							propFileDir.mkdir();
						}

						File propFile = new File(propFileDir, "IDEA_Properties.xml");
						InputStream fis = workspaceFile.getInputStream();
						FileOutputStream fos = new FileOutputStream(propFile);
						BufferedReader br = new BufferedReader(new InputStreamReader(fis));
						BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(fos));
						String line;
						while ((line = br.readLine()) != null) {
							bw.write(line);
							bw.newLine();
						}
						bw.close();
						fos.close();
						br.close();
					}
					// The parser reads a fresh stream from the workspace file, independent of the
					// copy above.
					SAXParser saxp = parserFactory.newSAXParser();
					// The resolver appends to retval in place as elements arrive, and it records
					// problems as an error code instead of throwing.
					JProbeResolver jpResolve = new JProbeResolver(project, module, retval);
					saxp.parse(workspaceFile.getInputStream(), jpResolve);
					// The value is a resource key such as "errorMessage13", except after the two
					// alternative-JRE checks, which store a full sentence; either one is passed to
					// getResourceString below.
					errorMessage = jpResolve.getErrorMessage();
				} catch (ParserConfigurationException e) {
					// Parsing never started here, so retval is still empty and the errorMessage14
					// branch below reports it.
					LOGGER.error(e);
				} catch (SAXException e) {
					// A parse failure can leave a partly filled vector behind, for example only
					// the configuration name, so it is cleared before the checks below.
					LOGGER.error(e);
					retval.clear();
				} catch (IOException e) {
					LOGGER.error(e);
					retval.clear();
				}

				// An error from the resolver takes priority and empties the result. An empty
				// result with no error, or one from a workspace that failed to parse, gives
				// errorMessage14.
				if (errorMessage != null && errorMessage.length() > 0) {
					Messages.showMessageDialog(JProbeMessageResource.getInstance(project).getResourceString(errorMessage),
							"JProbe Warning", Messages.getInformationIcon());
					AddToolAction.append(JProbeMessageResource.getInstance(project).getResourceString(errorMessage),
							project);
					// A new empty vector replaces the partly filled one, for example one holding
					// only the configuration name when the main class was missing.
					retval = new Vector();
				} else if (retval.size() == 0) {
					errorMessage = "errorMessage14";
					Messages.showMessageDialog(JProbeMessageResource.getInstance(project).getResourceString(errorMessage),
							"JProbe Warning", Messages.getInformationIcon());
					AddToolAction.append(JProbeMessageResource.getInstance(project).getResourceString(errorMessage),
							project);
				} else {
					AddToolAction.append(
							JProbeMessageResource.getInstance(project).getResourceString("Message3"), project);

				}
			} else {
				LOGGER.info("Workspace file is null. Unable to find workspace file in project base directory :"
						+ vf.getPath());
			}
		} else {
			LOGGER.info("Project base dir is found.");
		}

		LOGGER.info("Leaving extractPrograms method");
		// An empty vector tells the caller that nothing was extracted; when a workspace file was
		// found, a dialog has already explained why.
		return retval;
	}

	/**
	 * This method invokes JProbe with the current run configuration. The
	 * executable to be invoked depends on jprobe.home property in
	 * jprobe.properties file. It internally sets up jplauncher.exe command as
	 * Vector passed as argument to JProbe Console.
	 * 
	 * @param params
	 *            - calculated by extractPrograms. These parameters are directly
	 *            used to launch jplauncher
	 * @param project
	 *            - IntelliJ Project the user has specified
	 * @return - error message incase of any errors.
	 */
	public static String runJProbe(Vector params, Project project) {
		LOGGER.info("Entering runJProbe method");
		AddToolAction
				.append("This Plugin will export all Configuration settings into JPL file, which will be created in the working directory.",
						project);
		// Returned as "" on success; each failure path returns a message built from resources
		// instead of throwing.
		String errorMessage = "";

		// the first item in this vector is the display name
		String runConfigurationName = (String) params.get(0);
		// params is modified in place, so after this method the caller's vector holds the launcher
		// command line, not the layout produced by extractPrograms. An empty vector throws
		// ArrayIndexOutOfBoundsException here.
		params.remove(0);
		// The later inserts at index 0 push this entry back, giving the final order: launcher,
		// -jp_export_jpl=..., -jp_function=none, then the VM options and the rest.
		params.insertElementAt("-jp_function=none", 0);

		// the last item is the specified directory
		String workingDir = (String) params.remove(params.size() - 1);
		AddToolAction.append(JProbeMessageResource.getInstance(project).getResourceString("Message6") + workingDir,
				project);
		File wdFile = new File(workingDir); // have to run from this dir
		if ((!wdFile.exists()) || (!wdFile.isDirectory())) {
			errorMessage = JProbeMessageResource.getInstance(project).getResourceString("errorMessage1")
					+ wdFile.getAbsolutePath()
					+ JProbeMessageResource.getInstance(project).getResourceString("errorMessage2");
			return errorMessage;
		}

		// The export file is named after the run configuration; for example, configuration "Main"
		// with working directory /work gives /work/Main.jpl.
		File jplFilePath = new File(wdFile, runConfigurationName + ".jpl");

		params.insertElementAt("-jp_export_jpl=" + jplFilePath.getAbsolutePath(), 0);
		String jprobeHome = "";

		ResourceBundle resourceBundle = null;
		try {
			// A bundle without the jprobe.home key gives errorMessage4 below.
			resourceBundle = ResourceBundle.getBundle("com.raldaro.jprobe.plugin.intellij.jprobe", Locale.getDefault());
		} catch (MissingResourceException x) {
			// A missing bundle ends the method with errorMessage3, and the exception is logged.
			errorMessage = JProbeMessageResource.getInstance(project).getResourceString("errorMessage3");
			LOGGER.error(x);
			return errorMessage;
		}
		if (resourceBundle != null) {
			try {
				jprobeHome = resourceBundle.getString(JPROBE_HOME);
			} catch (MissingResourceException x) {
				return JProbeMessageResource.getInstance(project).getResourceString("errorMessage4");
			}
			AddToolAction.append(JProbeMessageResource.getInstance(project).getResourceString("Message7") + jprobeHome,
					project);
			// jprobe.home must name an existing directory; otherwise the path is reported between
			// errorMessage5 and errorMessage6.
			File jprobeHomeDir = new File(jprobeHome);
			if (!jprobeHomeDir.isDirectory()) {
				errorMessage = JProbeMessageResource.getInstance(project).getResourceString("errorMessage5")
						+ jprobeHomeDir.getAbsolutePath()
						+ JProbeMessageResource.getInstance(project).getResourceString("errorMessage6");
				return errorMessage;
			}
			// use command line jp executable for extraction and exporting jpl
			// file
			File exe = new File(jprobeHome + File.separatorChar + "bin" + File.separatorChar + "jplauncher");
			if ((exe.exists()) && (exe.isFile())) {
				params.insertElementAt(exe.getAbsolutePath(), 0);
			} else {
				exe = new File(exe.getAbsolutePath() + ".exe");
				if ((!exe.exists()) || (!exe.isFile())) {
					errorMessage = JProbeMessageResource.getInstance(project).getResourceString("errorMessage7")
							+ exe.getAbsolutePath();
					return errorMessage;
				}
				params.insertElementAt(exe.getAbsolutePath(), 0);
			}
			Process process = null;
			Runtime run = Runtime.getRuntime();
			try {
				String[] paramArray = new String[params.size()];
				params.copyInto(paramArray);
				LOGGER.info("Calling JProbe jplauncher for creating jpl File");
				AddToolAction
						.append(JProbeMessageResource.getInstance(project).getResourceString("Message8"), project);
				for (int i = 0; i < paramArray.length; i++) {
					LOGGER.info("JProbe Parameters =" + paramArray[i]);
					AddToolAction.append(" " + paramArray[i], project);
				}
				// A null environment makes the child inherit this JVM's environment, and it runs
				// in the configuration's working directory, so relative paths in its arguments
				// resolve there.
				process = run.exec(paramArray, null, wdFile);

				// Both pipes are drained on their own threads; if either filled up, the launcher
				// could block on writing and waitFor would never return.
				ProcInStream outputSink = new ProcInStream(process.getInputStream());
				outputSink.setName("pisout");
				ProcInStream errorSink = new ProcInStream(process.getErrorStream());
				errorSink.setName("piserr");

				// these sink threads will stop when the process terminates
				outputSink.start();
				errorSink.start();

				// wait for the process to terminate
				int exitVal = process.waitFor();

				// block until the sink threads have seen end-of-stream
				// representing the full captured output
				errorSink.join(0);
				outputSink.join(0);
				// Standard output is always echoed, but error output is shown only when the exit
				// code is non-zero.
				AddToolAction.append(outputSink.getOutput().trim(), project);
				// A non-zero exit returns errorMessage8, and the console is not started.
				if (exitVal != 0) {
					AddToolAction.append(errorSink.getOutput().trim(), project);
					errorMessage = JProbeMessageResource.getInstance(project).getResourceString("errorMessage8");
					return errorMessage;
				}
				AddToolAction.append(
						JProbeMessageResource.getInstance(project).getResourceString("Message9")
								+ jplFilePath.getAbsolutePath(), project);
				AddToolAction.append(
						JProbeMessageResource.getInstance(project).getResourceString("Message10"), project);
				LOGGER.info("jpl file is created successfuly.");
				// Adds the console name and working directory to the exported file before the
				// console opens it; failures inside are not reported back here.
				updateJPLFile(jplFilePath.getAbsolutePath(), wdFile.getAbsolutePath());
				AddToolAction.append(
						JProbeMessageResource.getInstance(project).getResourceString("Message11"), project);
				// The array is reused for the console command, e.g. [/opt/jprobe/bin/jpconsole,
				// /work/Main.jpl].
				paramArray = new String[2];
				// The same lookup order as for the launcher: the name without an extension first,
				// then with ".exe".
				File jpconsoleExe = new File(jprobeHome + File.separatorChar + "bin" + File.separatorChar + "jpconsole");
				if ((jpconsoleExe.exists()) && (jpconsoleExe.isFile())) {
					paramArray[0] = jpconsoleExe.getAbsolutePath();
				} else {
					jpconsoleExe = new File(jpconsoleExe.getAbsolutePath() + ".exe");
					if ((!jpconsoleExe.exists()) || (!jpconsoleExe.isFile())) {
						errorMessage = JProbeMessageResource.getInstance(project)
								.getResourceString("errorMessage9")
								+ jpconsoleExe.getAbsolutePath();
						return errorMessage;
					}
					paramArray[0] = jpconsoleExe.getAbsolutePath();
				}
				paramArray[1] = jplFilePath.getAbsolutePath();
				AddToolAction.append(
						JProbeMessageResource.getInstance(project).getResourceString("Message12"), project);
				for (int i = 0; i < paramArray.length; i++) {
					LOGGER.info("JProbe Console Parameters =" + paramArray[i]);
					AddToolAction.append(" " + paramArray[i], project);
				}
				// The console is started without waiting, its output drained so that it never
				// blocks on a full pipe. From here back to the try, any exception is only logged
				// and the method still returns "".
				process = run.exec(paramArray, null, wdFile);
				// The drain threads are daemons, so they do not keep this JVM alive, and their
				// captured text is never read.
				new ProcInStream(process.getInputStream()).start();
				new ProcInStream(process.getErrorStream()).start();
				LOGGER.info("JProbe Console is executed.");
			} catch (Exception e) {
				LOGGER.error(e);
			}
		} else {
			errorMessage = JProbeMessageResource.getInstance(project).getResourceString("errorMessage4");
			return errorMessage;
		}

		LOGGER.info("Leaving runJProbe method");
		return "";
	}

	/**
	 * A SAX state machine over the workspace XML. runManagerBlock is set when a component named
	 * RunManager is seen; selected is set when that component has a selected attribute;
	 * configBlock holds while inside the configuration matching that selection; extracted stops
	 * all further handling. The configuration name is reported when its element starts, and
	 * everything else is reported when it ends.
	 */
	private static class JProbeResolver extends DefaultHandler {
		/**
		 * The caller's vector, filled in place in the order runJProbe expects.
		 */
		private Vector report;
		private Project project;
		private Module module;
		private boolean runManagerBlock = false;
		private boolean selected = false;
		private boolean configBlock = false;
		/**
		 * Once true, both callbacks return immediately, so later elements, including other
		 * configurations, are ignored.
		 */
		private boolean extracted = false;
		/**
		 * The selected configuration's name with the type prefix removed; configuration elements
		 * are matched against it.
		 */
		private String runAlias = "";
		private String mainClassName = "";
		private String vmParam = "";
		private String pgmParam = "";
		private String workingDir = "";
		/**
		 * Empty means no error. Otherwise it holds a resource key such as "errorMessage12", or a
		 * full sentence from the alternative-JRE checks.
		 */
		private String errorMessage = "";
		/**
		 * Holds the raw option value. ALTERNATIVE_JRE_PATH is kept only if an ENABLED value of
		 * "true" came earlier in the document.
		 */
		private String jre_path_enable = "";
		private String jre_path = "";
		private String moduleName = "";
		/**
		 * Both regular and temporary configurations are matched by the same rules.
		 */
		private String N_CONFIGURATION = "configuration";
		private String N_CONFIGURATION_TEMP = "tempConfiguration";

		public JProbeResolver(Project project, Module module, Vector report) {
			this.project = project;
			this.report = report;
			this.module = module;
		}

		public void startElement(String uri, String localName, String qName, Attributes attributes)
				throws SAXException {
			super.startElement(uri, localName, qName, attributes);
			if (extracted)
				return;
			// The selected attribute counts only once runManagerBlock is true, that is, after
			// name="RunManager" earlier in this element's attribute list or in an earlier
			// component.
			if ("component".compareTo(qName) == 0) {
				for (int i = 0; i < attributes.getLength(); i++) {
					if (("name".compareTo(attributes.getQName(i)) == 0)
							&& ("RunManager".compareTo(attributes.getValue(i)) == 0)) {
						runManagerBlock = true;
					} else if ((runManagerBlock)
							&& ("selected".compareTo(attributes.getQName(i)) == 0)) {
						selected = true;
						// When the configurationType resource is null or empty, the prefix
						// defaults to "Application.".
						String configType = JProbeMessageResource.getInstance(project).getResourceString(
								"configurationType");
						if (configType == null || configType.length() <= 0) {
							JProbeUtil.LOGGER.info("No configuration type exist in the properties Settings.");
							configType = "Application.";
						}
						JProbeUtil.LOGGER.info("Configuration type for integration =" + configType);
						if (attributes.getValue(i).startsWith(configType)) {
							// Twelve characters are dropped, the length of "Application."; for
							// example, selected="Application.Main" gives runAlias "Main".
							runAlias = attributes.getValue(i).substring(12);
							JProbeUtil.LOGGER.info("Configuration selected for integration =" + runAlias);
							// A selected value that is only the prefix, such as "Application.",
							// leaves an empty alias and ends extraction with errorMessage10.
							if (runAlias.equals("")) {
								errorMessage = "errorMessage10";
								extracted = true;
							}
						} else {
							// A selected configuration of another type ends extraction with
							// errorMessage11.
							errorMessage = "errorMessage11";
							extracted = true;
						}
					}
				}
			} else if ((runManagerBlock) && (selected) && ((N_CONFIGURATION.compareTo(qName) == 0) || N_CONFIGURATION_TEMP.compareTo(qName) == 0)) {
				boolean nameVerified = false;
				boolean typeVerified = false;
				for (int i = 0; i < attributes.getLength(); i++) {
					if (("name".compareTo(attributes.getQName(i)) == 0)
							&& (attributes.getValue(i).equals(runAlias))) {
						nameVerified = true;
					} else if (("type".compareTo(attributes.getQName(i)) == 0)
							&& ("Application".compareTo(attributes.getValue(i)) == 0)) {
						typeVerified = true;
					}
				}
				if ((nameVerified) && (typeVerified) && (selected)) {
					// The alias becomes element 0 of the report, and configBlock routes the nested
					// option and module elements to the branches below.
					report.add(runAlias);
					configBlock = true;
				}
			} else if ((configBlock) && ("option".compareTo(qName) == 0)) {
				// Each value is paired with the name attribute seen earlier in the same element's
				// attribute list.
				String optionName = null;
				for (int i = 0; i < attributes.getLength(); i++) {
					String curQName = attributes.getQName(i);
					String curValue = attributes.getValue(i);
					if ("name".compareTo(curQName) == 0) {
						optionName = curValue;
					} else if ("value".compareTo(curQName) == 0) {
						// check if this attribute managed
						if ("MAIN_CLASS_NAME".compareTo(optionName) == 0) {
							mainClassName = curValue;
						} else if ("VM_PARAMETERS".compareTo(optionName) == 0) {
							vmParam = curValue;
						} else if ("PROGRAM_PARAMETERS".compareTo(optionName) == 0) {
							pgmParam = curValue;
						} else if ("WORKING_DIRECTORY".compareTo(optionName) == 0) {
							workingDir = curValue;
						} else if ("ALTERNATIVE_JRE_PATH_ENABLED".compareTo(optionName) == 0) {
							jre_path_enable = curValue;
						} else if (jre_path_enable.compareTo("true") == 0 && "ALTERNATIVE_JRE_PATH".compareTo(optionName) == 0) {
							jre_path = curValue;
						}
					}
				}
				// This runs after every option element, so the rewrite applies once
				// WORKING_DIRECTORY has been read. For example, "$PROJECT_DIR$/run" with base
				// /home/p gives /home/p/run, while a remainder of one character or less, such as
				// "/", gives the base itself. Text before the macro is dropped.
				String PROJ = "$PROJECT_DIR$";
				int ind = workingDir.indexOf(PROJ);
				if (ind >= 0) {
					String rem = workingDir.substring(ind + PROJ.length());
					String filePath = project.getBaseDir().getPath();
					if (rem != null && rem.length() > 1) {
						workingDir = (new File(new File(filePath), rem)).getAbsolutePath();
					} else {
						workingDir = filePath;
					}
				}
			} else if ((configBlock) && ("module".compareTo(qName) == 0)) {
				for (int i = 0; i < attributes.getLength(); i++) {
					String curQName = attributes.getQName(i);
					String curValue = attributes.getValue(i);
					if ("name".compareTo(curQName) == 0) {
						moduleName = curValue;
					}
				}
			}
			// This check also runs for the RunManager component's own start, so a RunManager
			// component without a selected attribute, or any later element while selected is still
			// false, ends extraction with errorMessage12.
			if ((runManagerBlock) && (!selected)) {
				errorMessage = "errorMessage12";
				extracted = true;
			}
		}

		/**
		 * Builds the rest of the report when the matching configuration closes, then stops further
		 * parsing.
		 */
		public void endElement(String uri, String localName, String qName) throws SAXException {
			if (extracted)
				return;

			if ((configBlock) && ((N_CONFIGURATION.compareTo(qName) == 0) || N_CONFIGURATION_TEMP.compareTo(qName) == 0)) {
				// got correct configuration of app type
				configBlock = false;
				// This is set before the checks below, so a failure also stops parsing.
				extracted = true; // once we've seen all we need,
				// stop parsing
				if (mainClassName.length() == 0) {
					// The report then holds only the alias; extractPrograms sees the error and
					// discards it.
					errorMessage = "errorMessage13";
					return;
				}
				if (vmParam.length() > 0) {
					// ParametersList.parse splits the option string into separate arguments; an
					// empty result falls back to the whole string as one argument.
					String[] vmParams = ParametersList.parse(vmParam);
					if (vmParams != null && vmParams.length > 0) {
						for (int i = 0; i < vmParams.length; i++) {
							report.add(vmParams[i]);
						}
					} else {
						report.add(vmParam);
					}
				}

				ProjectRootManager.getInstance(project);
				ModuleManager mm = ModuleManager.getInstance(project);
				Module[] modules = mm.getModules();

				String jdkPath = "";
				// On Windows the classpath is wrapped in quotes, so an empty classpath reads as
				// two quote characters, which is checked further down.
				StringBuffer cpCollect = new StringBuffer(500);
				if (!isUnix)
					cpCollect.append("\"");
				boolean first = true;
				boolean jdkAdded = false;
				// An alternative JRE takes precedence over the module JDK for -jp_java. java.exe
				// is tried before java. On Windows a path with a space is quoted as a whole,
				// including the -jp_java= prefix.
				if (jre_path.length() > 0) {
					File jdkHome = new File(jre_path);
					if (!jdkHome.exists()) {
						errorMessage = "Alternative JRE installed in '" + jdkHome.getAbsolutePath()
								+ "' does not exist.";
						return;
					}
					File jdkExe = new File(jdkHome.getPath(), "bin/java.exe");
					if (!jdkExe.exists()) {
						jdkExe = new File(jdkHome.getPath(), "bin/java");
					}
					if (!jdkExe.exists()) {
						errorMessage = "The JRE installed in '" + jdkHome.getAbsolutePath()
								+ "' does not exist or probably corrupt.";
						return;
					}
					if (!isUnix && jdkExe.getAbsolutePath().indexOf(' ') >= 0) {
						report.add("\"-jp_java=" + jdkExe.getAbsolutePath() + "\"");
					} else {
						report.add("-jp_java=" + jdkExe.getAbsolutePath());
					}
					try {
						// The canonical JRE home is used to leave the JRE's own entries out of the
						// classpath; if it cannot be resolved, jdkPath stays "" and nothing is
						// filtered.
						jdkPath = jdkHome.getCanonicalPath();
					} catch (IOException ioe) {
						// nothing to do
					}
					jdkAdded = true;
				}
				// If no module's name matches moduleName, the classpath stays empty and extraction
				// ends with errorMessage15.
				for (int j = 0; j < modules.length; j++) {
					Module m = modules[j];
					if (m.getName().equals(moduleName)) {
						module = m;
						ModuleRootManager mrm = ModuleRootManager.getInstance(m);
						if (mrm != null) {
							ProjectJdk pjdk = mrm.getJdk();
							if (pjdk != null) {
								String vmExePath = pjdk.getVMExecutablePath();
								// The module JDK supplies -jp_java only when no alternative JRE
								// was added, but its home still replaces jdkPath for classpath
								// filtering.
								if (!jdkAdded) {
									if (!isUnix && vmExePath.indexOf(' ') >= 0) {
										report.add("\"-jp_java=" + vmExePath + "\"");
									} else {
										report.add("-jp_java=" + vmExePath);
									}
								}
								jdkAdded = true;
								VirtualFile jdkHome = pjdk.getHomeDirectory();
								if (jdkHome != null) {
									jdkPath = jdkHome.getPath();
									try {
										jdkPath = (new File(jdkPath)).getCanonicalPath();
									} catch (IOException ioe) {
										// nothing to do;
									}
								}
							}
						}
						VirtualFile[] classpath = mrm
								.getFiles(OrderRootType.CLASSES_AND_OUTPUT);
						// A matched module with no classes or output roots ends with
						// errorMessage15.
						if ((classpath == null) || (classpath.length <= 0)) {
							errorMessage = "errorMessage15";
							return;
						}
						for (int i = 0; i < classpath.length; i++) {
							String cp = classpath[i].getPath().trim();
							// For example, "/lib/a.jar!/" becomes "/lib/a.jar".
							if (cp.endsWith("!/")) { // zips/jars in IntelliJ
								// end with this, must
								// strip to be normal
								cp = cp.substring(0, cp.length() - 2);
							}
							try {
								String curCanon = (new File(cp))
										.getCanonicalPath();
								// Entries under the JDK home are skipped; with jdkPath /opt/jdk,
								// /opt/jdk/jre/lib/rt.jar is left out.
								if ((jdkPath.length() > 0)
										&& curCanon.startsWith(jdkPath))
									continue;
								File fp = new File(cp);
								// A missing entry is only warned about and is still added to the
								// classpath.
								if (!fp.exists()) {
									LOGGER
											.warn(
													"Specified Classpath does not exit ="
															+ fp
																	.getCanonicalPath());
									AddToolAction
											.append(
													"Specified Classpath does not exit ="
															+ fp
																	.getCanonicalPath(),
													project);
								}
							} catch (IOException ioe) {
								// entry is still added to the classpath
							}
							// Entries are joined with the platform separator, e.g.
							// /a/classes:/lib/b.jar on Unix or "C:\a;C:\b.jar" with surrounding
							// quotes on Windows.
							if (first) {
								first = false;
							} else {
								cpCollect.append(File.pathSeparator);
							}
							cpCollect.append(cp);

						}

					}
				}
				if (!isUnix)
					cpCollect.append("\"");

				if ((cpCollect.toString().equals(""))
						|| (cpCollect.toString().equals("\"\""))) {
					errorMessage = "errorMessage15";
					return;
				}
				report.add("-cp");
				report.add(cpCollect.toString());

				// set filter
				int ind = mainClassName.lastIndexOf('.');
				String filter_option = "-jp_collect_data=";
				if (filter_option != null) {
					if (ind > 0) {
						report.add(filter_option + mainClassName.substring(0, ind)
								+ ".*");
					} else {
						report.add(filter_option + ".*");
					}
				}

				// The main class goes after the JProbe options and before the program arguments,
				// which runJProbe relies on.
				report.add(mainClassName);

				if (pgmParam.length() > 0) {
					String[] programParams = ParametersList.parse(pgmParam);
					if (programParams != null && programParams.length > 0) {
						for (int i = 0; i < programParams.length; i++) {
							report.add(programParams[i]);
						}
					} else {
						report.add(pgmParam);
					}
				}
				// the working dir may be stored as a "file://" URL
				String FILE = "file://";
				int index = workingDir.indexOf(FILE);
				if (index >= 0) {
					String rem = workingDir.substring(index + FILE.length());
					String filePath = project.getBaseDir().getPath();
					if (rem != null && rem.length() > 1) {
						workingDir = (new File(rem)).getAbsolutePath();
					} else {
						workingDir = filePath;
					}
				}
				if (workingDir.length() == 0) {
					workingDir = project.getBaseDir().getPath();
				}
				// The working directory is always the last element, which is what runJProbe
				// removes.
				report.add(workingDir);

			}
		}

		/**
		 * Never null: it starts as "" and is only ever set to non-null values.
		 */
		public String getErrorMessage() {
			return errorMessage;
		}

	}

	/**
	 * For example, -Dx=&quot;a b&quot; becomes -Dx="a b".
	 */
	private static String resolveParam(String inParam) {
		// "&quot;" has no regex metacharacters, so replaceAll replaces it literally.
		return inParam.replaceAll("&quot;", "\"");
	}

	/**
	 * Reads a child process stream to its end in 512-character chunks and keeps all the text for
	 * getOutput. The thread is a daemon, so it never keeps the JVM alive.
	 */
	private static class ProcInStream extends Thread {
		InputStream is;
		StringBuffer sbuf;

		ProcInStream(InputStream is) {
			this.is = is;
			this.sbuf = new StringBuffer();
			this.setDaemon(true);
		}

		public void run() {
			try {
				InputStreamReader isr = new InputStreamReader(is);
				BufferedReader br = new BufferedReader(isr);
				char[] cbuf = new char[512];
				int charsRead;
				while (true) {
					// The interrupt flag is checked only between reads, so a read that is waiting
					// for input is not ended by an interrupt.
					if (isInterrupted())
						return;
					charsRead = br.read(cbuf, 0, cbuf.length);
					if (charsRead == -1)
						return;
					// StringBuffer is synchronized, so getOutput can be called from another
					// thread, and after join it returns the complete text.
					sbuf.append(cbuf, 0, charsRead);
				}
			} catch (IOException ioe) {
				// An IOException ends the thread, and the text gathered so far remains available.
				ioe.printStackTrace();
			}
		}

		public String getOutput() {
			return sbuf.toString();
		}
	}

	/**
	 * Prints each visited file's name immediately followed by its path to standard output;
	 * returning true lets the iteration continue.
	 */
	public static class ProjectBaseFileIterator implements ContentIterator {

		public boolean processFile(VirtualFile vf) {
			System.out.println(vf.getName() + vf.getPath());
			return true;
		}
	}

	/**
	 * Appends console_configuration_name and console_working_directory in Properties format to the
	 * end of the exported .jpl file, after whatever jplauncher wrote. For example, /work/Main.jpl
	 * gets the configuration name "Main".
	 */
	private static void updateJPLFile(String jplFilePath, String workingDirectory) {
		OutputStream fos = null;
		File jplFile = new File(jplFilePath);
		try {
			fos = new FileOutputStream(jplFile, true);
			Properties properties = new Properties();
			String configName  = jplFile.getName();
			// Only names longer than four characters lose their last four, the ".jpl" extension;
			// "a.jpl" becomes "a", while ".jpl" is kept as is.
			if ((configName.length() - 4) > 0) {
				configName = configName.substring(0, configName.length() - 4);
			}
			LOGGER.info("Updating jpl file with config name = '" + configName + "'" + " and working directory = '" + workingDirectory + "'.");
			properties.put("console_configuration_name", configName);
			properties.put("console_working_directory", workingDirectory);
			// store writes the comment line and a date comment before the two entries, in whatever
			// order the properties table yields them.
			properties.store(fos, "Update working Directory and configuration Name");
			fos.close();
			LOGGER
					.info(
							"Updated jpl file with config name and working directory.");
		} catch (IOException e) {
			// A write failure is only acted on by closing the stream; just a failed close is
			// logged, and runJProbe still goes on to start the console.
			try {
				if (fos != null) {
					fos.close();
				}
			} catch (IOException ioe) {
				LOGGER.error(ioe);
			}
		}

	}
}
