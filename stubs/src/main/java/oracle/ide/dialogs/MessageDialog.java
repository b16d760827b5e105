package oracle.ide.dialogs;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/**
 * Stand-in for JDeveloper's message dialogs: an error JOptionPane with a display; headless the
 * dialog is printed, as if its OK button were pressed.
 */
public class MessageDialog {
    public static void error(Component parent, String message, String title, String helpTopic) {
        if (GraphicsEnvironment.isHeadless())
            System.out.println("[dialog] " + title + ": " + message);
        else
            JOptionPane.showMessageDialog(parent, message, title, JOptionPane.ERROR_MESSAGE);
    }
}
