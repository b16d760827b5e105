package com.raldaro.commonui.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;

/**
 * <code>Socket</code> <em>clients</em> use this class to authenticate their
 * corresponding <em>server</em>-end socket by doing a data exchange over
 * the socket intended only for <code>SingleApplicationInstanceEnforcer</code>s.
 */
public class HandShaker {

    /**
     * Call this method after the <code>Socket</code> has
     * had all connection-timeout and other
     * parameters twiddled. This method will authenticate the other
     * end of the socket and return.
     * @param socket an existing <code>Socket</code>
     * @return boolean true if successfully handshook, false otherwise
     */
    public boolean clientHandShake ( Socket socket ) {
        InputStream input;
        OutputStream output;
        try {
            input = socket.getInputStream ();
            output = socket.getOutputStream ();
        } catch ( IOException e ) {
            return ( false );
        }
        try {
            socket.setSoTimeout ( 2000 ); // dont wait for the handshake to come more than 2 secs or doesn't count

        } catch ( SocketException e ) {
            return ( false );
        }
        try {
            // The server speaks first. Anything but SocketListener.MAGIC_BYTE1 fails,
            // including -1 at end of stream or a read timeout. The loop body always returns, so it
            // runs at most once.
            while ( input.read () != SocketListener.MAGIC_BYTE1 ) {
                socket.shutdownInput ();
                return ( false );
            }
            socket.shutdownInput ();
            // Reply with SocketListener.MAGIC_BYTE2, the byte the server checks for.
            output.write ( SocketListener.MAGIC_BYTE2 );
            output.flush ();
            socket.shutdownOutput ();
        } catch ( IOException e ) {
            return false;
        }
        return true;
    }
}
