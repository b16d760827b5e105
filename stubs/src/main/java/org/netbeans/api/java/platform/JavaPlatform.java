// Stand-in for NetBeans' org.netbeans.api.java.platform.JavaPlatform: a j2se platform installed in a folder.
package org.netbeans.api.java.platform;

import java.io.File;
import java.util.Collection;
import java.util.Collections;

import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.Utilities;

public class JavaPlatform {
    private final File home;
    private final String displayName;

    JavaPlatform(File home, String displayName) {
        this.home = home;
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Specification getSpecification() {
        return new Specification("j2se");
    }

    public Collection getInstallFolders() {
        FileObject folder = FileUtil.toFileObject(home);
        return folder == null ? Collections.emptyList() : Collections.singletonList(folder);
    }

    /** The tool (such as "java") in the bin folder of the install folder, else null. */
    public FileObject findTool(String toolName) {
        return FileUtil.toFileObject(new File(home, "bin/" + toolName + (Utilities.isWindows() ? ".exe" : "")));
    }
}
