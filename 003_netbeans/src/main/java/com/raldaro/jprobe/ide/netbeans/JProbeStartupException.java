package com.raldaro.jprobe.ide.netbeans;

/**
 * JProbeStartupException denotes a failure to launch jplauncher,
 * and hence to launch JProbe.
 * 
 */
class JProbeStartupException extends Exception {
    
    /**
     * Carries only a message; no cause is attached.
     */
    public JProbeStartupException(String msg) {
        super(msg);
    }
}
