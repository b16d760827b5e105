package oracle.ide;

import java.util.HashMap;
import java.util.Map;

import oracle.ide.controller.Menubar;

/**
 * Stand-in for JDeveloper's Ide facade: the menu bar, command ids, the version and the current
 * context that actions run in (set by the stand-in host when it opens a project).
 */
public class Ide {
    private static final Menubar MENUBAR = new Menubar();
    private static final Map<String, Integer> CMD_IDS = new HashMap<>();
    private static Context context = new Context(null, null);

    public static Menubar getMenubar() {
        return MENUBAR;
    }

    public static synchronized int findOrCreateCmdID(String name) {
        return CMD_IDS.computeIfAbsent(name, n -> CMD_IDS.size() + 1);
    }

    public static float getVersion() {
        return 10.1f;
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context current) {
        context = current;
    }
}
