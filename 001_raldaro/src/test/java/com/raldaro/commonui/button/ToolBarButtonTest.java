/*
 * Builds a ToolBarButton with a blank 16-pixel icon, two menu items, a default action that logs to
 * mRan and a PopupEnableListener that answers from mSelected. Mouse presses are sent at x 4 (the
 * icon) or x 30 (the arrow). Presses on the arrow are allowed to fail when the popup cannot be
 * shown on a screen, because the items are enabled and added to the menu before that happens.
 */
package com.raldaro.commonui.button;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.IllegalComponentStateException;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import org.junit.jupiter.api.Test;

/**
 * C9: a press on the icon runs the default action; a press on the arrow opens the menu, whose
 * items are enabled by the selection.
 */
class ToolBarButtonTest {

	private final Icon mIcon = new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
	private final JMenuItem[] mItems = { new JMenuItem("Copy"), new JMenuItem("Export") };
	private final List<String> mRan = new ArrayList<>();
	private boolean mSelected;

	private ToolBarButton button() {
		// The empty name and icon arrays give the button no extra entries beyond the items set on
		// the next line.
		ToolBarButton button = new ToolBarButton(mIcon, true, new String[0], new Icon[0]);
		button.setPopupMenuItems(mItems);
		button.setDefaultAction(e -> mRan.add("default"));
		button.addPopupEnableListener(new PopupEnableListener() {
			public boolean isAnythingSelected() { return mSelected; }
			public void enableRollover(boolean enabled) { }
		});
		return button;
	}

	private static void mouse(ToolBarButton button, int id, int x) {
		// Each event is a left-button event at height 5; only the x coordinate decides whether it
		// lands on the icon or the arrow.
		button.dispatchEvent(new MouseEvent(button, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, 5, 1, false, MouseEvent.BUTTON1));
	}

	/** Headless, the menu cannot be shown on a screen; its items are set up before that. */
	private static void pressArrow(ToolBarButton button) {
		try {
			mouse(button, MouseEvent.MOUSE_PRESSED, 30);
		} catch (IllegalComponentStateException noScreen) {
		}
	}

	@Test
	void iconRunsTheDefaultActionAndArrowFillsTheMenu() {
		ToolBarButton button = button();
		// A press and release at x 4 fall on the icon, which runs the default action once.
		mouse(button, MouseEvent.MOUSE_PRESSED, 4);
		mouse(button, MouseEvent.MOUSE_RELEASED, 4);
		assertEquals(List.of("default"), mRan);

		mSelected = true;
		pressArrow(button);
		// The arrow press does not run the default action, so mRan still holds a single entry.
		assertEquals(List.of("default"), mRan);
		assertTrue(mItems[0].isEnabled() && mItems[1].isEnabled());
		// The items have been added to a JPopupMenu even though showing it failed headless.
		assertTrue(mItems[1].getParent() instanceof JPopupMenu);
	}

	@Test
	void menuItemsStayDisabledWithoutSelectionOrWhenThePopupIsDisabled() {
		ToolBarButton button = button();
		pressArrow(button);
		assertFalse(mItems[0].isEnabled());

		mSelected = true;
		// With the popup disabled, the items stay disabled even though the listener reports a
		// selection.
		button.setPopupEnabled(false);
		pressArrow(button);
		assertFalse(mItems[0].isEnabled() || mItems[1].isEnabled());
	}
}
