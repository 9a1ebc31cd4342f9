/*
 * Runs the app from its launch intent as one Robolectric test, following the activities it starts
 * until the main tab screen. It then prints that screen's texts and saves a PNG of it. Each pass
 * builds the activity named by the current intent and clicks WeChat login on LoginActivity. It
 * then moves on to the intent that activity started, unless it is a MainTabActivity still running.
 * Native graphics mode makes drawing the decor view produce real pixels.
 */
package com.ralritec.supers.wawa;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ralritec.supers.wawa.activity.LoginActivity;
import com.ralritec.supers.wawa.activity.MainTabActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (mvn test -Dtest=StartApp, with the stand-in server up): launches the manifest's
 * LAUNCHER activity, follows each screen it opens (signing in with the WeChat stand-in when LoginActivity shows)
 * until the home screen lists its rooms, prints the texts on screen and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        Activity a = null;
        // At most five screens are followed, and a is reset to null on moving on, so the loop ends
        // only on a live MainTabActivity or after the fifth pass.
        for (int i = 0; i < 5 && !(a instanceof MainTabActivity); i++) {
            a = open(intent);
            System.out.println("Opened: " + a.getClass().getSimpleName());
            if (a instanceof LoginActivity) {
                a.findViewById(R.id.llWXLogin).performClick();
            }
            if (!(a instanceof MainTabActivity) || a.isFinishing()) {
                intent = nextStarted(a);
                a = null;
            }
        }
        final Activity home = a;
        waitFor(new Condition() {
            public boolean holds() {
                // More than eight texts on screen is taken as the sign that the home list has
                // filled in.
                return texts(home).size() > 8;
            }
        });
        System.out.println("Screen: " + home.getClass().getSimpleName());
        for (String t : texts(home)) System.out.println("  " + t);
        View root = home.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size; for PNG the quality value 100 is
        // ignored, as the format is lossless.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png.getAbsolutePath());
    }

    private Activity open(Intent intent) throws Exception {
        // The class is looked up by the intent's component name, so only explicit intents can be
        // opened; setup() drives the activity through create, start and resume until it is
        // visible.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
