/*
 * Robolectric tests of the reward screens: medals, daily tasks, the check-in dialog and treasure
 * boxes. Each test signs in with its own token, starts a screen, waits for a list's first row to
 * show an expected text, then asserts row texts and click state. rowTexts, waitForRow and
 * dialogList are built on the AppTest helpers row, texts, waitFor and unreachable. dialogList
 * clicks a Settings entry that opens a dialog and returns that dialog's list once it has an
 * adapter. A button counts as still claimable only while hasOnClickListeners is true, so a claimed
 * row is one whose listener has been removed.
 */
package com.ralritec.supers.wawa;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralritec.supers.wawa.activity.AchievementActivity;
import com.ralritec.supers.wawa.activity.OpenBoxActivity;
import com.ralritec.supers.wawa.activity.SettingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class RewardsTest extends AppTest {
    /**
     * Texts of row i, as the AppTest helpers row and texts collect them; the tests compare these
     * lists element by element, so their order matters.
     */
    private static List<String> rowTexts(AdapterView<?> list, int i) {
        return texts(row(list, i));
    }

    /** Waits until list's first row starts with text. */
    private static void waitForRow(final AdapterView<?> list, final String text) {
        // Only row 0's first text is checked, so this also waits out a tab switch: after a click,
        // the grid counts as refreshed once its top entry names the new tab's first medal.
        waitFor(new Condition() {
            public boolean holds() {
                return rowTexts(list, 0).get(0).equals(text);
            }
        });
    }

    /** Opens a Settings entry that shows a list dialog, and waits for its rows, fetched over TLS. */
    private ListView dialogList(String token, final int entry) {
        signIn(token);
        final SettingActivity s = start(SettingActivity.class);
        // A one-element array lets the anonymous Runnable hand the list back, because a captured
        // local must be effectively final.
        final ListView[] list = new ListView[1];
        // The click and the wait both run inside unreachable with "http"; the adapter is read from
        // the dialog that ShadowDialog reports as latest after the click.
        unreachable(new Runnable() {
            public void run() {
                s.findViewById(entry).performClick();
                list[0] = ShadowDialog.getLatestDialog().findViewById(R.id.lvDialog);
                waitFor(new Condition() {
                    public boolean holds() {
                        // A non-null adapter is taken as the sign that the rows have loaded, and
                        // callers read rows straight after this returns.
                        return list[0].getAdapter() != null;
                    }
                });
            }
        }, "http");
        return list[0];
    }

    /** Three medal names and three tabs of medals; a reached medal is claimed once. */
    @Test
    public void achievementTabsAndClaim() {
        signIn("tok-t4-achieve");
        AchievementActivity a = start(AchievementActivity.class);
        AdapterView<?> grid = a.findViewById(R.id.rvData);
        waitForRow(grid, "初出茅庐");
        assertEquals("初出茅庐", text(a, R.id.tvPlayMedalName));
        assertEquals("暂未获得勋章", text(a, R.id.tvRechargeMedalName));
        assertEquals("抓娃娃新手", text(a, R.id.tvCatchMedalName));
        assertEquals(asList("娃娃机常客", "累计游戏10次,奖励20金币"), rowTexts(grid, 1));
        // Clicking a medal header swaps the grid's content; waiting for that tab's first medal
        // shows that the switch is done.
        a.findViewById(R.id.rlRechargeMedal).performClick();
        waitForRow(grid, "小有积蓄");
        a.findViewById(R.id.rlCatchMedal).performClick();
        waitForRow(grid, "抓娃娃新手");
        assertEquals(asList("抓娃娃新手", "累计抓中1次,奖励10金币"), rowTexts(grid, 0));
        // The claim must remove the button's listener, which the final assertion checks, so the
        // same medal can't be claimed a second time.
        row(grid, 0).findViewById(R.id.btnGet).performClick();
        toast("领取成功");
        assertFalse(row(grid, 0).findViewById(R.id.btnGet).hasOnClickListeners());
    }

    /** Settings' daily tasks list progress; a finished task is claimed (over TLS). */
    @Test
    public void dailyTaskClaim() {
        ListView list = dialogList("tok-t4-task", R.id.llDailyTask);
        assertEquals(asList("每日签到(0/1),奖励X1"), rowTexts(list, 0));
        // Task 0 shows 0/1, so it is unfinished and its status icon must not react to clicks.
        assertFalse(row(list, 0).findViewById(R.id.ivTaskStatus).hasOnClickListeners());
        assertEquals(asList("抓娃娃3次(3/3),奖励X3"), rowTexts(list, 1));
        final View claim = row(list, 1).findViewById(R.id.ivTaskStatus);
        unreachable(new Runnable() {
            public void run() {
                claim.performClick();
                waitForDialog("任务奖励+3");
            }
        }, "http");
        // After the reward dialog, the claimed task's icon has lost its listener.
        assertFalse(row(list, 1).findViewById(R.id.ivTaskStatus).hasOnClickListeners());
    }

    /** The check-in dialog's first-sign reward is claimed, then shown as given. */
    @Test
    public void checkInFirstSignReward() {
        ListView list = dialogList("tok-t4-sign", R.id.llMyCoins);
        assertEquals(asList("首签奖励", "奖励金币X5"), rowTexts(list, 0));
        row(list, 0).findViewById(R.id.btnGetReward).performClick();
        waitForDialog("新手奖励+5");
        // The row keeps its title and only its second text changes once the reward is given.
        assertEquals(asList("首签奖励", "已奖励金币"), rowTexts(list, 0));
    }

    /**
     * Maps a check-in row to a label: an unselected sign icon gives "not reached"; a selected one
     * gives "today" while its reward button still listens for clicks, and "taken" otherwise.
     * Example: with two days signed, rows 1 and 2 are taken, row 3 is today and row 4 is not
     * reached.
     */
    private static String state(ListView list, int day) {
        View v = row(list, day);
        return !v.findViewById(R.id.ivSignIcon).isSelected() ? "not reached"
                : v.findViewById(R.id.btnGetReward).hasOnClickListeners() ? "today" : "taken";
    }

    /** SignInfoAdapter: days signed are taken, the next is today's, later ones not reached; a claim moves on. */
    @Test
    public void checkInDayStates() {
        ListView list = dialogList("tok-t4-sign", R.id.llMyCoins);
        assertEquals(asList("连续签到3天", "奖励金币X3"), rowTexts(list, 3));
        assertEquals(asList("taken", "taken", "today", "not reached"),
                asList(state(list, 1), state(list, 2), state(list, 3), state(list, 4)));
        // Claiming today's row must turn it to taken while row 4 stays not reached, so a claim
        // never unlocks the following day.
        row(list, 3).findViewById(R.id.btnGetReward).performClick();
        waitForDialog("签到奖励+3");
        assertEquals(asList("taken", "not reached"), asList(state(list, 3), state(list, 4)));
    }

    /** The box count and boxes; one too dear is masked; opening one shows its reward. */
    @Test
    public void openBox() {
        signIn("tok-t4-box");
        OpenBoxActivity a = start(OpenBoxActivity.class);
        AdapterView<?> grid = a.findViewById(R.id.refreshView);
        waitForRow(grid, "木宝箱");
        assertEquals("已抓中0次", text(a, R.id.tvLotteryCount));
        assertEquals(asList("木宝箱", "今日剩余：3", "5金币"), rowTexts(grid, 0));
        // Row 1 is the box this account can't afford: its mask is visible and its box has no click
        // listener.
        View gold = row(grid, 1);
        assertEquals(View.VISIBLE, gold.findViewById(R.id.ivBoxMask).getVisibility());
        assertFalse(gold.findViewById(R.id.item_box).hasOnClickListeners());
        row(grid, 0).findViewById(R.id.item_box).performClick();
        waitForDialog("宝箱奖励+3");
    }
}
