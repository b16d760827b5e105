package com.raldaro.commonui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * <code>SocketListener</code> listens on a
 * <em>server</em>-end socket and authenticates connecting clients by doing a data exchange over
 * the socket intended only for <code>SingleApplicationInstanceEnforcer</code>s.
 */
public class SocketListener implements Runnable {
    public static final int MAGIC_BYTE1 = 58;
    public static final int MAGIC_BYTE2 = 109;

    private ServerSocket serverSocket;
    private Thread listenerThread;

    /**
     * Returns false and starts no thread if the port cannot be bound, or is beyond 65535. Each
     * successful call stops the previous listener and replaces its socket and thread.
     */
    public boolean start( int portNo ) {
        ServerSocket newServerSocket;
        try {
            newServerSocket = new ServerSocket( portNo );
        } catch ( IOException | IllegalArgumentException e ) {
            return ( false );
        }
        stop();
        serverSocket = newServerSocket;
        listenerThread = new Thread( this, "SocketListener" );
        listenerThread.start();
        return ( true );
    }

    /**
     * An interrupt alone does not wake a thread blocked in accept(). Closing the server socket
     * makes accept() throw, so the loop reaches its interrupt check.
     */
    public void stop() {
        if ( serverSocket != null && listenerThread != null ) {
            listenerThread.interrupt();
            try {
                serverSocket.close();
            } catch ( IOException e1 ) {
            }
        }
    }

    public void join ( int timeoutMillis ) {
        try {
            if ( listenerThread != null ) {
                listenerThread.join ( timeoutMillis );
            }
        } catch ( InterruptedException e ) {
            handleInterruptedException ( e );
        }
    }

    /* implements Runnable */
    public void run () {
        while ( !Thread.currentThread().isInterrupted() ) {
            Socket socket = null;
            try {
                // Connections are handled one at a time on this thread. Each socket is closed in
                // finally whether or not the handshake passed.
                socket = serverSocket.accept ();
                if ( !serverHandShake ( socket ) ) {
                    handleFailedHandShake ( socket );
                }
            } catch ( IOException e ) {
                handleIOException ( e );
            } finally {
                try {
                    if ( socket != null ) {
                        socket.close ();
                    }
                } catch ( IOException e ) {
                }
            }
        }
    }

    protected boolean serverHandShake ( Socket socket ) throws IOException {
        OutputStream output;
        InputStream input;
        boolean handShook = true;
        output = socket.getOutputStream ();
        input = socket.getInputStream ();
        // The server speaks first, since the client waits for this byte before replying with
        // MAGIC_BYTE2.
        output.write ( MAGIC_BYTE1 );
        output.flush ();
        socket.shutdownOutput ();
        socket.setSoTimeout ( 2000 ); // a client that never replies does not hold up the others
        if ( input.read () != MAGIC_BYTE2 ) {
            handShook = false;
        }
        socket.shutdownInput ();
        return handShook;
    }

    protected void handleFailedHandShake (Socket socket ) {
    }

    protected void handleIOException ( IOException exception ){
        //do nothing by default
    }

    protected void handleInterruptedException ( InterruptedException exception ){
        //do nothing by default
    }
}
