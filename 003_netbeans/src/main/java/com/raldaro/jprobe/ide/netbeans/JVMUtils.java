package com.raldaro.jprobe.ide.netbeans;

import com.raldaro.jprobe.ide.netbeans.ui.J2SEPlatformSelectorPanel;
import com.raldaro.jprobe.ide.netbeans.ui.JVMChooserPanel;

import java.awt.Dialog;
import java.io.File;
import java.text.MessageFormat;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.netbeans.api.project.Project;
import org.netbeans.api.project.ProjectUtils;
import org.openide.DialogDescriptor;
import org.openide.DialogDisplayer;
import org.openide.filesystems.FileObject;
import org.openide.filesystems.FileUtil;
import org.openide.util.NbBundle;

/**
 * Logic for picking the JVM to run the application in
 */
public class JVMUtils {
    /**
     * Option 'OK', used for getting the platform. <br>
     */
    private static final int OPTION_OK = 0;

    /**
     * Option 'Cancel', used for cancelling the dialog which get the platform.
     * <br>
     */
    private static final int OPTION_CANCEL = 1;

    /**
     * Command OK for passing information about command of the button in dialog.
     * <br>
     */
    private static final String COMMAND_OK = "OK"; // NOI18N

    /**
     * Command CANCEL for passing information about command of the button in
     * dialog. <br>
     */
    private static final String COMMAND_CANCEL = "CANCEL"; // NOI18N

    /**
     * Get the JVM for project.
     *
     * @param proj
     *            project
     * @return FileObject representing the java launcher or <code>null</code>
     */
    public static FileObject getJVM(Project proj) {
        // Project type codes per the inline notes: -1 unknown, 0 J2SE, 1 freeform. Any other value
        // also falls through to null, so callers must treat null as "no launcher".
        int projType = JMIUtils.getProjectType(proj);

        if (projType == JMIUtils.UNKNOWN_PROJECT_TYPE) {
            return null;
        } else if (projType == JMIUtils.FREEFORM_PROJECT_TYPE) {
            return getJVMFreeform();
        } else if (projType == JMIUtils.J2SE_PROJECT_TYPE) {
            return getJVMJ2SE(proj);
        }

        return null;
    }

    /**
     * Get the Java 2 Standard Edition JVM.
     *
     * @param proj
     *            project
     * @return JVM FileObject
     */
    private static FileObject getJVMJ2SE(Project proj) {
        String platforms[] = JMIUtils.getJ2SEPlatforms();
        // Button order matters: OPTION_OK indexes this array, and the result check below compares
        // the pressed value against options[OPTION_OK].
        JButton[] options = new JButton[2];
        options[OPTION_OK] = new JButton(NbBundle.getMessage(
                J2SEPlatformSelectorPanel.class, "LBL_J2SEPlatformSelector_Ok_Option"));
        options[OPTION_CANCEL] = new JButton(NbBundle.getMessage(
                J2SEPlatformSelectorPanel.class, "LBL_J2SEPlatformSelector_Cancel_Option"));
        options[OPTION_OK].setActionCommand(COMMAND_OK);
        options[OPTION_OK].getAccessibleContext().setAccessibleDescription(NbBundle
                .getMessage(J2SEPlatformSelectorPanel.class,
                        "ACSD_J2SEPlatformSelector_Ok_Option"));
        options[OPTION_CANCEL].setActionCommand(COMMAND_CANCEL);
        options[OPTION_CANCEL].getAccessibleContext().setAccessibleDescription(NbBundle
                .getMessage(J2SEPlatformSelectorPanel.class,
                        "ACSD_J2SEPlatformSelector_Cancel_Option"));

        J2SEPlatformSelectorPanel innerPane = new J2SEPlatformSelectorPanel(
                platforms);
        // Reselect the platform last time.
        String lastJVM = Preferences.getInstance().getSetting(
                Preferences.PROP_JPROBE_J2SE_JAVA);

        // Only a stored name is pushed to the panel. On first use this code preselects nothing.
        if (lastJVM != null) {
            // Restore the last set
            innerPane.setSelectedPlatform(lastJVM);
        }

        // show modal dialog with platform selector
        DialogDescriptor dialogDescriptor = new DialogDescriptor(
                innerPane,
                MessageFormat
                        .format(
                                NbBundle
                                        .getMessage(
                                                J2SEPlatformSelectorPanel.class,
                                                "LBL_J2SEPlatformSelector_Title"), //NOI18N
                                new Object[] { ProjectUtils.getInformation(proj)
                                        .getDisplayName() }), true, options,
                options[OPTION_OK], OPTION_OK, null, null);

        dialogDescriptor.setMessageType(JOptionPane.QUESTION_MESSAGE);
        // Both buttons are closing options, so the modal call below returns after either one is
        // pressed.
        dialogDescriptor.setClosingOptions(options);

        Dialog dialog = DialogDisplayer.getDefault().createDialog(
                dialogDescriptor);
        // Modal: this call blocks until a button is pressed or the window is closed.
        dialog.setVisible(true);

        // Cancel or closing the window leaves a value other than the OK button. Nothing is stored
        // then, and null is returned.
        if (dialogDescriptor.getValue() != options[OPTION_OK]) {
            return null;
        }

        // The name is saved before the launcher is resolved, so it is remembered even if
        // getJ2SEJava finds nothing for it.
        String platformName = innerPane.getPlatform();
        // Store the platform for later
        Preferences.getInstance().setSetting(
                Preferences.PROP_JPROBE_J2SE_JAVA, platformName);

        return JMIUtils.getJ2SEJava(platformName);
    }

    /**
     * Get the Freeform project JVM.
     *
     * @return JVM FileObject
     */
    private static FileObject getJVMFreeform() {
        JVMChooserPanel innerPane = new JVMChooserPanel();
        // The descriptor gets an empty button array. The chooser panel is handed the dialog so it
        // can close it itself.
        DialogDescriptor dialogDescriptor = new DialogDescriptor(
                innerPane,
                NbBundle.getMessage(J2SEPlatformSelectorPanel.class,
                        "LBL_JVMChooser_Title"), true, new JButton[] {}, null,
                0, null, null);
        Dialog dialog = DialogDisplayer.getDefault().createDialog(
                dialogDescriptor);
        // This must happen before setVisible, because the modal call blocks until the panel closes
        // the dialog.
        innerPane.setDialog(dialog);
        
        // Load last JVM
        String lastJVM = Preferences.getInstance().getSetting(
                Preferences.PROP_JPROBE_FREEFORM_JAVA);

        if (lastJVM != null) {
            // Restore the last set
            innerPane.setSelectedPlatform(lastJVM);
        }

        // Blocks until the panel closes the dialog.
        dialog.setVisible(true);

        // Any state other than APPROVE_OPTION, including a plain window close, means no launcher
        // was chosen.
        if (innerPane.getState() != JFileChooser.APPROVE_OPTION) {
            return null;
        }

        // Save the last JVM selected
        File file = innerPane.getSelectedFile();
        // The absolute path is stored, and it is what setSelectedPlatform receives on the next
        // call.
        Preferences.getInstance().setSetting(
                Preferences.PROP_JPROBE_FREEFORM_JAVA, file.getAbsolutePath());

        // toFileObject returns null for a file missing on disk. getJVM then returns null, and the
        // caller reports that no JVM was found.
        return FileUtil.toFileObject(file);
    }
}
