/*
 * Checks three screens filled from the test server: the backpack of caught dolls with its exchange
 * actions, the game records, and the honour wall grid. Lists are awaited with rows(). Cells are
 * then read either as laid-out children through getChildAt or as fresh views built by row().
 * Dialog buttons are pressed with answer(), and the screens they lead to are read with
 * nextStarted. Steps wrapped in unreachable(..., "http") succeed only over https.
 */
package com.ralritec.supers.wawa;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralritec.supers.wawa.activity.BackageDollsActivity;
import com.ralritec.supers.wawa.activity.GameRecordActivity;
import com.ralritec.supers.wawa.activity.MainTabActivity;
import com.ralritec.supers.wawa.activity.PickUpActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.activity.RongYuQiangActivity;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DollsTest extends AppTest {
    /** The backpack lists the dolls (over TLS), each cell with its name and count in view, exchanges one (over
     * TLS), then all; emptied, it sends the player to catch one. */
    @Test
    public void backpackExchangesOneThenAllThenIsEmpty() {
        // This user's dolls are changed on the server as the test runs: three cells, then two
        // after one exchange, then none after exchange-all. The steps must stay in this order.
        PreferenceUtils.setPrefString(app(), "userToken", "tok-t3-sell");
        final BackageDollsActivity[] over = new BackageDollsActivity[1];
        unreachable(new Runnable() {
            public void run() {
                // Both the start and the wait happen inside the runnable, so the list request is
                // made while http is blocked.
                rows(over[0] = start(BackageDollsActivity.class), R.id.rvDollAtlas);
            }
        }, "http");
        BackageDollsActivity a = over[0];
        AdapterView<?> cells = (AdapterView<?>) a.findViewById(R.id.rvDollAtlas);
        // Idling lays out the grid, so its children and their widths exist before they are
        // measured.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, cells.getChildCount());
        for (int i = 0; i < 3; i++) {
            for (int id : new int[]{R.id.tvDollName, R.id.tvDollCount}) {
                TextView t = (TextView) cells.getChildAt(i).findViewById(id);
                // Each name and count must fit unclipped: the view is wider than zero and at least
                // as wide as its measured text.
                assertTrue(t.getWidth() >= t.getPaint().measureText(t.getText().toString()) && t.getWidth() > 0);
            }
        }
        View bear = cells.getChildAt(1);
        // texts() gives the visible texts in tree order: the name, the count with its X prefix,
        // then the button label.
        assertEquals(asList("棕色小熊", "X1", "兑换"), texts(bear));
        a.findViewById(R.id.btnTopRightText).performClick();
        assertEquals(PickUpActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        bear.findViewById(R.id.btnExchange).performClick();
        unreachable(new Runnable() {
            public void run() {
                // Confirming sends the exchange request. The toast wait is inside the runnable so
                // that the request runs over https.
                answer("兑换成充值币？", BUTTON_POSITIVE);
                toast("兑换金币成功");
            }
        }, "http");

        // A new activity reloads the list. The bear is gone, leaving two rows.
        a = start(BackageDollsActivity.class);
        AdapterView<?> grid = rows(a, R.id.rvDollAtlas);
        assertEquals(2, grid.getCount());
        assertEquals(asList("黄色小鸭", "X2", "兑换"), texts(row(grid, 0)));
        assertEquals(asList("粉色兔兔", "X1", "兑换"), texts(row(grid, 1)));
        a.findViewById(R.id.btnallExchange).performClick();
        answer("将抓取的娃娃全部兑换成充值币？", BUTTON_POSITIVE);
        toast("兑换金币成功");

        // Emptied, the screen shows nopickup and hides btnallPost. performClick still works on a
        // GONE view, which is how the test reaches the dialog that leads home.
        final BackageDollsActivity empty = start(BackageDollsActivity.class);
        waitFor(new Condition() {
            public boolean holds() {
                return empty.findViewById(R.id.nopickup).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.GONE, empty.findViewById(R.id.btnallPost).getVisibility());
        empty.findViewById(R.id.btnallPost).performClick();
        answer("背包里没有娃娃呢，现在去抓一个", BUTTON_POSITIVE);
        assertEquals(MainTabActivity.class.getName(), nextStarted(empty).getComponent().getClassName());
    }

    /** The records (over TLS): a won and a lost game each open a dialog: play the room again, or go home. */
    @Test
    public void gameRecordOffersPlayAgainOrHome() {
        signIn();
        final GameRecordActivity[] over = new GameRecordActivity[1];
        unreachable(new Runnable() {
            public void run() {
                rows(over[0] = start(GameRecordActivity.class), R.id.refreshView);
            }
        }, "http");
        GameRecordActivity a = over[0];
        AdapterView<?> list = (AdapterView<?>) a.findViewById(R.id.refreshView);
        // Four records. Row 0 is a won game, whose success icon is visible.
        assertEquals(4, list.getCount());
        View won = row(list, 0);
        assertEquals(asList("棕色小熊", "2024-03-01 20:15:00"), texts(won));
        assertEquals(View.VISIBLE, won.findViewById(R.id.ivGameSucceed).getVisibility());
        won.findViewById(R.id.gamerecordl).performClick();
        answer("哈哈，集天下气运于一身，还有谁！！！", BUTTON_POSITIVE);
        Intent play = nextStarted(a);
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        // Playing again starts the game screen as "play2" with the record's room id 103 and doll
        // name.
        assertEquals("play2", play.getStringExtra("type"));
        assertEquals(103, play.getIntExtra("eid", 0));
        assertEquals("棕色小熊", play.getStringExtra("title"));

        View lost = row(list, 1);
        assertEquals(View.VISIBLE, lost.findViewById(R.id.ivGameFailed).getVisibility());
        lost.findViewById(R.id.gamerecordl).performClick();
        // The negative button of the lost-game dialog leads home instead.
        answer("别气馁，好运气就在下一次！", BUTTON_NEGATIVE);
        assertEquals(MainTabActivity.class.getName(), nextStarted(a).getComponent().getClassName());
    }

    /** The wall counts the rooms caught and greys the others; tapped, one not caught offers play, one off
     * the shelf offers home; an off-shelf room is marked in a reused cell too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void honourWallGreysUncaughtAndOffersPlayOrHome() {
        signIn();
        // Cover URLs depend on homecdndomain, so it is set here before the wall loads.
        PreferenceUtils.setPrefString(app(), "homecdndomain", "http://cdn.doll.example/img/"); // kept by the home screen
        RongYuQiangActivity a = start(RongYuQiangActivity.class);
        final AdapterView<?> grid = rows(a, R.id.rvDollAtlas);
        assertEquals("共5款娃娃，已抓到3款", ((TextView) a.findViewById(R.id.tvDollStatistics)).getText().toString());
        waitFor(new Condition() {
            public boolean holds() {
                // The covers load asynchronously. The test waits until all five cells hold a
                // drawable before drawing them.
                for (int i = 0; i < 5; i++) if (cover(grid, i).getDrawable() == null) return false;
                return true;
            }
        });
        List<Boolean> grey = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            View v = cover(grid, i);
            // NATIVE graphics mode makes draw() produce real pixels. A centre pixel with equal
            // red, green and blue counts as grey.
            Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
            v.draw(new Canvas(b));
            int p = b.getPixel(v.getWidth() / 2, v.getHeight() / 2);
            grey.add(Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p));
        }
        assertEquals(asList(false, true, false, true, false), grey); // rooms 101..105; 102 and 104 not caught

        cover(grid, 0).performClick();
        answer("您已经抓到过这个娃娃，获得荣誉勋章，是否再抓几只跟她作伴呢？", BUTTON_NEGATIVE);
        // Room 102 is not caught but is still on the shelf, so its mark stays GONE. The mark is
        // VISIBLE only on the off-shelf cell at position 4.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.ivAtlasMark).getVisibility());
        cover(grid, 1).performClick();
        answer("您还未抓到该娃娃，是否现在去抓？", BUTTON_POSITIVE);
        Intent play = nextStarted(a);
        assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("play2", play.getStringExtra("type"));
        assertEquals(102, play.getIntExtra("eid", 0));
        assertEquals("粉色兔兔", play.getStringExtra("title"));

        assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.ivAtlasMark).getVisibility());
        cover(grid, 4).performClick();
        answer("该娃娃已经下架了，您是否希望去抓其他的娃娃试试手气？", BUTTON_POSITIVE);
        assertEquals(MainTabActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        // Binds position 4 into a view built for position 0. The mark must still show, so the
        // adapter sets its visibility on every bind.
        View reused = grid.getAdapter().getView(4, row(grid, 0), grid);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.ivAtlasMark).getVisibility());
    }

    /**
     * Reads a laid-out child, so the grid must be laid out and i must be among its visible cells.
     */
    private static ImageView cover(AdapterView<?> grid, int i) {
        return (ImageView) grid.getChildAt(i).findViewById(R.id.ivAtlasCover);
    }
}
