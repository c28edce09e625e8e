// Stand-in for the SlidingMenu library (not served by any registry): a FragmentActivity whose content sits above a SlidingMenu's behind view.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
    private SlidingMenu slidingMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        slidingMenu = new SlidingMenu(this);
        // Nothing here checks that a behind view was set in onCreate; the library throws
        // IllegalStateException when it was not.
        super.setContentView(slidingMenu);
    }

    @Override
    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        slidingMenu.setContent(view);
    }

    public void setBehindContentView(int layoutResID) {
        setBehindContentView(getLayoutInflater().inflate(layoutResID, null));
    }

    public void setBehindContentView(View view) {
        slidingMenu.setMenu(view);
    }

    public SlidingMenu getSlidingMenu() {
        return slidingMenu;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }
}
