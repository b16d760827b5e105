package oracle.ide.util;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for JDeveloper's GraphicsUtils: finds an image beside a class and makes an icon of it.
 */
public class GraphicsUtils {
    public static URL loadFromResource(String name, Class<?> cls) {
        return cls.getResource(name);
    }

    public static Icon createImageIcon(URL url) {
        return url == null ? null : new ImageIcon(url);
    }
}
