// Stand-in for IntelliJ IDEA's file type registry: knows the standard file types by name and tells
// a file's type by its extension (.iws is IDEA_WORKSPACE, .ipr IDEA_PROJECT, .iml IDEA_MODULE).
package standin.idea;

import com.intellij.openapi.fileTypes.FileNameMatcher;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.fileTypes.FileTypeListener;
import com.intellij.openapi.fileTypes.FileTypeManager;
import com.intellij.openapi.fileTypes.LanguageFileType;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

class StandinFileTypeManager extends FileTypeManager {
	private final Map<String, FileType> types = new HashMap<>();

	public FileType getStdFileType(String name) {
		return types.computeIfAbsent(name, n -> new Bean().with("name", n).with("description", n).as(FileType.class));
	}

	public LanguageFileType getLanguageStdFileType(String name) {
		return null;
	}

	/**
	 * Only these five extensions are known here, so a .java file gives UNKNOWN, unlike IDEA, which
	 * maps it to JAVA.
	 */
	public FileType getFileTypeByExtension(String extension) {
		switch (extension) {
		case "iws": return getStdFileType("IDEA_WORKSPACE");
		case "ipr": return getStdFileType("IDEA_PROJECT");
		case "iml": return getStdFileType("IDEA_MODULE");
		case "class": return getStdFileType("CLASS");
		case "jar": return getStdFileType("ARCHIVE");
		default: return getStdFileType("UNKNOWN");
		}
	}

	public FileType getFileTypeByFileName(String name) {
		return getFileTypeByExtension(name.substring(name.lastIndexOf('.') + 1));
	}

	public FileType getFileTypeByFile(VirtualFile file) {
		return getFileTypeByFileName(file.getName());
	}

	public FileType getKnownFileTypeOrAssociate(VirtualFile file) {
		return getFileTypeByFile(file);
	}

	/**
	 * This stub ignores the type and its matchers, so lookups never return it, unlike IDEA, which
	 * registers it.
	 */
	public void registerFileType(FileType type, List<FileNameMatcher> matchers) {
	}

	public FileType[] getRegisteredFileTypes() {
		return types.values().toArray(new FileType[0]);
	}

	public boolean isFileIgnored(String name) {
		return false;
	}

	public String[] getAssociatedExtensions(FileType type) {
		return new String[0];
	}

	public List<FileNameMatcher> getAssociations(FileType type) {
		return List.of();
	}

	public void addFileTypeListener(FileTypeListener listener) {
	}

	public void removeFileTypeListener(FileTypeListener listener) {
	}

	public String getIgnoredFilesList() {
		return "";
	}

	public void setIgnoredFilesList(String list) {
	}

	public void associate(FileType type, FileNameMatcher matcher) {
	}

	public void removeAssociation(FileType type, FileNameMatcher matcher) {
	}

	public void save() {
	}
}
