/*
 * Menu action that runs the selected program under JProbe's memory debugger by handing
 * JProbeRunner.MEMDEBUGGER to StartAction.startJProbe; it is enabled only when every selected node
 * is a Java source owned by a project.
 */
package com.raldaro.jprobe.ide.netbeans;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Perform Memorydebugger type of profiling
 */
public class StartMemorydebuggerAction extends StartAction {
    protected void performAction(Node[] nodes) {
        startJProbe(JProbeRunner.MEMDEBUGGER, nodes); // runtype for Memorydebugger
    }

    public String getName() {
        return NbBundle.getMessage(StartMemorydebuggerAction.class, "LBL_Memorydebugger"); // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(StartMemorydebuggerAction.class);
    }
}
