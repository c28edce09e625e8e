/*
 * Spins an ImageView with the R.anim.rotate animation. The animation is loaded once in the
 * constructor; startProgress applies it to the view and stopProgress clears it.
 */
package com.shop.preferential.custom.progress;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.shop.preferential.R;

public class RotateProgress {
	
	ImageView rocketImage;
	Animation anim;
	
	public RotateProgress(Context context,ImageView rocketImage) {
		this.rocketImage = rocketImage;
		anim = AnimationUtils.loadAnimation(context, R.anim.rotate);
	}
	
    public void startProgress() {
    	rocketImage.startAnimation(anim);
    }
    
    public void stopProgress() {
    	rocketImage.clearAnimation();
    }
    
}
