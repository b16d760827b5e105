// Stand-in for NetBeans' org.openide.util.NbBundle: messages from the Bundle.properties of a class's package.
package org.openide.util;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.ResourceBundle;

public class NbBundle {
    public static String getMessage(Class clazz, String key) {
        String name = clazz.getName();
        String bundle = name.substring(0, name.lastIndexOf('.') + 1) + "Bundle";
        // No branded variant is tried, unlike NetBeans' NbBundle.
        return ResourceBundle.getBundle(bundle, Locale.getDefault(), clazz.getClassLoader()).getString(key);
    }

    public static String getMessage(Class clazz, String key, Object[] args) {
        return MessageFormat.format(getMessage(clazz, key), args);
    }
}
