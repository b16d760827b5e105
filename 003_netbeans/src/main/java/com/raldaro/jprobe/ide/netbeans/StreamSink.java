/*
 * Background daemon thread that drains an input stream line by line, tagging each line with its
 * type label and collecting it for getOutput.
 */
package com.raldaro.jprobe.ide.netbeans;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

class StreamSink extends Thread {
	InputStream is;
	String type;
	StringBuffer buf;

	StreamSink(InputStream is, String type) {
		this.is = is;
		this.type = type;
		this.buf = new StringBuffer();
		// Daemon status keeps an unread stream from holding the JVM open.
		setDaemon(true);
	}

	public void run() {
		try {
			InputStreamReader isr = new InputStreamReader(is);
			BufferedReader br = new BufferedReader(isr);
			String line = null;
			// Interruption is checked only between lines, so a blocked read still waits.
			while ((line = br.readLine()) != null && ! isInterrupted()) {
				buf.append(type + "> " + line + "\n");
			}
		} catch (IOException ioe) {
			ioe.printStackTrace();
		}
	}

	public String getOutput() {
		return buf.toString();
	}
}
