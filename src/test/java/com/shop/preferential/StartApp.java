/*
 * Launches one activity under Robolectric, chosen by the start property, and steps the main looper
 * until a wall-clock deadline. Whenever the app starts another activity it is launched in turn, so
 * the activity reported is the last one reached. Each run then prints the visible texts of that
 * activity's window depth-first and renders the window into a PNG. The server start and the
 * location property are set once for the class, before any run.
 */
package com.shop.preferential;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import standin.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (not part of the suite): mvn -q test -Dtest=StartApp [-Dstart=StartActivity] [-Druns=2].
 * Starts the stand-in server, launches the start activity, lets its splash time pass while following the
 * screens the app opens, then prints the texts of the screen reached and writes target/start-run<N>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartApp {
    @BeforeClass
    public static void startServer() {
        StandInServer.start();
        // A baidu.location value given on the command line is kept; ScreenSupport.FIX is used only
        // when none is set.
        System.setProperty("baidu.location", System.getProperty("baidu.location", ScreenSupport.FIX));
    }

    @Test
    public void start() throws Exception {
        String name = System.getProperty("start", "SplashActivity");
        // The runs property is read again on each pass and defaults to 1. Every run launches a
        // fresh activity, and the activities of earlier runs are left open.
        for (int run = 1; run <= Integer.getInteger("runs", 1); run++) {
            Activity activity = launch(new Intent().setClassName(RuntimeEnvironment.getApplication(), resolve(name)));
            // With the default wait of 6 the deadline is 6000 ms of real time. Each pass sleeps
            // 100 ms, so at most about 60 passes fit, and each pass advances the looper by 500 ms.
            // That is up to 30 s of looper time, and less when launches are slow.
            long end = System.currentTimeMillis() + 1000L * Integer.getInteger("wait", 6);
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                // getNextStartedActivity takes one queued intent per pass, so several starts in
                // one slice are followed over later passes. Intents without a component are
                // dropped.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    activity = launch(next);
                }
                Thread.sleep(100);
            }
            System.out.println("== run " + run + ": " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            print(root);
            // createBitmap throws when the decor view has a zero width or height, which happens if
            // the window was never laid out.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            String png = "target/start-run" + run + ".png";
            // The path is relative to the working directory, and FileOutputStream fails if target
            // does not exist there.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== picture: " + png);
        }
    }

    // Only explicit intents work here, because the class comes from the component; asSubclass
    // throws if that class is not an Activity. setup() takes the activity through create, start
    // and resume, so its views are laid out before the caller reads them.
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    // Accepts a full class name or a simple name matched after a dot, so SplashActivity matches
    // any manifest entry ending in ".SplashActivity". The first match in manifest order wins, and
    // an unknown name throws.
    private static String resolve(String name) throws PackageManager.NameNotFoundException {
        for (ActivityInfo info : RuntimeEnvironment.getApplication().getPackageManager().getPackageInfo(
                RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            if (info.name.equals(name) || info.name.endsWith("." + name)) {
                return info.name;
            }
        }
        throw new IllegalArgumentException("no activity " + name);
    }

    // Walks the tree in pre-order. isShown is false for every view under a hidden ancestor, so a
    // hidden group returns before its children are visited. Buttons, being TextViews, are printed
    // too. An empty EditText prints its hint in brackets.
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                System.out.println(text.getText());
            } else if (view instanceof EditText && text.getHint() != null) {
                System.out.println("[" + text.getHint() + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
