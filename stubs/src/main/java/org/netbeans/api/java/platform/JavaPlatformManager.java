// Stand-in for NetBeans' org.netbeans.api.java.platform.JavaPlatformManager: the installed platforms are the
// JDK running the stand-in IDE (the default one), then each JDK folder listed in the system property
// netbeans.platforms (path-separated), named after its folder.
package org.netbeans.api.java.platform;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class JavaPlatformManager {
    private static final JavaPlatformManager DEFAULT = new JavaPlatformManager();

    public static JavaPlatformManager getDefault() {
        return DEFAULT;
    }

    public JavaPlatform[] getInstalledPlatforms() {
        List<JavaPlatform> platforms = new ArrayList<>();
        platforms.add(new JavaPlatform(new File(System.getProperty("java.home")),
                "JDK " + System.getProperty("java.specification.version") + " (Default)"));
        for (String folder : System.getProperty("netbeans.platforms", "").split(File.pathSeparator)) {
            if (!folder.isEmpty()) {
                platforms.add(new JavaPlatform(new File(folder), new File(folder).getName()));
            }
        }
        return platforms.toArray(new JavaPlatform[0]);
    }
}
