// Stand-in for NetBeans' org.openide.util.actions.SystemAction: one shared instance per action class.
package org.openide.util.actions;

import java.awt.event.ActionListener;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import org.openide.util.HelpCtx;

public abstract class SystemAction implements ActionListener {
    private static final Map<Class<?>, SystemAction> INSTANCES = new HashMap<>();

    public static synchronized <T extends SystemAction> T get(Class<T> type) {
        SystemAction action = INSTANCES.get(type);
        if (action == null) {
            try {
                Constructor<T> c = type.getDeclaredConstructor();
                c.setAccessible(true);
                action = c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type.getName(), e);
            }
            INSTANCES.put(type, action);
        }
        return type.cast(action);
    }

    public abstract String getName();

    public abstract HelpCtx getHelpCtx();

    /**
     * Always true here, with no setEnabled to change it, unlike NetBeans' SystemAction, which has
     * one.
     */
    public boolean isEnabled() {
        return true;
    }
}
