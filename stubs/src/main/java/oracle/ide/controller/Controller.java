package oracle.ide.controller;

import oracle.ide.Context;

/**
 * Stand-in for JDeveloper's action controller: handles an action's clicks and decides whether it
 * is enabled.
 */
public interface Controller {
    boolean handleEvent(IdeAction action, Context context);

    boolean update(IdeAction action, Context context);
}
