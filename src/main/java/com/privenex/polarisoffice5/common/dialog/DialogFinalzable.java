/*
 * Callback a dialog uses to tell its owner it was dismissed.
 */
package com.privenex.polarisoffice5.common.dialog;

public interface DialogFinalzable {
	abstract void FinalizeDialogInstance();
}
