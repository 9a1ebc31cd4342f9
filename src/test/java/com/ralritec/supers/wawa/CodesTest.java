/*
 * Exercises three ways of getting rewards: invite codes, welfare codes, and codes handed out for
 * ad clicks. The invite and welfare screens are driven through submit(), and results are read from
 * dialogs and toasts coming back from the test server. The ad tests open the app's own SQLite
 * databases by name to seed rows into adwelcode_table and to count rows in news_table. They
 * advance the main looper's clock so the delayed result of a click fires, and day() formats dates
 * the way the stored time column holds them.
 */
package com.ralritec.supers.wawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.ralritec.supers.wawa.activity.InviteActivity;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.SettingActivity;
import com.ralritec.supers.wawa.activity.ShareInviteActivity;
import com.ralritec.supers.wawa.activity.WelfareAdActivity;
import com.ralritec.supers.wawa.activity.WelfareCodeActivity;
import com.ralritec.supers.wawa.sqlite.AdWelcodeDBHelper;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;
import com.ralritec.supers.wawa.utils.CheckAndGet;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class CodesTest extends AppTest {
    /**
     * Fills edInputCode and presses btnSubmit. The activity must already be started.
     */
    private static void submit(Activity a, String code) {
        ((EditText) a.findViewById(R.id.edInputCode)).setText(code);
        a.findViewById(R.id.btnSubmit).performClick();
    }

    /** A friend's code gives the invite reward; reopened, the screen shows it locked. */
    @Test
    public void inviteCodeRewardThenLocked() {
        // Each test signs in with a token of its own rather than the shared TOKEN.
        signIn("tok-t4-invitee");
        submit(start(InviteActivity.class), "200405");
        waitForDialog("邀请奖励+5");
        // Reopening the screen shows the accepted code in the field, with the field disabled and
        // the submit button gone.
        InviteActivity again = start(InviteActivity.class);
        EditText field = again.findViewById(R.id.edInputCode);
        assertEquals("200405", field.getText().toString());
        assertFalse(field.isEnabled());
        assertEquals(View.GONE, again.findViewById(R.id.btnSubmit).getVisibility());
    }

    /** InviteActivity: empty field, a refusal's message, and the play-first dialog leading home. */
    @Test
    public void inviteCodeRefusals() {
        signIn("tok-t4-inviter");
        InviteActivity a = start(InviteActivity.class);
        // An empty field gets a toast. 200405 is this user's own code, so it is refused with a
        // toast.
        submit(a, "");
        toast("请输入邀请码");
        submit(a, "200405");
        toast("不能填写自己的邀请码");
        // Another player's code gets the play-first dialog. Its positive button restarts the home
        // screen with exactly FLAG_ACTIVITY_CLEAR_TOP; assertEquals compares the whole flag set.
        submit(a, "100002");
        waitForDialog("为了防止作弊，请您先抓取一次娃娃后再来填写邀请码（您可以领取新人奖励和首日签到获得金币）");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent next = nextStarted(a);
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, next.getFlags());
    }

    /** From Settings, own invite code and invites to claim; then none left offers WeChat sharing. */
    @Test
    public void shareInvite() {
        signIn("tok-t4-share");
        SettingActivity s = start(SettingActivity.class);
        // Settings fetches the user's own invite code and stores it as "inviteCode". The test
        // waits for this before opening the share screen that shows it.
        waitFor(new Condition() {
            public boolean holds() {
                return PreferenceUtils.getPrefString(app(), "inviteCode", "").equals("200407");
            }
        });
        s.findViewById(R.id.llShare).performClick();
        // Starts the intent that Settings produced, so the share screen's views can be read.
        final ShareInviteActivity a = start(ShareInviteActivity.class, nextStarted(s));
        assertEquals("200407", text(a, R.id.tvUserID));
        waitFor(new Condition() {
            public boolean holds() {
                // Two claims are open at first. One press of btn_pick pays both at once (+6 in
                // total) and leaves 0.
                return text(a, R.id.picknum).equals("您已成功邀请,还可领取2次");
            }
        });
        a.findViewById(R.id.btn_pick).performClick();
        waitForDialog("共奖励+6");
        waitFor(new Condition() {
            public boolean holds() {
                return text(a, R.id.picknum).equals("您已成功邀请,还可领取0次");
            }
        });
        a.findViewById(R.id.btn_pick).performClick();
        waitForDialog("您还未成功邀请到呢，继续分享邀请？");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle(0) runs the work the dialog button posted without moving the clock, so the popup is
        // already showing when it is read.
        idle(0);
        PopupWindow menu = shadowOf((Application) app()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        menu.getContentView().findViewById(R.id.btnShareWechat).performClick();
        assertFalse(menu.isShowing());
    }

    /** A welfare code gives its reward. */
    @Test
    public void welfareCodeReward() {
        signIn("tok-t4-codes");
        submit(start(WelfareCodeActivity.class), "T4FULI");
        waitForDialog("测试福利+8");
    }

    /** WelfareCodeActivity: empty field; a used code's message. */
    @Test
    public void welfareCodeRefusals() {
        signIn("tok-t4-codes");
        WelfareCodeActivity a = start(WelfareCodeActivity.class);
        submit(a, "");
        toast("请输入福利码");
        submit(a, "FULIUSED");
        toast("福利码已被使用");
    }

    private SQLiteDatabase codes() {
        // Opens the database the app uses, by its file name and version 1, so the test sees and
        // changes the same rows.
        return new AdWelcodeDBHelper(app(), "adwelcode_db", null, 1).getWritableDatabase();
    }

    private void addCode(String code, int day, int times) {
        // Adds a code row for the day offset days from today, with times as that day's count of
        // codes.
        codes().execSQL("insert into adwelcode_table (code, time, times) values (?, ?, ?)", new Object[]{code, day(day), times});
    }

    private SQLiteDatabase news() {
        return new NewsDBHelper(app(), "news_db", null, 1).getReadableDatabase();
    }

    private long messages() {
        return DatabaseUtils.queryNumEntries(news(), "news_table");
    }

    /** Newest ad-code row: code, day, count that day. */
    private String[] lastCode() {
        // Ordering by id descending gives the newest row. The table must hold a row, or getString
        // fails on the empty cursor.
        Cursor c = codes().rawQuery("select code, time, times from adwelcode_table order by id desc limit 1", null);
        c.moveToFirst();
        String[] row = {c.getString(0), c.getString(1), c.getString(2)};
        c.close();
        return row;
    }

    private static String day(int offset) {
        // offset days times 86400000 ms gives the date in the default time zone; for example,
        // day(-1) is yesterday. The L suffix makes the product a long.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + offset * 86400000L));
    }

    private static void idle(int seconds) {
        // idleFor moves the paused main looper's clock forward and runs whatever falls due, so the
        // delayed ad result fires without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** One ad click; 20 s later it brings a code or the miss message. */
    private void clickAd(View ad) {
        // A click either stores a code with a message or writes a miss message; either way
        // news_table gains a row. The test advances 20 s of looper time, then waits in real time
        // for that row to appear.
        final long n = messages();
        ad.performClick();
        idle(20);
        waitFor(new Condition() {
            public boolean holds() {
                return messages() > n;
            }
        });
    }

    private View banner(Activity a) {
        // The banner is found by its view tag.
        return a.getWindow().getDecorView().findViewWithTag("adx_banner");
    }

    /** Interstitial and banner clicks each bring a code (stored, with its message) or the miss message. */
    @Test
    public void adClickGivesCodeOrMissMessage() {
        signIn("tok-t4-codes");
        WelfareAdActivity a = start(WelfareAdActivity.class);
        // Five seconds of looper time lets the interstitial dialog appear; its view is then
        // clicked as the first ad.
        idle(5);
        clickAd(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView());
        // "thefirstone" is the newest code until a click wins, so the banner is clicked again
        // until a real code arrives.
        while (lastCode()[0].equals("thefirstone")) { // a click wins 1 time in 3
            clickAd(banner(a));
        }
        String[] code = lastCode();
        // The code just won is dated today with a count of 1.
        assertEquals(day(0), code[1]);
        assertEquals("1", code[2]);
        // In id order, every message but the last must be the miss message. The last one names the
        // code in its data and its content.
        Cursor c = news().rawQuery("select title, data, content from news_table order by id", null);
        while (c.moveToNext()) {
            if (c.isLast()) {
                assertEquals("新的福利码到啦~", c.getString(0));
                assertEquals(code[0], c.getString(1));
                assertTrue(c.getString(2).contains("福利码：" + code[0] + ","));
            } else {
                assertEquals("本次点击没挖到福利码……", c.getString(0));
            }
        }
        c.close();
    }

    /** CheckAndGet: after three codes today a click gets nothing; on a new day the count starts again at 1. */
    @Test
    public void adCodesThreeADay() {
        signIn("tok-t4-codes");
        WelfareAdActivity a = start(WelfareAdActivity.class);
        // Three codes today means isoktoget is false. A click then adds no message, and news_table
        // stays at 0 rows.
        addCode("T4A", 0, 3);
        assertFalse(new CheckAndGet().isoktoget(app()));
        banner(a).performClick();
        idle(20);
        assertEquals(0, messages());
        // A newer row dated yesterday with count 2. The test clicks until a new code replaces T4B,
        // and expects that code to be dated today with a count of 1.
        addCode("T4B", -1, 2);
        while (lastCode()[0].equals("T4B")) {
            clickAd(banner(a));
        }
        assertEquals(day(0), lastCode()[1]);
        assertEquals("1", lastCode()[2]);
    }
}
