package com.raldaro.commonui.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * <code>SingleApplicationInstanceEnforcer</code> is a utility class useful for
 * those wishing to enforce that only one instance of their application is
 * allowed to run at the same time.
 *
 * It does this by listening to a specific port on the current
 * host; trying to connect to that exact port of the host from clients;
 * and interpreting the return message(s) on the socket.
 *
 * The typical use of this class is something like:
 * <pre>
 * public static void main ( String[] args ) {
 * SingleApplicationInstanceEnforcer enforcer = new SingleApplicationInstanceEnforcer();
 * try {
 * if ( !enforcer.acquireInstance ( true, SingleApplicationInstanceEnforcer.DEFAULT_START_PORT ) ) {
 * System.out.println ( "Application already running - exiting" );
 * System.exit ( 3 );
 * }
 * } catch ( EnforcementFailedException e ) {
 * System.out.println ( "Didn't find another instance but unable to bind to a port, so allowing instance to run." );
 * }
 * JFrame frame = new JFrame ( "Test Application on Port = \""+ enforcer.getEnforcedPort() + "\"");
 * frame.setSize ( new Dimension ( 400, 250 ));
 * JButton btn = ( JButton ) frame.getContentPane().add ( new JButton ( "Exit" ));
 * ExitButtonListener listener = new ExitButtonListener ( enforcer );
 * btn.addActionListener ( listener );
 * frame.show();
 * }
 * </pre>
 *
 */
public class SingleApplicationInstanceEnforcer {

    private HandShaker mHandShaker;

    public SingleApplicationInstanceEnforcer () {
        mHandShaker = new HandShaker ();
        mSocketListener = new SocketListener ();
    }

    /**
     * A constructor allowing for dependency injection of custom implementations of the
     * other classes in this package.
     *
     * @param handShaker an object to handle the client-side handshaking (required)
     * @param socketListener an object to handle the server-side handshaking and socket listener thread (required)
     */
    public SingleApplicationInstanceEnforcer ( HandShaker handShaker, SocketListener socketListener ) {
        mHandShaker = handShaker;
        if ( socketListener == null ){
            throw new IllegalArgumentException( "null SocketListener argument not allowed" );
        }
        mSocketListener = socketListener;
    }

    /**
     * Calls through to acquireInstance( fast, SingleApplicationInstanceEnforcer.DEFAULT_START_PORT )
     */
    public boolean acquireInstance ( boolean fast ) throws EnforcementFailedException {
        return acquireInstance( fast, DEFAULT_START_PORT ); 
    }
    
    /**
     * Field initializers run before either constructor body, so this null never overwrites the
     * listener set there.
     */
    private SocketListener mSocketListener = null;
    /**
     * Stays -1 until blockPort succeeds, including when acquireInstance throws.
     */
    private int enforcedPort = -1;

    public static final int DEFAULT_START_PORT = 59095;
    private static final int TIER1_INCREMENT = 107;
    private static final int TIER2_INCREMENT = 95;
    private static final int TIER_SIZE = 5;
    private static final int FAST_ATTEMPTS = 10;

    /**
     * Call this method to detect any other instance of this application and, if none is found,
     * acquire a port for listening on for possible future instances (i.e. similar processes
     * that wish to obtain the same kind of exclusivity that you are requesting for yourself). The
     * specific port you acquired will be made available in <code>getEnforcedPort()</code> 
     *
     * Two modes of operation are supported by this method - "fast" and "thorough".
     *
     * <u>Fast mode</u>
     *
     * Up to FAST_ATTEMPTS ports, stepping by TIER1_INCREMENT, are tried in turn; each port is
     * first checked for another instance and then bound if no instance answered on it.
     *
     * <u>Thorough mode</u>
     *
     * Two tiers of TIER_SIZE ports each (the first stepping by TIER1_INCREMENT, the second by
     * TIER2_INCREMENT) are all checked for another instance first; only then are the same ports
     * tried in turn for binding.
     *
     * Applications should attempt to use application-specific ranges of ports that are all non-conflicting.
     * 
     * @param fast true to check and bind each port in turn, false to check all ports for another instance before binding
     * @param startingPort specified first port to try
     * @return boolean value of whether or not this process is deemed to be a only instance of the application: true for yes, false otherwise
     * @throws EnforcementFailedException if no other instance was found but no port could be bound
     */
    public boolean acquireInstance ( boolean fast, int startingPort ) throws EnforcementFailedException {

        // Only the starting port is checked here; later ports are derived by adding the
        // increments.
        if ( startingPort < 0 || startingPort > 65535 ) {
            throw new IllegalArgumentException( "port out of range:" + startingPort );
        }
        if ( fast ){
            return doFastAcquire ( startingPort );
        } else {
            return doAcquire ( startingPort );
        }
    }

    /**
     * Checks and then binds each port in turn. Once an earlier port binds, an instance on a later
     * port is never looked for. With 59095 the ports are 59095, 59202 and so on, up to 59095 + 9 *
     * 107 = 60058.
     */
    private boolean doFastAcquire (int startPort) throws EnforcementFailedException {
        int portNo = startPort;
        for ( int i=0;i<FAST_ATTEMPTS;i++ ) {
            if ( isAnotherInstanceOnPort ( portNo )) {
                return ( false );
            } else if ( blockPort( portNo )) {
                return ( true );
            } else {
                portNo += TIER1_INCREMENT;
            }
        }
        throw new EnforcementFailedException ( "no other instance found but unable to reserve a port for this instance" );

    }

    /**
     * All ten ports are checked for an instance before any is bound, so an instance on any of them
     * is found. With 59095, tier one is 59095, 59202, 59309, 59416, 59523 and tier two is 59618,
     * 59713, 59808, 59903, 59998.
     */
    private boolean doAcquire ( int startPort ) throws EnforcementFailedException {
        int portNo = startPort;
        for ( int i=0;i<TIER_SIZE;i++ ) {
            if ( isAnotherInstanceOnPort( portNo ) ) {
                return ( false );
            }
             portNo += TIER1_INCREMENT;
        }
        // The loop left portNo one step past the last tier-one port (59630). Stepping back and
        // adding 95 starts tier two at 59618.
        portNo -= TIER1_INCREMENT;
        portNo += TIER2_INCREMENT;
        for ( int i=0;i<TIER_SIZE;i++ ) {
            if ( isAnotherInstanceOnPort( portNo )) {
                return ( false );
            }
            portNo += TIER2_INCREMENT;
        }
        // Binding retries the same ten ports in the same order.
        portNo = startPort;
        for ( int i=0;i<TIER_SIZE;i++) {
            if ( blockPort( portNo )) {
                return true;
            } else {
                portNo += TIER1_INCREMENT;
            }
        }
        // Same rewind as above, to reach the first tier-two port.
        portNo -= TIER1_INCREMENT;
        portNo += TIER2_INCREMENT;
        for ( int i=0;i<TIER_SIZE;i++) {
            if ( blockPort( portNo )) {
                return ( true );
            } else {
                portNo += TIER2_INCREMENT;
            }
        }
        throw new EnforcementFailedException ( "no other instance found but unable to reserve a port for this instance" );

    }

    /**
     * Returns the port already enforced by this
     * instance or -1 if no port has been enforced
     */
    public int getEnforcedPort ( ) {
        return ( enforcedPort );
    }

    private void setEnforcedPort ( int port ) {
        enforcedPort = port;
    }

    /**
     * Returns false when nothing accepts the connection, and also when the listener fails the
     * handshake. In that case binding this port later fails and the next port is tried.
     */
    private boolean isAnotherInstanceOnPort ( int portNo ) {
        String localhostName = null;
        try {
            localhostName = InetAddress.getLocalHost ().getHostName ();
        } catch ( UnknownHostException e ) {
            localhostName = "localhost";
        }
        Socket socket = null;
        try {
            socket = new Socket ( localhostName, portNo );
        } catch ( IOException | IllegalArgumentException e ) {
            // A derived port beyond 65535 is treated like a port nobody listens on.
            return ( false );
        }
        // The handshake does not close the socket, so it is closed here whatever the result.
        boolean connectedToOtherInstance = mHandShaker.clientHandShake( socket );
        try {
            socket.close();
        } catch ( IOException e1 ) {
        }
        return ( connectedToOtherInstance );
    }

    /**
     * Records the port only when the listener actually bound it.
     */
    private boolean blockPort ( int portNo ) {
        if ( mSocketListener.start( portNo ) ) {
            setEnforcedPort( portNo );
            return ( true );
        }
        return ( false );
    }

    /**
     * Call this method to release the listener port and all associated resources.
     * Highly recommended practice before quitting the virtual machine or
     * otherwise when the communication-channel-exclusivity represented
     * by this object is no longer necessary.
     */
    public void releaseInstance () {
        // Stop first so the listener thread can leave its loop. The join then waits at most 2000
        // ms for it.
        mSocketListener.stop( );
        mSocketListener.join( 2000 );
    }

    static class ExitButtonListener implements ActionListener {

        private SingleApplicationInstanceEnforcer enforcer;

        public ExitButtonListener ( SingleApplicationInstanceEnforcer enforcer ) {
            this.enforcer = enforcer;
        }

        /* java.awt.event.ActionListener */
        public void actionPerformed ( ActionEvent e ) {
            // Release the port before exiting so the listener thread ends and its socket closes.
            enforcer.releaseInstance();
            System.exit ( 0 );
        }
    }

    /* TEST METHOD */
    public static void main ( String[] args ) {
        SingleApplicationInstanceEnforcer enforcer = new SingleApplicationInstanceEnforcer ();
        try {
            // Starts at 59102 (default + 7) in fast mode, trying 59102, 59209 and so on.
            if ( !enforcer.acquireInstance( true,
                                            SingleApplicationInstanceEnforcer.DEFAULT_START_PORT + 7 )) {
                System.out.println ( "Application already running - exiting" );
                System.exit ( 3 );
            }
        } catch ( EnforcementFailedException e ) {
            // Falls through so the application runs without exclusivity; getEnforcedPort() then
            // returns -1.
            System.out.println ( "Didn't find another instance but unable to bind to a port, so allowing instance to run." );
        }

        JFrame frame = new JFrame ( "Test Application on Port = \"" + enforcer.getEnforcedPort() + "\"" );
        frame.setSize ( new Dimension ( 400, 250 ));
        JButton btn = ( JButton ) frame.getContentPane().add ( new JButton ( "Exit" ));
        ExitButtonListener listener = new ExitButtonListener ( enforcer );
        btn.addActionListener ( listener );
        frame.show();

    }
    
}
