package oracle.ide;

/**
 * Stand-in for JDeveloper's main window: only the action category the add-ins name.
 */
public class IdeMainWindow {
    public static final String ACTION_CATEGORY_TOOLS = "Tools";
}
