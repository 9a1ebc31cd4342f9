package com.ralritec.supers.wawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ralritec.supers.wawa.utils.PreferenceUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the tests: the app under Robolectric, the stand-in server up (stubs/server). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The signed-in player of stubs/server/data.json. */
    public static final String TOKEN = "tok-100001-alice";

    protected Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected void signIn() {
        signIn(TOKEN);
    }

    protected void signIn(String token) {
        PreferenceUtils.setPrefString(app(), "userToken", token);
    }

    protected <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(app(), cls));
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Idles the main looper until the condition holds (replies arrive from OkHttp's threads). */
    public static void waitFor(Condition c) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (c.holds()) return;
                Thread.sleep(30);
            } catch (Exception ignored) {
            }
        }
        fail("timed out waiting");
    }

    /** Waits until the latest dialog shows text. */
    public static void waitForDialog(final String text) {
        waitFor(new Condition() {
            public boolean holds() {
                return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(text);
            }
        });
    }

    /** Waits until the latest toast says text. */
    public static void waitForToast(final String text) {
        waitFor(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /** Every shown text below the view, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v.getVisibility() != View.VISIBLE) return out;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    public static List<String> texts(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The text of a's TextView id. */
    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Waits until the activity has started another one and returns its Intent. */
    public static Intent nextStarted(final Activity a) {
        final Intent[] next = new Intent[1];
        waitFor(new Condition() {
            public boolean holds() {
                return (next[0] = shadowOf(a).getNextStartedActivity()) != null;
            }
        });
        return next[0];
    }

    /** Runs r, which ends in System.exit: a SecurityManager refuses the exit so the test JVM lives on. */
    public static void refusingExit(Runnable r) {
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(Permission p) {
            }

            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            r.run();
            shadowOf(Looper.getMainLooper()).idle();
            fail("no exit");
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** Runs r while the stand-in server is out of reach over the schemes named (all when none is): each such request
     * goes through a closed proxy port and fails. unreachable(r, "http") shows that r sends nothing in clear text. */
    public static void unreachable(Runnable r, String... schemes) {
        for (String p : schemes.length > 0 ? schemes : new String[]{"http", "https"}) {
            System.setProperty(p + ".proxyHost", "127.0.0.1");
            System.setProperty(p + ".proxyPort", "1");
        }
        try {
            r.run();
        } finally {
            for (String p : new String[]{"http", "https"}) {
                System.clearProperty(p + ".proxyHost");
                System.clearProperty(p + ".proxyPort");
            }
        }
    }

    /** The body the stand-in server answers for url. */
    public static String fetch(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    /** Waits until the list or grid of the activity has rows. */
    public static AdapterView<?> rows(Activity a, int id) {
        final AdapterView<?> v = (AdapterView<?>) a.findViewById(id);
        waitFor(new Condition() {
            public boolean holds() {
                return v.getAdapter() != null && v.getAdapter().getCount() > 0;
            }
        });
        return v;
    }

    /** Row i as the adapter makes it. */
    public static View row(AdapterView<?> v, int i) {
        return v.getAdapter().getView(i, null, v);
    }

    /** Waits for a toast with the text, then forgets the toasts shown. */
    public static void toast(final String text) {
        waitFor(new Condition() {
            public boolean holds() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
        ShadowToast.reset();
    }

    /** Checks the message of the latest AlertDialog and presses its button (DialogInterface.BUTTON_...). */
    public static void answer(String message, int button) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage().toString());
        d.getButton(button).performClick();
    }
}
