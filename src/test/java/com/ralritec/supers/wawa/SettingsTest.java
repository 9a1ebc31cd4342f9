/*
 * Robolectric tests of the main screen's popup menu and of every Settings entry; each click is
 * checked by the class of the next started activity or by the type of the latest dialog. The menu
 * helper clicks the top-right icon, asserts the popup's three row texts, clicks row i and returns
 * the started class name. The toggle test counts MediaPlayer instances through a ShadowMediaPlayer
 * create listener, proving that the WebInterface bridge plays sound only when the matching box is
 * on. It also reopens SettingActivity to prove that the states persist. The menu test seeds an
 * unread row straight into the NewsDBHelper database before the main screen starts.
 */
package com.ralritec.supers.wawa;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.ralritec.supers.wawa.activity.AchievementActivity;
import com.ralritec.supers.wawa.activity.BackageDollsActivity;
import com.ralritec.supers.wawa.activity.GameRecordActivity;
import com.ralritec.supers.wawa.activity.InviteActivity;
import com.ralritec.supers.wawa.activity.JiaQunActivity;
import com.ralritec.supers.wawa.activity.LoginActivity;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.MyCoinActivity;
import com.ralritec.supers.wawa.activity.NewsActivity;
import com.ralritec.supers.wawa.activity.OpenBoxActivity;
import com.ralritec.supers.wawa.activity.PayInfoActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.activity.RongYuQiangActivity;
import com.ralritec.supers.wawa.activity.SettingActivity;
import com.ralritec.supers.wawa.activity.ShareInviteActivity;
import com.ralritec.supers.wawa.activity.WelfareAdActivity;
import com.ralritec.supers.wawa.activity.WelfareCodeActivity;
import com.ralritec.supers.wawa.base.WebInterface;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.view.DailyTaskDialog;
import com.ralritec.supers.wawa.view.SignDialog;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu and Settings, as alice (read only). */
public class SettingsTest extends AppTest {
    /** The top-right menu of Main opens recharge, the personal centre, and the messages after marking them read. */
    @Test
    public void mainMenuOpensItsScreens() {
        signIn();
        // Opens the same database name and version that the app reads, so the row inserted here is
        // the one the final query finds marked read.
        SQLiteDatabase db = new NewsDBHelper(app(), "news_db", null, 1).getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("title", "t");
        // Status 0 marks the row unread; the query below expects 1 once the menu entries have been
        // clicked.
        cv.put("status", 0);
        db.insert("news_table", null, cv);
        MainTabActivity m = start(MainTabActivity.class);
        assertEquals(PayInfoActivity.class.getName(), menu(m, 0));
        assertEquals(SettingActivity.class.getName(), menu(m, 1));
        assertEquals(NewsActivity.class.getName(), menu(m, 2));
        Cursor c = db.rawQuery("select status from news_table", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    private String menu(Activity m, int i) {
        m.findViewById(R.id.right_icon).performClick();
        // The popup comes from the application shadow's latest popup window; its content view is
        // cast to ViewGroup so that row i can be clicked as child i.
        ViewGroup rows = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(Arrays.asList("兑换金币", "个人中心", "消息中心"), texts(rows));
        rows.getChildAt(i).performClick();
        return nextStarted(m).getComponent().getClassName();
    }

    /** The toggles say what they did, are kept for the next visit, and the bridge plays only what is on. */
    @Test
    public void togglesAreKeptAndHonouredByTheBridge() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so players.size() counts how many sounds
        // the bridge started.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer p, ShadowMediaPlayer s) {
                players.add(p);
            }
        });
        signIn();
        SettingActivity s = start(SettingActivity.class);
        CheckBox[] boxes = checkBoxes(s);
        // Defaults are music on, sound on, reminder off, in the order checkBoxes returns them.
        assertEquals("[true, true, false]", checked(boxes));
        List<String> toasts = new ArrayList<>();
        // Each click flips one box, and the latest toast is read after each click, so the three
        // messages line up with the three boxes in order.
        for (CheckBox b : boxes) {
            b.performClick();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("关闭游戏背景音乐", "关闭游戏音效", "打开签到提醒"), toasts);
        // The bridge is built on this first activity and reused after the second start, while this
        // activity's boxes stay off; the second count therefore shows it reads the toggles from
        // state shared across activities.
        WebInterface bridge = new WebInterface(s);
        bridge.playBackground("bgm.mp3");
        bridge.playEffect("catch.mp3");
        // Both sound toggles were off, so neither call may create a player.
        assertEquals(0, players.size());

        // A fresh SettingActivity shows the flipped states, proving they were stored.
        boxes = checkBoxes(start(SettingActivity.class));
        assertEquals("[false, false, true]", checked(boxes));
        // Clicking all three again turns music and sound back on and the reminder off; only the
        // last toast is checked, and the reminder is stored as "close".
        for (CheckBox b : boxes) b.performClick();
        assertEquals("关闭签到提醒", ShadowToast.getTextOfLatestToast());
        assertEquals("close", PreferenceUtils.getPrefString(app(), "signReminding", ""));
        bridge.playBackground("bgm.mp3");
        bridge.playEffect("catch.mp3");
        // One player for the background music and one for the effect.
        assertEquals(2, players.size());
    }

    /**
     * Order matters: music, sound, reminder; checked() and the toast list rely on it.
     */
    private static CheckBox[] checkBoxes(Activity s) {
        return new CheckBox[]{(CheckBox) s.findViewById(R.id.cbBgmToggle), (CheckBox) s.findViewById(R.id.cbSoundToggle),
                (CheckBox) s.findViewById(R.id.signReminding)};
    }

    /**
     * Renders the flags with List.toString, for example [true, true, false], so that three states
     * compare as one string.
     */
    private static String checked(CheckBox[] boxes) {
        List<Boolean> out = new ArrayList<>();
        for (CheckBox b : boxes) out.add(b.isChecked());
        return out.toString();
    }

    /** Each entry of Settings opens its screen or dialog; about us opens its page; logout clears the user data. */
    @Test
    public void everyEntryOpensItsScreen() {
        signIn();
        final SettingActivity s = start(SettingActivity.class);
        // Clicks begin only once the uid preference reads 100001, so the entries are exercised
        // with the user's data in place.
        waitFor(new Condition() {
            public boolean holds() {
                return PreferenceUtils.getPrefString(s, "uid", "").equals("100001");
            }
        });
        s.findViewById(R.id.llMyCoins).performClick();
        // My coins and daily task open dialogs rather than activities, so they are checked by the
        // latest dialog's class.
        assertTrue(ShadowDialog.getLatestDialog() instanceof SignDialog);
        s.findViewById(R.id.llDailyTask).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DailyTaskDialog);
        // About us reuses PlayGameActivity as the page host, passing a title and url as extras.
        s.findViewById(R.id.llAboutUs).performClick();
        Intent about = nextStarted(s);
        assertEquals(PlayGameActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("http://cdn.doll.example/doll/super/super.html", about.getStringExtra("url"));

        // ids and screens are parallel arrays, 13 entries each: clicking ids[i] must start
        // screens[i]. An entry added to one array needs its partner in the other.
        int[] ids = {R.id.btnSignIn, R.id.btnMyDolls, R.id.btnGameRecord, R.id.llAllDoll, R.id.llMyAchievement,
                R.id.llLottery, R.id.llInviteCode, R.id.llShare, R.id.llCDkey, R.id.aDkey, R.id.llOnlineService,
                R.id.ivMsgCenter, R.id.btnLogout};
        Class<?>[] screens = {MyCoinActivity.class, BackageDollsActivity.class, GameRecordActivity.class,
                RongYuQiangActivity.class, AchievementActivity.class, OpenBoxActivity.class, InviteActivity.class,
                ShareInviteActivity.class, WelfareCodeActivity.class, WelfareAdActivity.class, JiaQunActivity.class,
                NewsActivity.class, LoginActivity.class};
        // next keeps the last intent after the loop; logout is last in both arrays, so the checks
        // below concern logout.
        Intent next = null;
        for (int i = 0; i < ids.length; i++) {
            s.findViewById(ids[i]).performClick();
            next = nextStarted(s);
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
        // Logout starts LoginActivity with CLEAR_TOP set and leaves the token and uid preferences
        // empty.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("", PreferenceUtils.getPrefString(s, "userToken", null));
        assertEquals("", PreferenceUtils.getPrefString(s, "uid", null));
    }

    /** Online service joins the QQ chat. */
    @Test
    public void onlineServiceOpensTheQQChat() {
        // JiaQunActivity is started directly with no signIn; its join button must fire an intent
        // whose data is a QQ chat address.
        JiaQunActivity j = start(JiaQunActivity.class);
        j.findViewById(R.id.btnJoinQQ).performClick();
        assertTrue(nextStarted(j).getDataString().startsWith("mqqwpa://im/chat"));
    }
}
