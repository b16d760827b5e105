// Stand-in for IntelliJ IDEA's modality state implementation, which openapi's ModalityState loads by
// name for its NON_MODAL state. The stand-in IDE has no modal dialogs of its own, so no state
// dominates another.
package com.intellij.openapi.application.impl;

import com.intellij.openapi.application.ModalityState;

public class ModalityStateEx extends ModalityState {
	public boolean dominates(ModalityState anotherState) {
		return false;
	}
}
