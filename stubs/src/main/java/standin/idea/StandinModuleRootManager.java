// Stand-in for IntelliJ IDEA's module roots, read from the module's .iml file: the compiler output
// folder, the source folders and the module libraries' class roots. The JDK is the one running the
// stand-in IDE.
package standin.idea;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.ProjectJdk;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.openapi.roots.ModuleFileIndex;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.OrderEntry;
import com.intellij.openapi.roots.OrderRootType;
import com.intellij.openapi.roots.RootPolicy;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.java.LanguageLevel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

class StandinModuleRootManager extends ModuleRootManager {
	private final Module module;
	private final File moduleDir;
	private String outputUrl;
	private final List<String> sourceUrls = new ArrayList<>();
	private final List<String> libraryUrls = new ArrayList<>();

	StandinModuleRootManager(Module module, File imlFile) throws Exception {
		this.module = module;
		this.moduleDir = imlFile.getAbsoluteFile().getParentFile();
		Document iml = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(imlFile);
		NodeList outputs = iml.getElementsByTagName("output");
		outputUrl = outputs.getLength() > 0 ? ((Element) outputs.item(0)).getAttribute("url") : null;
		addUrls(iml.getElementsByTagName("sourceFolder"), sourceUrls);
		NodeList classes = iml.getElementsByTagName("CLASSES");
		for (int i = 0; i < classes.getLength(); i++) {
			addUrls(((Element) classes.item(i)).getElementsByTagName("root"), libraryUrls);
		}
	}

	private static void addUrls(NodeList elements, List<String> urls) {
		for (int i = 0; i < elements.getLength(); i++) {
			urls.add(((Element) elements.item(i)).getAttribute("url"));
		}
	}

	/** The file a url names, or null when it does not exist, as IDEA gives only valid files. */
	private VirtualFile find(String url) {
		if (url == null) {
			return null;
		}
		String path = pathOf(url);
		File file = new File(path.endsWith("!/") ? path.substring(0, path.length() - 2) : path);
		return file.exists() ? new LocalFile(file, path) : null;
	}

	private VirtualFile[] findAll(List<String> urls) {
		return urls.stream().map(this::find).filter(f -> f != null).toArray(VirtualFile[]::new);
	}

	/** CLASSES_AND_OUTPUT: the output folder, then the library roots. */
	public VirtualFile[] getFiles(OrderRootType type) {
		return findAll(List.of(getUrls(type)));
	}

	/**
	 * Any root type other than CLASSES_AND_OUTPUT gives an empty array here, and the JDK's roots
	 * are never added, unlike IDEA, which collects roots from the module's order entries.
	 */
	public String[] getUrls(OrderRootType type) {
		List<String> urls = new ArrayList<>();
		if (type == OrderRootType.CLASSES_AND_OUTPUT) {
			if (outputUrl != null) {
				urls.add(outputUrl);
			}
			urls.addAll(libraryUrls);
		}
		return urls.toArray(new String[0]);
	}

	/**
	 * This stub builds a new JDK from java.home on each call and ignores any JDK the .iml names,
	 * unlike IDEA, which gives the configured one.
	 */
	public ProjectJdk getJdk() {
		File home = new File(System.getProperty("java.home"));
		return new Bean().with("homeDirectory", new LocalFile(home))
				.with("vMExecutablePath", new File(home, "bin/java").getPath()).as(ProjectJdk.class);
	}

	public Module getModule() {
		return module;
	}

	public VirtualFile getCompilerOutputPath() {
		return find(outputUrl);
	}

	public String getCompilerOutputPathUrl() {
		return outputUrl;
	}

	public VirtualFile[] getSourceRoots() {
		return findAll(sourceUrls);
	}

	public String[] getSourceRootUrls() {
		return sourceUrls.toArray(new String[0]);
	}

	/** The path of a url, with $MODULE_DIR$ resolved, whether or not it exists. */
	String pathOf(String url) {
		return url.replaceFirst("^[a-z]+://", "").replace("$MODULE_DIR$", moduleDir.getPath());
	}

	/**
	 * These give null, unlike IDEA, which always returns an index and a model.
	 */
	public ModuleFileIndex getFileIndex() { return null; }
	public ModifiableRootModel getModifiableModel() { return null; }
	/**
	 * Module dependencies in the .iml are ignored, so no module depends on another here.
	 */
	public Module[] getDependencies() { return new Module[0]; }
	public boolean isDependsOn(Module other) { return false; }
	public ContentEntry[] getContentEntries() { return new ContentEntry[0]; }
	public OrderEntry[] getOrderEntries() { return new OrderEntry[0]; }
	public boolean isJdkInherited() { return true; }
	public boolean isCompilerOutputPathInherited() { return false; }
	public VirtualFile[] getContentRoots() { return new VirtualFile[] {new LocalFile(moduleDir)}; }
	public String[] getContentRootUrls() { return new String[] {new LocalFile(moduleDir).getUrl()}; }
	public VirtualFile[] getExcludeRoots() { return new VirtualFile[0]; }
	public String[] getExcludeRootUrls() { return new String[0]; }
	public VirtualFile getCompilerOutputPathForTests() { return null; }
	public String getCompilerOutputPathForTestsUrl() { return null; }
	public VirtualFile getExplodedDirectory() { return null; }
	public String getExplodedDirectoryUrl() { return null; }
	/**
	 * No order entries are visited here, so the policy is never called and the initial value comes
	 * back unchanged.
	 */
	public <R> R processOrder(RootPolicy<R> policy, R initialValue) { return initialValue; }
	public String[] getDependencyModuleNames() { return new String[0]; }
	public VirtualFile[] getJavadocPaths() { return new VirtualFile[0]; }
	public String[] getJavadocUrls() { return new String[0]; }
	public VirtualFile[] getAnnotationPaths() { return new VirtualFile[0]; }
	public String[] getAnnotationUrls() { return new String[0]; }
	public void setLanguageLevel(LanguageLevel level) { }
	public LanguageLevel getLanguageLevel() { return null; }
}
