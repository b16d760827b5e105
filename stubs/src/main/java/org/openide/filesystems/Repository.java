// Stand-in for NetBeans' org.openide.filesystems.Repository: its default (system) file system is the config
// folder of the IDE's user directory, the system property netbeans.user (default ~/.netbeans/standin).
package org.openide.filesystems;

import java.io.File;

public class Repository {
    private static final Repository DEFAULT = new Repository();

    public static Repository getDefault() {
        return DEFAULT;
    }

    public FileSystem getDefaultFileSystem() {
        String userDir = System.getProperty("netbeans.user",
                new File(System.getProperty("user.home"), ".netbeans/standin").getPath());
        File config = new File(userDir, "config");
        config.mkdirs();
        return new FileSystem(config);
    }
}
