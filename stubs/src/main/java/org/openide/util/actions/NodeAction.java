// Stand-in for NetBeans' org.openide.util.actions.NodeAction: an action on the IDE's activated nodes.
package org.openide.util.actions;

import org.openide.nodes.Node;

public abstract class NodeAction extends CallableSystemAction {
    private static volatile Node[] activatedNodes = new Node[0];

    /** Stand-in IDE hook: the nodes selected in the IDE. */
    public static void setActivatedNodes(Node[] nodes) {
        activatedNodes = nodes.clone();
    }

    public final Node[] getActivatedNodes() {
        return activatedNodes.clone();
    }

    public boolean isEnabled() {
        return enable(getActivatedNodes());
    }

    public void performAction() {
        performAction(getActivatedNodes());
    }

    protected abstract void performAction(Node[] activatedNodes);

    protected abstract boolean enable(Node[] activatedNodes);
}
