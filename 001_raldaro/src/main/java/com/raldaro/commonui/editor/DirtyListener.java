/*
 * Callback receiving one boolean that marks state as changed or unchanged.
 */
package com.raldaro.commonui.editor;

public interface DirtyListener {
  
    public void setDirty(boolean isDirty);
}
