/*
 * Finishes itself as soon as the inherited share flow reports success.
 */
package com.shop.preferential.view.user.invite;

import com.shop.preferential.view.detail.ShareActivity;

public class InviteShareActivity extends ShareActivity{
	
	@Override
	public void shareSuccess() {
		finish();
	}
	
}
