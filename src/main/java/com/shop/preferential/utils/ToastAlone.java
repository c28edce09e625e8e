/*
 * Shows toasts from any thread by running on the activity's UI thread, reusing one static Toast so
 * a new message replaces the one on screen instead of queueing behind it.
 */
package com.shop.preferential.utils;

import android.app.Activity;
import android.widget.Toast;

public class ToastAlone {

	/**
	 * Created by the first call and kept for all later ones, so its duration and context are those
	 * of that first call; lastTime on later calls has no effect.
	 */
	private static Toast mToast = null;

	private ToastAlone() {
	}

	public static void showToast(final Activity ctx, final int stringid,
			final int lastTime) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx, stringid, lastTime);
				}

				mToast.setText(stringid);
				mToast.show();
			}
		});
	}

	public static void showToast(final Activity ctx, final String tips,
			final int lastTime) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx, tips, lastTime);
				}

				mToast.setText(tips);
				mToast.show();
			}
		});
	}

	public static void showToast(final Activity ctx, final int gravity,
			final int stringid, final int lastTime) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx, stringid, lastTime);
				}
				mToast.setText(stringid);
				// The gravity stays on the shared toast, so later calls to the overloads without
				// gravity keep it.
				mToast.setGravity(gravity, 0, 0);

				mToast.show();
			}
		});
	}

	public static void showToast(final Activity ctx, final int gravity,
			final String text, final int lastTime) {
		ctx.runOnUiThread(new Runnable() {
			public void run() {
				if (mToast == null) {
					mToast = Toast.makeText(ctx, text, lastTime);
				}

				mToast.setText(text);
				mToast.setGravity(gravity, 0, 0);

				mToast.show();
			}
		});
	}
}
