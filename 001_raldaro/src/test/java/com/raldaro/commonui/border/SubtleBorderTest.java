/*
 * Paints a SubtleBorder into a 20 by 20 image and checks chosen pixels: the outer ring, a gray top
 * and left edge with a white bottom and right edge one pixel in, and an untouched black centre. A
 * second test checks that a label's preferred size grows by twice the thickness and that getInsets
 * fills the supplied Insets.
 */
package com.raldaro.commonui.border;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

/**
 * C12: the border's insets and its light frame with a sunken bevel inside.
 */
class SubtleBorderTest {

	@Test
	void paintsALightFrameWithASunkenBevel() {
		JPanel panel = new JPanel();
		panel.setBorder(new SubtleBorder());
		// The no-argument border is two pixels thick on every side.
		assertEquals(new Insets(2, 2, 2, 2), panel.getInsets());

		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		panel.getBorder().paintBorder(panel, g, 0, 0, 20, 20);
		g.dispose();

		// Pixel (0,0) is on the outer one-pixel ring, drawn as RGB 204, 204, 204.
		assertEquals(new Color(204, 204, 204).getRGB(), image.getRGB(0, 0));
		assertEquals(Color.gray.getRGB(), image.getRGB(5, 1));
		assertEquals(Color.gray.getRGB(), image.getRGB(1, 5));
		assertEquals(Color.white.getRGB(), image.getRGB(18, 5));
		assertEquals(Color.white.getRGB(), image.getRGB(5, 18));
		// The centre lies outside the border, so it keeps the image's initial black.
		assertEquals(Color.black.getRGB(), image.getRGB(10, 10));
	}

	@Test
	void componentsMakeRoomForTheBorder() {
		JLabel label = new JLabel("Heap");
		Dimension plain = label.getPreferredSize();
		label.setBorder(new SubtleBorder(4));

		// Thickness 4 on each side adds 8 to both width and height, for example a 30 by 16 label
		// becomes 38 by 24.
		assertEquals(new Dimension(plain.width + 8, plain.height + 8), label.getPreferredSize());
		Insets reused = new Insets(0, 0, 0, 0);
		label.getInsets(reused);
		assertEquals(new Insets(4, 4, 4, 4), reused);
	}
}
