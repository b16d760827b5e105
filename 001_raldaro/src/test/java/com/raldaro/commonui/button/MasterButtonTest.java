/*
 * Checks that constructing a MasterButton at once disables the slave components and their
 * children, and that later selection changes of the master toggle them.
 */
package com.raldaro.commonui.button;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * C10: slaves, and the components inside them, are enabled only while the master is selected.
 */
class MasterButtonTest {

	@Test
	void slavesFollowTheMaster() {
		JCheckBox master = new JCheckBox("Limit");
		JTextField field = new JTextField();
		JPanel group = new JPanel();
		group.add(field);
		JTextField other = new JTextField();

		new MasterButton(master, new Component[] { group, other });
		// The master starts unselected, so constructing the MasterButton already disables the
		// panel, the field inside it and the other field.
		assertFalse(group.isEnabled() || field.isEnabled() || other.isEnabled());

		master.setSelected(true);
		assertTrue(group.isEnabled() && field.isEnabled() && other.isEnabled());

		master.setSelected(false);
		// Deselecting disables the nested field again, not only the panel that holds it.
		assertFalse(field.isEnabled() || other.isEnabled());
	}
}
