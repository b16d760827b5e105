/*
 * Checks the single-instance handshake over real sockets. A helper accepts one connection on a
 * background thread and runs the listener's server side on it, while the test drives the client
 * side. One test has the enforcer find a listener already bound to a port, one feeds each side a
 * wrong byte, and one checks the port range. Every server socket asks for port 0 with a backlog of
 * one, so the system picks a free port.
 */
package com.raldaro.commonui.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * C6: a second instance finds the first one through the handshake. Every socket here is on a
 * loopback address and a free port the system hands out.
 */
class SingleApplicationInstanceEnforcerTest {

	/** The listener side of one handshake, answered on the server socket's next connection. */
	private static CompletableFuture<Boolean> answerOnce(ServerSocket server, SocketListener listener) {
		// supplyAsync runs the blocking accept on the common pool, so the test can connect from
		// its own thread; the future completes with the listener's verdict.
		return CompletableFuture.supplyAsync(() -> {
			try (Socket socket = server.accept()) {
				return listener.serverHandShake(socket);
			} catch (IOException e) {
				// The supplier cannot throw the checked IOException, so it is wrapped; the future
				// then completes exceptionally, and get rethrows the cause inside an
				// ExecutionException.
				throw new UncheckedIOException(e);
			}
		});
	}

	@Test
	void secondInstanceFindsTheRunningOne() throws Exception {
		// The enforcer looks for other instances at this host's name; keep that on loopback.
		InetAddress host = InetAddress.getLocalHost();
		// Skips rather than fails when the host name resolves to a routable address, so no socket
		// here leaves loopback.
		assumeTrue(host.isLoopbackAddress(), "host name does not resolve to a loopback address");

		try (ServerSocket running = new ServerSocket(0, 1, host)) {
			CompletableFuture<Boolean> answered = answerOnce(running, new SocketListener());
			SingleApplicationInstanceEnforcer second = new SingleApplicationInstanceEnforcer();

			// The port is already bound by the listener, so acquireInstance completes the
			// handshake with it and returns false instead of taking the port.
			assertFalse(second.acquireInstance(true, running.getLocalPort()));
			// A bounded wait, so a handshake that never finishes fails after five seconds instead
			// of hanging the run.
			assertTrue(answered.get(5, TimeUnit.SECONDS));
			assertEquals(-1, second.getEnforcedPort());
		}
	}

	@Test
	void wrongBytesFailTheHandshakeOnEitherSide() throws Exception {
		InetAddress loopback = InetAddress.getLoopbackAddress();
		try (ServerSocket server = new ServerSocket(0, 1, loopback)) {
			SocketListener stranger = new SocketListener() {
				@Override
				protected boolean serverHandShake(Socket socket) throws IOException {
					// A single wrong byte where the magic bytes are expected, so the client side
					// must reject it.
					socket.getOutputStream().write('x');
					return true;
				}
			};
			// The future is dropped on purpose; here only the client's verdict is checked.
			answerOnce(server, stranger);
			try (Socket client = new Socket(loopback, server.getLocalPort())) {
				assertFalse(new HandShaker().clientHandShake(client));
			}

			CompletableFuture<Boolean> answered = answerOnce(server, new SocketListener());
			try (Socket client = new Socket(loopback, server.getLocalPort())) {
				// The real listener sends its first magic byte before it reads anything, so the
				// test reads that byte and then answers with a wrong one.
				assertEquals(SocketListener.MAGIC_BYTE1, client.getInputStream().read());
				client.getOutputStream().write('x');
				// Ending the output gives the listener end of stream, so a further read returns
				// instead of blocking.
				client.shutdownOutput();
				assertFalse(answered.get(5, TimeUnit.SECONDS));
			}
		}
	}

	@Test
	void startingPortMustBeAPort() {
		// 65536 is one past the largest TCP port, 65535.
		assertThrows(IllegalArgumentException.class,
			() -> new SingleApplicationInstanceEnforcer().acquireInstance(false, 65536));
	}
}
