/*
 * Menu action that launches in profiler mode for the currently selected nodes, with its label read
 * from this package's resource bundle.
 */
package com.raldaro.jprobe.ide.netbeans;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class StartProfilerAction extends StartAction
{
    protected void performAction(Node[] activatedNodes)
    {
        // Hands the profiler constant and selected nodes to the inherited start routine.
        startJProbe(JProbeRunner.PROFILER, activatedNodes);
    }
    
    public String getName()
    {
        return NbBundle.getMessage(StartProfilerAction.class, "LBL_Profiler");
    }

	public HelpCtx getHelpCtx() {
		return new HelpCtx(StartProfilerAction.class);
	}
}
