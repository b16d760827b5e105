// Stand-in for IntelliJ IDEA's virtual file system: a VirtualFile over a java.io.File. A jar root
// keeps IDEA's path form, the jar's path followed by "!/".
package standin.idea;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

class LocalFile extends VirtualFile {
	private final File file;
	private final String path;

	/**
	 * The path is absolute with forward slashes, and equals and hashCode compare only this path,
	 * so two LocalFiles for one file are equal only when built with the same path.
	 */
	LocalFile(File file) {
		this(file, file.getAbsolutePath().replace(File.separatorChar, '/'));
	}

	LocalFile(File file, String path) {
		this.file = file;
		this.path = path;
	}

	public String getName() {
		return file.getName();
	}

	/**
	 * This stub gives null here, unlike IDEA, where every virtual file belongs to a file system.
	 */
	public VirtualFileSystem getFileSystem() {
		return null;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return (path.endsWith("!/") ? "jar://" : "file://") + path;
	}

	public boolean isWritable() {
		return file.canWrite();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	public boolean isValid() {
		return file.exists();
	}

	public VirtualFile getParent() {
		File parent = file.getAbsoluteFile().getParentFile();
		return parent == null ? null : new LocalFile(parent);
	}

	/** The children in name order. */
	public VirtualFile[] getChildren() {
		File[] files = file.listFiles();
		if (files == null) {
			return new VirtualFile[0];
		}
		Arrays.sort(files);
		return Arrays.stream(files).map(LocalFile::new).toArray(VirtualFile[]::new);
	}

	public OutputStream getOutputStream(Object requestor, long newModificationStamp, long newTimeStamp) throws IOException {
		return new FileOutputStream(file);
	}

	public byte[] contentsToByteArray() throws IOException {
		return Files.readAllBytes(file.toPath());
	}

	public long getTimeStamp() {
		return file.lastModified();
	}

	public long getLength() {
		return file.length();
	}

	/**
	 * postRunnable runs at once on the calling thread, even when asynchronous is true, and nothing
	 * is reread; IDEA runs it after the refresh ends.
	 */
	public void refresh(boolean asynchronous, boolean recursive, Runnable postRunnable) {
		if (postRunnable != null) {
			postRunnable.run();
		}
	}

	public InputStream getInputStream() throws IOException {
		return new FileInputStream(file);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof LocalFile && ((LocalFile) o).path.equals(path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
