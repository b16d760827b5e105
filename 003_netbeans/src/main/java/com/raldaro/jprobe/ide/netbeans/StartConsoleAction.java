/*
 * Menu action that starts the selected program under JProbe in Console mode by handing
 * JProbeRunner.CONSOLE to StartAction.startJProbe, which runs off the event thread after finding
 * the main class, classpath and JVM.
 */
package com.raldaro.jprobe.ide.netbeans;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Start JProbe Console for the application.
 */
public class StartConsoleAction extends StartAction {
    protected void performAction(Node[] nodes) {
        startJProbe(JProbeRunner.CONSOLE, nodes); // runtype for Console
    }

    public String getName() {
        return NbBundle.getMessage(StartConsoleAction.class, "LBL_Console"); // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(StartConsoleAction.class);
    }
}
