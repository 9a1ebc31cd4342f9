/*
 * Robolectric tests of LoginActivity's WeChat sign-in through ShareSDK and the /AppLogin request
 * that follows it, plus the agreement link and the back key. Each test reads the outcome from the
 * started intent, the latest toast and the userToken preference returned by token(). signInAs
 * changes which account file the wechat.account system property names around one tap, so a test
 * can sign in as another account and leave the property as it found it.
 */
package com.ralritec.supers.wawa;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.ralritec.supers.wawa.activity.LoginActivity;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {
    /**
     * An empty string means no token is stored, which the failure tests assert.
     */
    private String token() {
        return PreferenceUtils.getPrefString(app(), "userToken", "");
    }

    /** WeChat sign-in -> /AppLogin -> token and avatar stored -> home. */
    @Test
    public void wechatLoginOpensHome() {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.llWXLogin).performClick();
        Intent next = nextStarted(a);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        // The home intent must have FLAG_ACTIVITY_CLEAR_TOP set, and the login screen must finish.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(a.isFinishing());
        assertEquals("授权成功", ShadowToast.getTextOfLatestToast());
        // The token must be longer than 10 characters and differ from the preset TOKEN, so it came
        // from this login and not from an earlier sign-in.
        assertTrue(token().length() > 10 && !token().equals(TOKEN));
        assertEquals("http://cdn.doll.example/avatar/test.png", PreferenceUtils.getPrefString(app(), "headimg", ""));
    }

    /** Taps the WeChat sign-in with the stand-in answering the account file given, and waits for the toast. */
    private static void signInAs(LoginActivity a, String accountFile, String toast) {
        String account = System.getProperty("wechat.account");
        System.setProperty("wechat.account", accountFile);
        try {
            a.findViewById(R.id.llWXLogin).performClick();
            waitForToast(toast);
        } finally {
            // The property is restored in finally, so a failed wait does not leave later tests on
            // the swapped file.
            System.setProperty("wechat.account", account);
        }
    }

    /** A failed or cancelled sign-in says "授权失败" and stays, with no token. */
    @Test
    public void failedLoginStays() {
        LoginActivity a = start(LoginActivity.class);
        signInAs(a, "missing.json", "授权失败");
        // Resetting the toasts means the toast checked next can only come from the onCancel call.
        ShadowToast.reset();
        // onCancel is called directly with the WeChat platform and action 8.
        a.onCancel(ShareSDK.getPlatform(Wechat.NAME), 8);
        assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("", token());
    }

    /** When /AppLogin fails (server out of reach, then an error reply) the screen stays and says "登录失败";
     * a failed request is not sent again by itself. */
    @Test
    public void failedAppLoginStaysAndSaysSo() throws Exception {
        final LoginActivity a = start(LoginActivity.class);
        unreachable(new Runnable() {
            public void run() {
                a.findViewById(R.id.llWXLogin).performClick();
                waitForToast("登录失败");
            }
        });
        // The main looper is advanced 2 seconds, the thread sleeps half a second for background
        // work, then anything that work posted is run. A retry started on its own would have a
        // chance to start an activity before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        // A temp copy of the current account file with the fixed id string removed, read and
        // written as UTF-8, drives the second failure case: an error reply from the server.
        File noOpenid = File.createTempFile("wechat", ".json");
        Files.write(noOpenid.toPath(), new String(Files.readAllBytes(Paths.get(System.getProperty("wechat.account"))), "UTF-8")
                .replace("oTEST0000000000000000000001", "").getBytes("UTF-8"));
        ShadowToast.reset();
        signInAs(a, noOpenid.getPath(), "登录失败");
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
        assertEquals("", token());
    }

    /** The protocol link opens the agreement page. */
    @Test
    public void protocolLinkOpensAgreement() {
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.tvRegisterProtocol).performClick();
        Intent page = nextStarted(a);
        assertEquals(PlayGameActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("banner", page.getStringExtra("type"));
        assertEquals("协议详情", page.getStringExtra("title"));
        assertEquals("http://cdn.doll-agreement.example/doll/super/super.html", page.getStringExtra("url"));
    }

    /** Back on the login screen goes to the launcher's home and exits. */
    @Test
    public void backGoesHome() {
        final LoginActivity a = start(LoginActivity.class);
        refusingExit(new Runnable() {
            public void run() {
                // The back key goes straight to onKeyDown inside refusingExit; the intent started
                // afterwards must be ACTION_MAIN with CATEGORY_HOME.
                a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
        });
        Intent home = nextStarted(a);
        assertEquals(Intent.ACTION_MAIN, home.getAction());
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }
}
