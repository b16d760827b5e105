package oracle.ide.log;

import javax.swing.JTextArea;

/**
 * Stand-in for a page of JDeveloper's log window: a text area that every message is appended to;
 * each message is printed as well.
 */
public class LogPage {
    private final JTextArea area = new JTextArea();

    public void log(String msg) {
        System.out.print(msg);
        area.append(msg);
    }

    public JTextArea getTextArea() {
        return area;
    }
}
