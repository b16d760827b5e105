package com.raldaro.jprobe.ide.netbeans.ui;

import java.awt.BorderLayout;

import javax.swing.JComboBox;

/**
 * Lists the J2SE platforms by name; the first one is selected until another is.
 */
public class J2SEPlatformSelectorPanel extends javax.swing.JPanel
{
    private JComboBox platformComboBox;

    public J2SEPlatformSelectorPanel(String[] platforms)
    {
        initComponents(platforms);
    }

    public void setSelectedPlatform(String platform)
    {
        // A name that is not listed leaves the selection as it is.
        platformComboBox.setSelectedItem(platform);
    }

    public String getPlatform()
    {
        return (String) platformComboBox.getSelectedItem();
    }

    private void initComponents(String[] platforms)
    {
        platformComboBox = new JComboBox(platforms);

        setLayout(new BorderLayout());

        add(platformComboBox, BorderLayout.CENTER);
    }
}
