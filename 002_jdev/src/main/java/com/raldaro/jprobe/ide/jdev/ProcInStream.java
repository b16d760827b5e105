/*
 * Daemon thread that copies a process stream into a StringBuffer in 512-character chunks until end
 * of stream, an IOException, or an interrupt noticed between reads; runProcess in JProbeAddin
 * starts one each for stdout and stderr.
 */
package com.raldaro.jprobe.ide.jdev;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Thread that drains a process stream into a buffer.
 */
class ProcInStream extends Thread {
    InputStream is;
    StringBuffer sbuf;

    ProcInStream(InputStream is) {
        this.is = is;
        this.sbuf = new StringBuffer();
        //thread will be destroyed as the VM exits
        setDaemon(true);
    }

    public void run() {
        try {
            InputStreamReader isr = new InputStreamReader(is);
            BufferedReader br = new BufferedReader(isr);
            char[] chars = new char[512];
            int read = 0;
            while (!this.isInterrupted()
                   && (read = br.read(chars, 0, chars.length)) != -1) {
                sbuf.append(chars, 0, read);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
  

    /**
     * StringBuffer is synchronized, so this may be called while the thread still appends and
     * returns the text read so far.
     */
    public String getOutput() {
        return sbuf.toString();
    }
}
