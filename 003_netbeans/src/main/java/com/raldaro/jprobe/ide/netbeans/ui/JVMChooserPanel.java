/*
 * Panel embedding a file chooser that shows only directories and the platform's java executable,
 * for picking a JVM inside a caller-supplied dialog. When the chooser's approve or cancel button
 * fires, the panel stores the outcome and selected file, then hides that dialog, so setDialog must
 * be called before the chooser is used.
 */
package com.raldaro.jprobe.ide.netbeans.ui;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import org.openide.util.Utilities;

public class JVMChooserPanel extends javax.swing.JPanel implements ActionListener
{
    /**
     * Windows executables carry the .exe suffix, so the expected name differs by platform.
     */
    private final String javaExecutableName = Utilities.isWindows() ? "java.exe" : "java";
    private Dialog parent;

    private File selectedFile;
    /**
     * Defaults to cancel, so a dialog closed without either chooser button reports cancel.
     */
    private int state = JFileChooser.CANCEL_OPTION;

    private JFileChooser jvmFileChooser;

    /**
     * Creates new form
     */
    public JVMChooserPanel()
    {
        initComponents();
        // Registered after initComponents, which creates the chooser.
        jvmFileChooser.addActionListener( this );

    }

    public void setDialog(Dialog aparent)
    {
        parent = aparent;
    }

    public void setSelectedPlatform(String lastJVM)
    {
        File file = new File(lastJVM);
        jvmFileChooser.setSelectedFile(file);
    }

    public File getSelectedFile()
    {
        return selectedFile;
    }

    public int getState()
    {
        return state;
    }

    private FileFilter getJVMFilter()
    {
        return (new FileFilter ()
        {
            public boolean accept(File f)
            {
                // Names are lowercased first, so "Java.EXE" matches on Windows; directories pass
                // so the user can navigate.
                return f.isDirectory() || f.getName().toLowerCase().equals(javaExecutableName);
            }
            public String getDescription()
            {
                return ("Java Executable");
            }
        });
    }

    public void actionPerformed(ActionEvent e)
    {
        // Other chooser commands are ignored and leave the dialog open.
        if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION) || e.getActionCommand().equals(JFileChooser.CANCEL_SELECTION))
        {
            if (e.getActionCommand().equals(JFileChooser.APPROVE_SELECTION))
            {
                selectedFile = jvmFileChooser.getSelectedFile();
                state = JFileChooser.APPROVE_OPTION;
            }
            else
            {
                // Clears an earlier approved file so a later cancel returns null.
                selectedFile = null; 
                state = JFileChooser.CANCEL_OPTION;
            }
            parent.setVisible(false);
        }
    }

    private void initComponents()
    {
        jvmFileChooser = new JFileChooser();

        setLayout(new java.awt.BorderLayout());

        jvmFileChooser.setFileFilter( getJVMFilter());
        add(jvmFileChooser, BorderLayout.CENTER);
    }
}
