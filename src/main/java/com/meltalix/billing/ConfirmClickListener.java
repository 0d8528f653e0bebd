/*
 * Positive-button handler for the purchase dialog: it keeps the purchase code given at
 * construction and passes it to BillingHelper.purchase when tapped.
 */
package com.meltalix.billing;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	private final byte purchaseId;
	
	ConfirmClickListener(byte purchase) {
		purchaseId = purchase;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		BillingHelper.purchase(purchaseId);
	}
}
