package com.raldaro.commonui.button;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.metal.DefaultMetalTheme;
import javax.swing.plaf.metal.MetalTheme;

/**
 * A ToolBarButton is a special button that has a popup menu. The popup menu can be configured to appear by itself when the user presses the popup menu
 * button on the toolbaritem (the button has to be enabled to display a popup menu).
 */
public class ToolBarButton extends JButton {
	/**
	 * When true and a PopupEnableListener is set, each press enables the menu items only if the
	 * listener reports a selection.
	 */
	private boolean mEnableBySelection = true;

	private boolean mRollOver = false;

	/**
	 * Gates rollover highlighting. enableRollover ignores changes while the popup is showing, and
	 * the flag is reset to true when the popup closes.
	 */
	private boolean mRollOverEnabledExternally = true;

	private boolean mPermanentOutlineEnabled = false;

	private boolean mButtonDown = false;

	private boolean mMousePressed = false;

	private boolean mPopupEnabled = true;

	private boolean mDrawMenuArrow = true;

	private JMenuItem[] mMenuItems;

	/**
	 * The popup is rebuilt from mMenuItems only on the next press that opens it.
	 */
	private boolean mMenuItemsChanged = true;

	private ActionListener mDefaultListener;

	private JPopupMenu mPopup = new JPopupMenu();

	private PopupEnableListener mPopupEnableListener;

	/**
	 * Each inner listener adds itself here, so its dispose can later detach it.
	 */
	private List mDisposableCollection = new ArrayList();

	private Color mHighlight;

	private Color mOutline;

	/**
	 * Constructs the ToolBarButtons
	 * 
	 * @param icon
	 *            The image icon that will be used in the button
	 * @param labels
	 *            The list of labels for the menu items
	 */
	public ToolBarButton(Icon icon, boolean enableBySelection, String[] labels,
			Icon[] icons) {
		init();
		setIcon(icon);
		mEnableBySelection = enableBySelection;
		mMenuItems = new JMenuItem[labels.length];
		for (int i = 0; i < labels.length; i++) {
			mMenuItems[i] = new JMenuItem(labels[i]);
			// icons must not be null, but it may be shorter than labels; those items get no icon.
			if (icons.length > i && icons[i] != null) {
				mMenuItems[i].setIcon(icons[i]);
			}
		}
	}

	/**
	 * Constructs the ToolBarButtons
	 * 
	 * @param icon
	 *            The image icon that will be used in the button
	 * @param actions
	 *            The list of actions to be invoked for corresponding popup menu
	 *            items
	 */
	public ToolBarButton(Icon icon, Action[] actions) {
		init();
		setIcon(icon);
		mMenuItems = new JMenuItem[actions.length];
		for (int i = 0; i < actions.length; i++) {
			mMenuItems[i] = new JMenuItem();
			mMenuItems[i].setAction(actions[i]);
		}
	}

	private void init() {
		addMouseListener(new ButtonMouseListener());
		mPopup.addPopupMenuListener(new ButtonPopupMenuListener());
		MetalTheme theme = new DefaultMetalTheme();

		mOutline = theme.getControlDarkShadow();
		mHighlight = theme.getControlHighlight();
	}

	/**
	 * Sets up the popupMenu
	 * 
	 * @param labels
	 *            The list of labels for the menu items
	 */
	public void setPopupMenuItems(String[] labels, Icon[] icons) {
		mMenuItems = new JMenuItem[labels.length];
		for (int i = 0; i < labels.length; i++) {
			mMenuItems[i] = new JMenuItem(labels[i]);
			if (icons.length > i && icons[i] != null) {
				mMenuItems[i].setIcon(icons[i]);
			}
		}
		mMenuItemsChanged = true;
	}

	public void setPopupMenuItems(JMenuItem[] menuItems) {
		mMenuItems = menuItems;
		mMenuItemsChanged = true;
	}

	/**
	 * Sets up the listeners to the popup menu To use this method you MUST call
	 * setPopupMenuItems and thave the same number of ActionListeners as menu
	 * items
	 * 
	 * @param actionListeners
	 *            Array of ActionListeners
	 */
	public void setPopupMenuActions(ActionListener[] actionListeners) {
		// The assert only runs with -ea. Without it, more listeners than items throws
		// ArrayIndexOutOfBoundsException, and fewer leaves some items without a listener.
		assert actionListeners.length == mMenuItems.length : "number of popupMenuActions does not equal number of menu actions";
		for (int i = 0; i < actionListeners.length; i++) {
			mMenuItems[i].addActionListener(actionListeners[i]);
		}
	}

	/**
	 * Only matches the assert when exactly one menu item is set.
	 */
	public void setPopupMenuAction(ActionListener actionListener) {
		setPopupMenuActions(new ActionListener[] { actionListener });
	}

	public void setDefaultAction(ActionListener actionListener) {
		mDefaultListener = actionListener;
	}

	/**
	 * Holds a single listener, so a second call replaces the first.
	 */
	public void addPopupEnableListener(PopupEnableListener l) {
		mPopupEnableListener = l;
	}

	public void enableRollover(boolean bool) {
		if (!mPopup.isShowing()) {
			mRollOverEnabledExternally = bool;
		}
	}

	public void enablePermanentOutline(boolean bool) {
		mPermanentOutlineEnabled = bool;
	}

	/**
	 * Disabling also hides the arrow and disables the popup, so mousePressed will not show it.
	 */
	public void setEnabled(boolean bool) {
		mDrawMenuArrow = bool;
		mPopup.setEnabled(bool);
		super.setEnabled(bool);
	}

	/**
	 * super.paint output is covered by the background fill, so everything visible is drawn here.
	 * The icon must be non-null.
	 */
	public void paint(Graphics g) {
		super.paint(g);
		Rectangle bounds = getBounds();
		bounds.x = 0;
		bounds.y = 0;

		// first, paint the background
		g.setColor(getBackground());
		g.fillRect(0, 0, bounds.width, bounds.height);

		// grab the normal icon or disabled icon
		Icon icon = isEnabled() ? getIcon() : getDisabledIcon();
		int iconWidth = icon.getIconWidth();
		// grab the state of the popupmenu
		boolean isPopup = mPopup.isShowing();
		// now get the outline color and paint it on the buttons
		if (mRollOver || isPopup || mPermanentOutlineEnabled) {
			Graphics2D g2d = (Graphics2D) g;
			g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
					RenderingHints.VALUE_ANTIALIAS_ON);
			g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC);
			if (isEnabled() || mPermanentOutlineEnabled) {
				g.setColor(mOutline);
				g.drawLine(0, 0, bounds.width - 2, 0);
				g.drawLine(0, 0, 0, bounds.height);
				g.drawLine(0, bounds.height - 2, bounds.width - 1,
						bounds.height - 2);
				g.drawLine(bounds.width - 2, 0, bounds.width - 2,
						bounds.height - 1);
				g.setColor(mHighlight);
				g.drawLine(1, 1, bounds.width - 3, 1);
				g.drawLine(1, 1, 1, bounds.height - 3);
				g.drawLine(0, bounds.height - 1, bounds.width, bounds.height - 1);
				g.drawLine(bounds.width - 1, bounds.height, bounds.width - 1, 0);
			}

			// now draw a line signifying that the menu holds a submenu, make
			// sure that the arrow is drawn and that it has a default action
			if (mDrawMenuArrow && mDefaultListener != null) {
				g.setColor(mHighlight);
				// The divider sits just right of the icon drawn at x=3. For a 16-pixel icon it is
				// at x=21 and x=22.
				g.drawLine(5 + iconWidth + 1, 3, 5 + iconWidth + 1, bounds.height - 5);
				g.setColor(mOutline);
				g.drawLine(5 + iconWidth, 3, 5 + iconWidth, bounds.height - 5);
			}
		}

		// now if you have rolled over the button and the button has
		// a default action fill the button with color
		if (mButtonDown && mRollOver) {
			g.setColor(mOutline);
			// Both dimensions come from iconWidth; for a 16-pixel icon this fills 20x21 at (1,1).
			g.fillRect(1, 1, iconWidth + 4, iconWidth + 5);
		}

		// now if the popup is showing fill the arrow area
		if (isPopup) {
			g.setColor(mOutline);
			g.fillRect(6 + iconWidth, 1, 10, 6 + iconWidth);
		}

		// now grab the icon and paint it
		icon.paintIcon(this, g, 3, (bounds.height - icon.getIconHeight()) / 2);

		// now with everything else out of the way in the background we place
		// the arrow
		if (mDrawMenuArrow || mPermanentOutlineEnabled) {
			if (!mDrawMenuArrow) {
				g.setColor(Color.GRAY);
			} else {
				g.setColor(Color.black);
			}
			// Three lines, each one pixel lower and one pixel shorter at each end, form a down
			// arrow. For iconWidth 16 they span x 24..28, 25..27 and 26..26, at y 16, 17 and 18.
			int x = 8 + iconWidth;
			int y = iconWidth;
			int width = x + 4;
			g.drawLine(x, y, width, y);
			g.drawLine(++x, ++y, --width, y);
			g.drawLine(++x, ++y, --width, y);
		}
	}

	/**
	 * Minimum, maximum and preferred sizes are equal, so layouts keep the button at a fixed size.
	 */
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public Dimension getPreferredSize() {
		// The 18 extra pixels hold the divider and the arrow area to the right of the icon.
		int width = getIcon().getIconWidth() + 18;
		int height = getIcon().getIconHeight() + 7;
		return new Dimension(width, height);
	}

	/**
	 * <p>
	 * Enables the toolbarbutton's popup, but does not permanently change those
	 * states.
	 */
	public void setPopupEnabled(boolean bool) {
		// While false, mousePressed skips re-enabling items from the selection, so these states
		// hold.
		mPopupEnabled = bool;
		for (int i = 0; i < mMenuItems.length; i++) {
			mMenuItems[i].setEnabled(bool);
		}
	}

	/**
	 * <p>
	 * Enables the toolbarbutton's popup, but does not permanently change those
	 * states.
	 */
	public void setPopupEnabled(boolean[] enabledFlags) {
		assert enabledFlags.length == mMenuItems.length : "number of enabledFlags does not equal number of menu items";
		// The popup counts as enabled when at least one flag is true; an empty array leaves it
		// disabled.
		mPopupEnabled = false;
		for (int i = 0; i < mMenuItems.length; i++) {
			if (enabledFlags[i])
				mPopupEnabled = true;
			mMenuItems[i].setEnabled(enabledFlags[i]);
		}
	}

	private class ButtonMouseListener extends MouseAdapter {
		public ButtonMouseListener() {
			mDisposableCollection.add(this);
		}

		public void dispose() {
			removeMouseListener(this);
		}

		/**
		 * <p>
         * When the button is rolled over it causes the border to lighten and
         * shadow.
         */
		public void mouseEntered(MouseEvent event) {
			mRollOver = mRollOverEnabledExternally;
		}

		public void mouseExited(MouseEvent event) {
			mRollOver = false;
		}

		/**
		 * If the mousePress occurs over the arrow, then display the popupMenu
		 * and draw a rectangle. If the mousePress occurs over the button icon
		 * then fill the button with a rectangle.
		 */
		public void mousePressed(MouseEvent event) {
			mRollOver = true;
			mMousePressed = true;
			// A press right of this x hits the arrow area. With no default listener, a press
			// anywhere opens the popup. loc also serves as the popup's vertical offset.
			int loc = getIcon().getIconWidth() + 5;
			if (event.getX() > loc || mDefaultListener == null) {
				if (mPopupEnableListener != null && mPopupEnabled
						&& mEnableBySelection) {
					for (int i = 0; i < mMenuItems.length; i++) {
						mMenuItems[i]
								.setEnabled(mPopupEnableListener
										.isAnythingSelected());
					}
				}
				if (mPopup.isEnabled()) {
					if (mMenuItemsChanged) {
						// Removes from the last index down, so the remaining indices stay valid.
						for (int i = mPopup.getSubElements().length - 1; i >= 0; i
								--) {
							mPopup.remove(i);
						}
						for (int i = 0; i < mMenuItems.length; i++) {
							mPopup.add(mMenuItems[i]);
						}
						mMenuItemsChanged = false;
					}

					mPopup.show((JComponent) event.getSource(), 0, loc);
				}
			} else {
				// only draw a filled box if the ToolBarButton has a default
				// action
				if (event.getX() <= loc && mDefaultListener != null) {
					mButtonDown = true;
				}
			}

		}

		/**
		 * <p>
		 * Invoke and display the defaultActionEvent
		 */
		public void mouseReleased(MouseEvent event) {
			// The default action fires only if the press began on the icon part, the pointer is
			// still over the button and the button is enabled.
			if (mButtonDown) {
				if (mRollOver && isEnabled()) {
					ActionEvent newEvent = new ActionEvent(event.getSource(),
							0, getActionCommand());
					mDefaultListener.actionPerformed(newEvent);
				}
				mButtonDown = false;
			}

		}
	}

	private class ButtonPopupMenuListener implements PopupMenuListener {
		public ButtonPopupMenuListener() {
			mDisposableCollection.add(this);
		}

		public void dispose() {
			mPopup.removePopupMenuListener(this);
		}

		public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {
		}

		/**
		 * mMousePressed is cleared only when a listener is set. Otherwise it stays true and
		 * closing the popup keeps the rollover.
		 */
		public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
			if (mPopupEnableListener != null) {
				mPopupEnableListener.enableRollover(false);
				mMousePressed = false;
			}
		}

		public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
			if (mPopupEnableListener != null) {
				mPopupEnableListener.enableRollover(true);
			}
			// Re-enables rollover here, because enableRollover calls made while the popup was
			// showing were ignored.
			mRollOverEnabledExternally = true;

			// In the event that the popup menu loses focus while the mouse
			// button is pressed don't clear the rollover.
			if (!mMousePressed) {
				mRollOver = false;
				repaint();
			}
		}
	}

}
