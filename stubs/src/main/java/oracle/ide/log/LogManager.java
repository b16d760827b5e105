package oracle.ide.log;

import java.awt.GraphicsEnvironment;

import javax.swing.JFrame;
import javax.swing.JScrollPane;

/**
 * Stand-in for JDeveloper's log window: one message page; with a display showLog shows it in a
 * window of its own.
 */
public class LogManager {
    private static final LogManager INSTANCE = new LogManager();
    private final LogPage msgPage = new LogPage();
    private JFrame window;

    public static LogManager getLogManager() {
        return INSTANCE;
    }

    public LogPage getMsgPage() {
        return msgPage;
    }

    public synchronized void showLog() {
        if (GraphicsEnvironment.isHeadless())
            return;
        if (window == null) {
            window = new JFrame("Log - Messages");
            window.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            window.add(new JScrollPane(msgPage.getTextArea()));
            window.setSize(700, 400);
        }
        window.setVisible(true);
    }
}
