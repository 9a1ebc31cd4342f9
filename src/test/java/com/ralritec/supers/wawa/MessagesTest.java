/*
 * Tests the message list in NewsActivity and the actions its rows open, for rows written straight
 * into news_table and for rows stored from pushed custom messages. insert() writes rows through
 * NewsDBHelper, and grid() starts a fresh NewsActivity so it reads the table as it is now. tap()
 * clicks one row and returns its dialog, and press() clicks a dialog button and returns the
 * activity it started. press() must follow grid() or tap(), because it reads started intents from
 * the activity held in news.
 */
package com.ralritec.supers.wawa;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.ralritec.supers.wawa.activity.InviteActivity;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.NewsActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.activity.UploadHaoPingActivity;
import com.ralritec.supers.wawa.activity.WelfareCodeActivity;
import com.ralritec.supers.wawa.sqlite.NewsDBHelper;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class MessagesTest extends AppTest {
    /**
     * The activity last started by grid(); press() reads started intents from it.
     */
    private NewsActivity news;

    /**
     * Content, keys and value are built from type (c, icon and pl plus the number), so later
     * checks can tell which row they see. Every row gets the same ctime, parsed in the default
     * time zone, and status 0.
     */
    private void insert(int type, String title, String data, String desc) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("title", title);
        cv.put("content", "c" + type);
        cv.put("type", type);
        cv.put("data", data);
        cv.put("desc", desc);
        cv.put("keys", "icon" + type);
        cv.put("value", "pl" + type);
        cv.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2024-03-01 08:00").getTime());
        cv.put("status", 0);
        // Opens the helper on news_db at version 1 and inserts exactly one row into news_table.
        new NewsDBHelper(app(), "news_db", null, 1).getWritableDatabase().insert("news_table", null, cv);
    }

    private GridView grid() {
        news = start(NewsActivity.class);
        return (GridView) news.findViewById(R.id.newsView);
    }

    /** Taps row i and returns the dialog it opens (null when none). */
    private AlertDialog tap(int i) {
        // Reset first so a tap that opens nothing returns null and not an earlier dialog.
        ShadowAlertDialog.reset();
        GridView g = grid();
        // getView with no recycled view builds row i afresh, and clicking that row view is what
        // opens the dialog.
        g.getAdapter().getView(i, null, g).performClick();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private Intent press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        // Idles the main looper so the button's handler has run before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(news).getNextStartedActivity();
    }

    /** No rows shows the empty text; rows list newest first with title, content and time. */
    @Test
    public void listsNewestFirstOrEmptyText() throws Exception {
        GridView g = grid();
        // With an empty table the grid is GONE, and the screen's texts are only the back label,
        // the title and 暂无消息.
        assertEquals(View.GONE, g.getVisibility());
        assertEquals(Arrays.asList("返回", "我的消息", "暂无消息"), texts(news));
        insert(1, "older", "", "");
        insert(4, "newer", "", "");
        // grid() is called again so a new activity loads the two rows just inserted.
        g = grid();
        assertEquals(2, g.getAdapter().getCount());
        // Both rows share one ctime, so the order seen here, with the later insert first, cannot
        // come from the time value; the time column shows ctime as yyyy-MM-dd HH:mm.
        assertEquals(Arrays.asList("newer", "c4", "2024-03-01 08:00"), texts(g.getAdapter().getView(0, null, g)));
        assertEquals("older", texts(g.getAdapter().getView(1, null, g)).get(0));
    }

    /** A row's type picks its dialog and the screen its button opens; other types do nothing. */
    @Test
    public void rowOpensDialogAndScreenByType() throws Exception {
        // Rows go in as types 3, 5, 4, 2, 1 and are listed in reverse, so positions 0 to 4 hold
        // types 1, 2, 4, 5 and 3.
        insert(3, "t3", "", "");
        insert(5, "t5", "AD10001", "广告福利");
        insert(4, "t4", "103", "棕色小熊");
        insert(2, "t2", "http://cdn.doll.example/doll/activity/event.html", "抓娃娃");
        insert(1, "t1", InviteActivity.class.getName(), "填邀请码领金币");

        // Type 1: desc is the dialog message, the positive button starts the class named in data,
        // and the negative button starts MainTabActivity.
        AlertDialog d = tap(0);
        assertEquals("填邀请码领金币", shadowOf(d).getMessage());
        assertEquals(InviteActivity.class.getName(), press(d, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        assertEquals(MainTabActivity.class.getName(),
                press(tap(0), AlertDialog.BUTTON_NEGATIVE).getComponent().getClassName());

        // Type 2: the tap alone stores keys, desc and value under hp_icon, hp_pgname and hp_pgpl,
        // and the message quotes desc; the button opens UploadHaoPingActivity with data as its
        // url.
        d = tap(1);
        assertEquals("去给“抓娃娃”好评，领现金红包奖励", shadowOf(d).getMessage());
        assertEquals("icon2", PreferenceUtils.getPrefString(app(), "hp_icon", ""));
        assertEquals("抓娃娃", PreferenceUtils.getPrefString(app(), "hp_pgname", ""));
        assertEquals("pl2", PreferenceUtils.getPrefString(app(), "hp_pgpl", ""));
        Intent next = press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(UploadHaoPingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://cdn.doll.example/doll/activity/event.html", next.getStringExtra("url"));

        // Type 4: data "103" is parsed into the int extra eid, desc becomes the title, and the
        // type extra is play2.
        d = tap(2);
        assertEquals("去抓棕色小熊,开启新的征程", shadowOf(d).getMessage());
        next = press(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals(PlayGameActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("play2", next.getStringExtra("type"));
        assertEquals(103, next.getIntExtra("eid", 0));
        assertEquals("棕色小熊", next.getStringExtra("title"));

        // Type 5: the message is a fixed text followed by desc, and the button copies data to the
        // clipboard as it opens WelfareCodeActivity.
        d = tap(3);
        assertEquals("直接跳转后粘贴领取（部分机型如无法直接粘贴请先复制）广告福利", shadowOf(d).getMessage());
        assertEquals(WelfareCodeActivity.class.getName(), press(d, AlertDialog.BUTTON_POSITIVE).getComponent().getClassName());
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("AD10001", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // Type 3, at position 4, opens no dialog.
        assertNull(tap(4));
    }

    /** A pushed custom message of style 1 is stored and listed; other styles are not. */
    @Test
    public void pushedStyleOneMessageShowsInList() {
        // Template for one news item; both stored items share newsid 7 and both still appear, so a
        // repeated newsid is not dropped.
        String item = "{\"title\":\"%s\",\"content\":\"领取福利码\",\"type\":5,\"data\":\"AD10002\",\"desc\":\"推送\",\"newsid\":7}";
        // The push handler is called directly with a style 1 message of two items, then a style 2
        // message of one item.
        PushAgent.getInstance(app()).getMessageHandler().dealWithCustomMessage(app(),
                new UMessage("{\"style\":1,\"news\":[" + String.format(item, "first") + "," + String.format(item, "second") + "]}"));
        PushAgent.getInstance(app()).getMessageHandler().dealWithCustomMessage(app(),
                new UMessage("{\"style\":2,\"news\":[" + String.format(item, "other") + "]}"));
        // Idles so anything the handler posted to the main looper has run before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView g = grid();
        assertEquals(2, g.getAdapter().getCount());
        // The item listed second in the message is shown first, and only its first two texts are
        // compared.
        assertEquals(Arrays.asList("second", "领取福利码"), texts(g.getAdapter().getView(0, null, g)).subList(0, 2));
        assertEquals("first", texts(g.getAdapter().getView(1, null, g)).get(0));
        // Position 1 holds the item named first, and tapping it opens the type 5 dialog with desc
        // 推送.
        assertEquals("直接跳转后粘贴领取（部分机型如无法直接粘贴请先复制）推送", shadowOf(tap(1)).getMessage());
    }
}
