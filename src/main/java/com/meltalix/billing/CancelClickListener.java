/*
 * Negative-button handler for the purchase dialog; it does nothing beyond the dialog's own
 * dismissal.
 */
package com.meltalix.billing;

import android.content.DialogInterface;

final class CancelClickListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
