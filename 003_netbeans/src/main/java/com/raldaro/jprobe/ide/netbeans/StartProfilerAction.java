package com.raldaro.jprobe.ide.netbeans;

import org.openide.nodes.Node;
import org.openide.util.HelpCtx;
import org.openide.util.NbBundle;

public class StartProfilerAction extends StartAction
{
    protected void performAction(Node[] activatedNodes)
    {
        startJProbe(0, activatedNodes);
    }
    
    public String getName()
    {
        // The class is looked up once and cached in a static field; Class.forName returns the same
        // Class object, so concurrent first calls store the same value.
        Class resourceBundle =
            (startProfilerActionClass == null) ? (startProfilerActionClass =
                    loadProjectClass("com.raldaro.jprobe.ide.netbeans.StartProfilerAction")) : startProfilerActionClass;
        
        // The label key is resolved in the bundle of this class's package.
        return NbBundle.getMessage(resourceBundle, "LBL_Profiler");
    }

	public HelpCtx getHelpCtx() {
	  Class c = (startProfilerActionClass == null) ? (startProfilerActionClass =
		  loadProjectClass("com.raldaro.jprobe.ide.netbeans.StartProfilerAction")) : startProfilerActionClass;
	       
		return new HelpCtx(c);
	}
        static Class startProfilerActionClass;

        static Class loadProjectClass(String p) {
            try {
                return Class.forName( p );
            }
            catch( ClassNotFoundException e ) {
                // The checked ClassNotFoundException becomes an Error, keeping the original as its
                // cause, so callers need no throws clause.
                NoClassDefFoundError ce = new NoClassDefFoundError();
                ce.initCause( e );
                throw ce;
            }
        }

}
