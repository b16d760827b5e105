// Stand-in for NetBeans' org.netbeans.api.java.platform.JavaPlatformManager: the one installed platform is the
// JDK running the stand-in IDE.
package org.netbeans.api.java.platform;

import java.io.File;

public class JavaPlatformManager {
    private static final JavaPlatformManager DEFAULT = new JavaPlatformManager();

    public static JavaPlatformManager getDefault() {
        return DEFAULT;
    }

    public JavaPlatform[] getInstalledPlatforms() {
        return new JavaPlatform[] { new JavaPlatform(new File(System.getProperty("java.home")),
                System.getProperty("java.specification.version")) };
    }
}
