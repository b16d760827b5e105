/*
 * Menu action that runs the selected program under JProbe's coverage analysis by handing
 * JProbeRunner.COVERAGE to StartAction.startJProbe, which finds the main class, classpath and JVM
 * before launching.
 */
package com.raldaro.jprobe.ide.netbeans;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

/**
 * Perform coverage type of profiling
 */
public class StartCoverageAction extends StartAction {
    protected void performAction(Node[] nodes) {
        startJProbe(JProbeRunner.COVERAGE, nodes); // runtype for Coverage
    }

    public String getName() {
        return NbBundle.getMessage(StartCoverageAction.class, "LBL_Coverage"); // NOI18N
    }

    public HelpCtx getHelpCtx() {
        return new HelpCtx(StartCoverageAction.class);
    }
}
