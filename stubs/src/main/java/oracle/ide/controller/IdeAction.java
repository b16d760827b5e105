package oracle.ide.controller;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.Icon;

import oracle.ide.Context;
import oracle.ide.Ide;

/**
 * Stand-in for JDeveloper's IdeAction: a Swing action, one per command id, whose clicks go to its
 * controllers' handleEvent and whose enabled state comes from their update, in the IDE's current
 * context.
 */
public class IdeAction extends AbstractAction {
    private static final Map<Integer, IdeAction> ACTIONS = new HashMap<>();
    private final List<Controller> controllers = new ArrayList<>();

    private IdeAction(String name, Integer mnemonic, Icon icon, boolean enabled) {
        super(name, icon);
        if (mnemonic != null)
            putValue(MNEMONIC_KEY, mnemonic);
        setEnabled(enabled);
    }

    public static synchronized IdeAction get(int cmdId, String cmdClass, String name,
                                             String category, Integer mnemonic, Icon icon,
                                             Object data, boolean enabled) {
        return ACTIONS.computeIfAbsent(cmdId, id -> new IdeAction(name, mnemonic, icon, enabled));
    }

    public void addController(Controller controller) {
        controllers.add(controller);
    }

    /** Asks the controllers whether the action is enabled in the current context. */
    public void update() {
        boolean enabled = false;
        for (Controller c : controllers)
            enabled |= c.update(this, Ide.getContext());
        setEnabled(enabled);
    }

    public void actionPerformed(ActionEvent e) {
        for (Controller c : controllers)
            if (c.handleEvent(this, Ide.getContext()))
                return;
    }
}
