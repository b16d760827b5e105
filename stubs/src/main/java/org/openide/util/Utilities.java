// Stand-in for NetBeans' org.openide.util.Utilities: the platform check and image loading.
package org.openide.util;

import java.awt.Image;
import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.imageio.ImageIO;

public class Utilities {
    public static boolean isWindows() {
        return File.separatorChar == '\\';
    }

    /** The image at a class path resource, or null if there is none. */
    public static Image loadImage(String resource) {
        URL url = Utilities.class.getClassLoader().getResource(resource);
        try {
            return url == null ? null : ImageIO.read(url);
        } catch (IOException e) {
            return null;
        }
    }
}
