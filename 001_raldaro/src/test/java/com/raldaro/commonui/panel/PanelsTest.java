/*
 * Places each panel in a BoxLayout inside a 300 by 200 box and checks which sizes keep the 50 by
 * 20 preference. A ContainerPanel reports its own preference until it has a parent and then takes
 * the parent's size.
 */
package com.raldaro.commonui.panel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * C11: laid out in a box, each panel keeps the sizes it constrains and stretches in the others.
 */
class PanelsTest {

	private static <T extends JPanel> T sized(T panel) {
		// Each panel prefers 50 by 20, so any other size it ends up with comes from stretching.
		panel.setPreferredSize(new Dimension(50, 20));
		return panel;
	}

	private static void layOut(JPanel box, int axis) {
		box.setLayout(new BoxLayout(box, axis));
		box.setSize(300, 200);
		box.doLayout();
	}

	@Test
	void panelsKeepTheirConstrainedSizesInABox() {
		JPanel row = new JPanel();
		JPanel width = (JPanel) row.add(sized(new PreferredWidthPanel()));
		JPanel size = (JPanel) row.add(sized(new PreferredSizePanel()));
		layOut(row, BoxLayout.X_AXIS);
		// In a row, the width panel keeps its width of 50 but is stretched to the box height of
		// 200.
		assertEquals(new Dimension(50, 200), width.getSize());
		// The size panel keeps both of its preferred dimensions.
		assertEquals(new Dimension(50, 20), size.getSize());

		JPanel column = new JPanel();
		JPanel height = (JPanel) column.add(sized(new PreferredHeightPanel()));
		layOut(column, BoxLayout.Y_AXIS);
		// In a column, the height panel keeps its height of 20 but stretches to the box width of
		// 300.
		assertEquals(new Dimension(300, 20), height.getSize());
	}

	@Test
	void containerPanelTakesItsParentsSize() {
		ContainerPanel panel = sized(new ContainerPanel());
		assertEquals(new Dimension(50, 20), panel.getPreferredSize());

		JPanel parent = new JPanel();
		parent.add(panel);
		parent.setSize(120, 80);
		// Once it has a parent, the preferred size follows the parent's 120 by 80, and so does the
		// actual size.
		assertEquals(new Dimension(120, 80), panel.getPreferredSize());
		assertEquals(new Dimension(120, 80), panel.getSize());
	}
}
