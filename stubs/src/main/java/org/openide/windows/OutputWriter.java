// Stand-in for NetBeans' org.openide.windows.OutputWriter: the writer of an output tab. Closing it ends the
// output: headless the tab is printed, with a display it is shown in the Output window.
package org.openide.windows;

import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

public class OutputWriter extends PrintWriter {
    private static JFrame window;
    private static JTabbedPane tabs;

    private final String name;
    private final StringWriter text;

    OutputWriter(String name) {
        this(name, new StringWriter());
    }

    private OutputWriter(String name, StringWriter text) {
        super(text, true);
        this.name = name;
        this.text = text;
    }

    /** Clears the tab. */
    public void reset() throws IOException {
        synchronized (lock) {
            text.getBuffer().setLength(0);
        }
    }

    /** Ends this output; the tab can be written again after a reset. */
    public void close() {
        final String output;
        synchronized (lock) {
            output = text.toString();
        }
        if (GraphicsEnvironment.isHeadless()) {
            System.out.println("--- Output: " + name + " ---");
            System.out.print(output);
            System.out.println("---");
        } else {
            SwingUtilities.invokeLater(() -> show(name, output));
        }
    }

    private static void show(String name, String output) {
        if (window == null || !window.isDisplayable()) {
            window = new JFrame("Output");
            tabs = new JTabbedPane();
            window.add(tabs);
            window.setSize(700, 400);
            window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        }
        int index = tabs.indexOfTab(name);
        if (index >= 0) {
            tabs.removeTabAt(index);
        }
        tabs.addTab(name, new JScrollPane(new JTextArea(output)));
        tabs.setSelectedIndex(tabs.getTabCount() - 1);
        window.setVisible(true);
    }
}
