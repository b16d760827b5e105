package com.raldaro.commonui.button;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;

import javax.swing.JToggleButton;

/**
 * Keeps each slave's enabled state tied to the master's selection. It listens for item events, so
 * every toggle of the master re-applies the rule.
 */
public class MasterButton implements ItemListener {
  private JToggleButton mMaster;

  private Component[] mSlaves;

  private boolean[] mStateMatches;

  // Constructors ---------------------------------------------------------

  /**
   * Creates a master/slave button in which the slave is enabled (or disabled) whenever the master is selected.
   * 
   * @param master
   *          The toggle button used to control the slave.
   * 
   * @param slave
   *          The slave which is enabled/disabled when master is selected/unselected.
   */
  public MasterButton(JToggleButton master, Component slave) {
    this(master, new Component[] { slave });
  }

  /**
   * Creates a master/slave button in which all slaves are enabled (or disabled) whenever the master is selected.
   * 
   * @param master
   *          The toggle button used to control the slaves.
   * 
   * @param slaves
   *          The slaves which are enabled/disabled when master is selected/unselected.
   */
  public MasterButton(JToggleButton master, Component[] slaves) {
    this(master, slaves, null);
  }

  /**
   * Creates a master/slave button in which one or more slaves are enabled (or disabled) whenever the master is selected.
   * 
   * @param master
   *          The toggle button used to control the slaves.
   * 
   * @param slaves
   *          The slaves which are enabled/disabled when master is selected/unselected.
   * 
   * @param stateMatches
   *          Array of booleans indicating whether the corresponding slave should match (true) the master's state or be opposite (false) the master's
   *          state. If null is passed, all slaves will be enabled when the master is selected.
   */
  private MasterButton(JToggleButton master, Component[] slaves, boolean[] stateMatches) {
    assert master != null : "master is null";
    assert slaves != null : "slaves is null";

    int nslaves = slaves.length;
    assert nslaves >= 1 : "nslaves < 1";

    // Each slave gets an entry that says whether it follows the master or is inverted.
    if (stateMatches == null) {
      mStateMatches = new boolean[nslaves];
      Arrays.fill(mStateMatches, true);
    }
    else {
      mStateMatches = new boolean[nslaves];
      System.arraycopy(stateMatches, 0, mStateMatches, 0, nslaves);
    }
    mMaster = master;
    mMaster.addItemListener(this);
    // Copies the array, so later changes to the caller's array do not affect which components are
    // controlled.
    mSlaves = new Component[nslaves];
    System.arraycopy(slaves, 0, mSlaves, 0, nslaves);
    // Applies the master's current state at once, not only after the first toggle.
    updateSlaves();
  }

  // Implementation methods --------------------

  /**
   * Called when the master button changes its state.
   */
  public final void itemStateChanged(ItemEvent e) {
    updateSlaves();
  }

  /**
   * Update the enabled state of the slaves.
   */
  private final void updateSlaves() {
    boolean masterOn = mMaster.isSelected();
    int nslaves = mSlaves.length;
    for (int i = 0; i < nslaves; ++i) {
      // A true entry follows the master; a false entry takes the opposite state.
      setSlaveEnabled(mSlaves[i], mStateMatches[i] ? masterOn : !masterOn);
    }
  }

  /**
   * Recurses into containers first, because enabling a Swing container does not enable its
   * children.
   */
  private void setSlaveEnabled(Component slave, boolean enabled) {
    if (slave instanceof Container) {
      Component[] children = ((Container) slave).getComponents();
      for (int c = 0; c < children.length; c++) {
        setSlaveEnabled(children[c], enabled);
      }
    }
    slave.setEnabled(enabled);
  }

}
