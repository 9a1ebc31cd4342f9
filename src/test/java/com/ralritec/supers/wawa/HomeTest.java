/*
 * Robolectric tests of the home screen in MainTabActivity: the room lists by tag and their cards,
 * pull-to-refresh and what happens when it fails, banners, paging, the not-signed-in redirect, the
 * clipboard copy and the back dialog. Most tests start from home(), which signs in, starts the
 * activity and blocks until a loaded card's text is visible. Later steps reach cards through
 * card(), which selects a tab and idles the main looper before looking into that tab's fragment.
 * pull(), badges() and struck() turn gestures and card state into plain values for assertions.
 * Steps expected to meet network failure run inside unreachable(...), as the failure toasts
 * asserted afterwards show.
 */
package com.ralritec.supers.wawa;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralritec.supers.wawa.activity.*;
import com.ralritec.supers.wawa.base.WebInterface;
import com.ralritec.supers.wawa.fragment.HomeH5EquipFragment;
import com.ralritec.supers.wawa.infos.HomeH5EquipItem;
import com.ralritec.supers.wawa.recyutil.HeaderAndFooterRecyclerViewAdapter;
import com.ralritec.supers.wawa.recyutil.LoadingFooter;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends AppTest {
    /**
     * Returns only once the text "约25cm", which the second card of tab 1 shows, appears anywhere
     * in the activity, so callers can read loaded cards without waiting again.
     */
    private MainTabActivity home() {
        signIn();
        final MainTabActivity a = start(MainTabActivity.class);
        waitFor(new Condition() {
            public boolean holds() {
                return texts(a).contains("约25cm");
            }
        });
        return a;
    }

    /**
     * The tag pager; a successful reload swaps its adapter object, which homeListsRoomsByTag uses
     * to detect that the reload finished.
     */
    private static ViewPager tags(Activity a) {
        return (ViewPager) a.findViewById(R.id.homeh5fragment_vp_viewpager);
    }

    /** Card i of tag page p (0 = 全部), shown by tapping the tab. */
    private static View card(Activity a, int p, int i) {
        ((TabLayout) a.findViewById(R.id.homeh5fragment_tl_tab)).getTabAt(p).select();
        // Runs the posted tab-selection work so the pager has switched to page p before its
        // fragment's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View page = ((FragmentStatePagerAdapter) tags(a).getAdapter()).getItem(p).getView();
        // getChildAt(i) counts laid-out children of the RecyclerView, not adapter positions, so i
        // only reaches cards that are currently on screen.
        return ((RecyclerView) page.findViewById(R.id.homevideofragment_rv_lists)).getChildAt(i);
    }

    /** Tabs per tag after "全部", cards, the check-in dialog on first run only; pulling down reloads. */
    @Test
    public void homeListsRoomsByTag() {
        final MainTabActivity a = home();
        assertTrue(texts(a).containsAll(Arrays.asList("全部", "热门", "新品")));
        // Card texts come in layout order: name, price, unit, size; a struck tag price adds one
        // more entry after the name, as tab 1's second card shows after the reload.
        assertEquals(Arrays.asList("黄色小鸭", "20", "币/次", "约20cm"), texts(card(a, 1, 0)));
        assertEquals(Arrays.asList("棕色小熊", "30", "币/次", "约30cm"), texts(card(a, 2, 0)));
        RecyclerView all = (RecyclerView) card(a, 0, 0).getParent();
        // Four items in two columns, the same count as the two rooms of each of the two tag tabs
        // seen in these tests.
        assertEquals(2, ((GridLayoutManager) all.getLayoutManager()).getSpanCount());
        assertEquals(4, all.getAdapter().getItemCount());
        assertEquals("http://cdn.doll.example/img/", PreferenceUtils.getPrefString(app(), "homecdndomain", ""));
        // The check-in dialog is checked here on the first load; the dialog count at the end shows
        // the reload does not open it again.
        Dialog sign = ShadowDialog.getLatestDialog();
        assertTrue(sign.isShowing() && texts(sign.getWindow().getDecorView()).contains("每日签到"));
        assertEquals("regulars", PreferenceUtils.getPrefString(app(), "superwawa", ""));

        // References taken before the pull; the reload counts as done once both adapters are new
        // objects and the header height is back to 0.
        final PagerAdapter rooms = tags(a).getAdapter();
        final ViewGroup refresh = (ViewGroup) a.findViewById(R.id.homefragment_smartrefresh);
        final ViewPager banner = (ViewPager) ((ViewGroup) a.findViewById(R.id.homefragment_imgs_bannartop)).getChildAt(0);
        final PagerAdapter banners = banner.getAdapter();
        pull(refresh);
        // Right after the gesture the refresh header has a positive height, showing the pull was
        // taken as a refresh.
        assertTrue(refresh.getChildAt(0).getLayoutParams().height > 0);
        waitFor(new Condition() {
            public boolean holds() {
                return tags(a).getAdapter() != rooms && banner.getAdapter() != banners
                        && refresh.getChildAt(0).getLayoutParams().height == 0;
            }
        });
        // After the reload, tab 1's second card is again the rabbit, with tag price 30 before
        // price 20, so the rebuilt pages carry the same data.
        assertEquals(Arrays.asList("粉色兔兔", "30", "20", "币/次", "约25cm"), texts(card(a, 1, 1)));
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    /** Pulls the list down far enough to reload it. */
    private static void pull(ViewGroup refresh) {
        // All three events use t as both down time and event time; the finger goes down at y 10,
        // then moves and lifts at y 400, a 390-pixel drag at x 100.
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 400}, {MotionEvent.ACTION_UP, 400}}) {
            // Events go straight into the refresh layout's dispatchTouchEvent, so its own touch
            // handling decides whether the drag passes its refresh threshold.
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    /** A reload that can't reach the server stops and says so; during it and after it the banners still open
     * their pages. */
    @Test
    public void failedReloadStopsAndKeepsBanners() {
        final MainTabActivity a = home();
        final ViewGroup refresh = (ViewGroup) a.findViewById(R.id.homefragment_smartrefresh);
        final ViewGroup banner = (ViewGroup) ((ViewGroup) a.findViewById(R.id.homefragment_imgs_bannartop)).getChildAt(0);
        // The pull and the banner tap both happen while the reload is in flight, and the wait ends
        // once the header collapses to height 0 after the failure.
        unreachable(new Runnable() {
            public void run() {
                pull(refresh);
                banner.getChildAt(0).performClick();
                assertEquals("新春活动", nextStarted(a).getStringExtra("title"));
                waitFor(new Condition() {
                    public boolean holds() {
                        return refresh.getChildAt(0).getLayoutParams().height == 0;
                    }
                });
            }
        });
        // The network-error toast is checked after unreachable returns, and a second banner tap
        // shows the banner still works once the refresh has ended.
        assertEquals("请检查您的网络状况", ShadowToast.getTextOfLatestToast());
        banner.getChildAt(0).performClick();
        assertEquals("新春活动", nextStarted(a).getStringExtra("title"));
    }

    /** A first room list that can't be loaded says so and leaves no loading text; pulling down loads it. */
    @Test
    public void failedRoomListLoadsOnPull() {
        signIn();
        // A one-element array lets the anonymous Runnable hand out the activity it starts, because
        // captured locals must be effectively final.
        final MainTabActivity[] a = new MainTabActivity[1];
        unreachable(new Runnable() {
            public void run() {
                a[0] = start(MainTabActivity.class);
                waitFor(new Condition() {
                    public boolean holds() {
                        return ShadowToast.showedToast("获取娃娃列表失败");
                    }
                });
            }
        });
        // After the failure toast no loading text is left, so the empty list does not look as if
        // it were still loading.
        assertFalse(texts(a[0]).contains("正在加载娃娃机…"));
        // This pull runs outside unreachable, and the wait for "约25cm" shows that it fills the
        // list that failed at start.
        pull((ViewGroup) a[0].findViewById(R.id.homefragment_smartrefresh));
        waitFor(new Condition() {
            public boolean holds() {
                return texts(a[0]).contains("约25cm");
            }
        });
    }

    /** Visible badge views of a card, as drawable ids by view: iv_tag1, iv_tag2, iv_top, iv_tag3 (0 = hidden). */
    private static List<Integer> badges(View card) {
        List<Integer> out = new ArrayList<>();
        for (int id : new int[]{R.id.homeh5_recyitem_iv_tag1, R.id.homeh5_recyitem_iv_tag2, R.id.homeh5_recyitem_iv_top,
                R.id.homeh5_recyitem_iv_tag3}) {
            ImageView v = (ImageView) card.findViewById(id);
            // Hidden badges map to 0 and visible ones to the drawable resource they were created
            // from. For example, the bear's [0, 0, homeitem_tag_top1, homeitem_tag_xianding] means
            // iv_tag1 is hidden, the ranking badge is on iv_top and the flag2 badge sits on
            // iv_tag3.
            out.add(v.getVisibility() == View.VISIBLE ? shadowOf(v.getDrawable()).getCreatedFromResId() : 0);
        }
        return out;
    }

    private static boolean struck(View card) {
        // True when the strike-through bit is set among the paint flags of the card's roominfo
        // text, whatever other flags are set.
        return (((TextView) card.findViewById(R.id.homeh5_recyitem_tv_roominfo)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
    }

    /** Card rules: a tag price above the price is struck through beside it (not when equal or the price is "0", nor
     * on a card reused for such a room);
     * flag picks the corner badge, a ranking flag takes the top badge and moves flag2's badge to iv_tag3. */
    @Test
    public void roomCardPriceAndBadges() {
        MainTabActivity a = home();
        // card() selects a tab on each call, so these four calls switch between tabs 1 and 2.
        View duck = card(a, 1, 0), rabbit = card(a, 1, 1), bear = card(a, 2, 0), dino = card(a, 2, 1);
        assertEquals(Arrays.asList("黄色小鸭", "20", "币/次", "约20cm"), texts(duck));
        assertEquals(Arrays.asList("粉色兔兔", "30", "20", "币/次", "约25cm"), texts(rabbit));
        assertEquals(Arrays.asList("棕色小熊", "30", "币/次", "约30cm"), texts(bear));
        assertEquals(Arrays.asList("蓝色恐龙", "40", "币/次", "约35cm"), texts(dino));
        // Only the rabbit has a tag price (30) above its price (20); the other three show a single
        // price entry and must not be struck.
        assertTrue(struck(rabbit));
        assertTrue(!struck(duck) && !struck(bear) && !struck(dino));
        assertEquals(Arrays.asList(R.drawable.homeitem_tag_rexiao, 0, 0, 0), badges(duck));
        assertEquals(Arrays.asList(R.drawable.homeitem_tag_zhekou, 0, 0, 0), badges(rabbit));
        assertEquals(Arrays.asList(0, 0, R.drawable.homeitem_tag_top1, R.drawable.homeitem_tag_xianding), badges(bear));
        assertEquals(Arrays.asList(R.drawable.homeitem_tag_xinpin, 0, 0, 0), badges(dino));
        // Rebinds the rabbit's holder to position 0, the duck, to check that binding clears the
        // strike-through and the extra price text rather than leaving them on a reused view.
        RecyclerView.ViewHolder reused = ((RecyclerView) rabbit.getParent()).getChildViewHolder(rabbit);
        ((RecyclerView) rabbit.getParent()).getAdapter().bindViewHolder(reused, 0);
        assertEquals(Arrays.asList("黄色小鸭", "20", "币/次", "约20cm"), texts(reused.itemView));
        assertTrue(!struck(reused.itemView));
    }

    /** Tapping a card (the rooms and the token fetched over TLS) opens the room's game page with the game token,
     * the Authorization header and the bridge; a link to another site loads without the bridge, and the header goes
     * over https alone. */
    @Test
    public void tapRoomPlaysIt() {
        // An array slot keeps the game activity started inside the Runnable, so the checks after
        // unreachable returns can use it.
        final PlayGameActivity[] over = new PlayGameActivity[1];
        unreachable(new Runnable() {
            public void run() {
                MainTabActivity a = home();
                card(a, 1, 1).findViewById(R.id.homeh5_recyitem_ll_bg).performClick();
                Intent play = nextStarted(a);
                assertEquals(PlayGameActivity.class.getName(), play.getComponent().getClassName());
                assertEquals("play", play.getStringExtra("type"));
                // The intent is then started for real so the WebView's first load can be awaited;
                // getLastLoadedUrl stays null until a load is issued.
                final ShadowWebView web = shadowOf((WebView) (over[0] = start(PlayGameActivity.class, play))
                        .findViewById(R.id.gamemainview));
                waitFor(new Condition() {
                    public boolean holds() {
                        return web.getLastLoadedUrl() != null;
                    }
                });
            }
        }, "http");
        PlayGameActivity game = over[0];
        assertTrue(texts(game).contains("粉色兔兔"));
        ShadowWebView web = shadowOf((WebView) game.findViewById(R.id.gamemainview));
        // The game URL carries eid 102 for the tapped rabbit room, a numeric t and a
        // word-character token, in that order.
        assertTrue(web.getLastLoadedUrl().matches("https://doll\\.example/doll/super/index\\.html\\?eid=102&t=\\d+&token=\\w+"));
        assertEquals(TOKEN, web.getLastAdditionalHttpHeaders().get("Authorization"));
        assertTrue(web.getJavascriptInterface("android") instanceof WebInterface);
        WebView view = (WebView) game.findViewById(R.id.gamemainview);
        // shouldOverrideUrlLoading is called directly on the client; the other host's page must
        // load with the "android" interface removed.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "https://pages.other.example/a.html");
        assertEquals("https://pages.other.example/a.html", web.getLastLoadedUrl());
        assertNull(web.getJavascriptInterface("android"));
        // Back on the game host over plain http, the bridge is added again but the headers are
        // empty, so the token header depends on the https scheme and not only on the host.
        web.getWebViewClient().shouldOverrideUrlLoading(view, "http://doll.example/doll/super/index.html?eid=102");
        assertTrue(web.getJavascriptInterface("android") instanceof WebInterface);
        assertTrue(web.getLastAdditionalHttpHeaders().isEmpty());
    }

    /** Paging: past 20 rooms the next cards show at the list's end with no error; offline the footer offers a
     * retry, and a tap on it loads them. */
    @Test
    public void roomListLoadsTheNextCardsAtItsEnd() {
        // 22 rooms, two more than the first 20, each with flag and flag2 set to "0".
        ArrayList<HomeH5EquipItem> rooms = new ArrayList<>();
        for (int i = 0; i < 22; i++) {
            HomeH5EquipItem r = new HomeH5EquipItem();
            r.setName("房间" + i);
            r.setFlag("0");
            r.setFlag2("0");
            rooms.add(r);
        }
        // The fragment is hosted alone in a bare FragmentActivity with the rooms in its "list"
        // argument, so no home reply is involved; commitNow and the idle make its view exist
        // before it is read.
        HomeH5EquipFragment f = new HomeH5EquipFragment();
        Bundle b = new Bundle();
        b.putParcelableArrayList("list", rooms);
        f.setArguments(b);
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        final RecyclerView list = (RecyclerView) f.getView().findViewById(R.id.homevideofragment_rv_lists);
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager net = shadowOf(cm);
        // The current network info is kept so it can be restored before the retry.
        NetworkInfo online = cm.getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        // A large scroll reaches the end of the list while no network is active, which must put
        // the footer in its NetWorkError state.
        list.scrollBy(0, 100000);
        final LoadingFooter footer = (LoadingFooter) ((HeaderAndFooterRecyclerViewAdapter) list.getAdapter()).getFooterView();
        waitFor(new Condition() {
            public boolean holds() {
                return footer.getState() == LoadingFooter.State.NetWorkError;
            }
        });
        assertEquals("网络不给力，点击重试", footer.getText().toString());
        net.setActiveNetworkInfo(online);
        // Tapping the footer after the network is restored retries the load; 23 items means the 22
        // rooms plus the footer row.
        footer.performClick();
        waitFor(new Condition() {
            public boolean holds() {
                return list.getAdapter().getItemCount() == 23 && footer.getState() == LoadingFooter.State.Normal;
            }
        });
        list.scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
        // With the footer last, the second-to-last laid-out child is the last room, 房间21 (index 21
        // of 22), and the footer text is empty once loading has ended normally.
        assertEquals("房间21", ((TextView) list.getChildAt(list.getChildCount() - 2).findViewById(R.id.homeh5_recyitem_tv_roomname)).getText().toString());
        assertEquals("", footer.getText().toString());
    }

    /** A banner with a page URL opens it titled, without the token header; the "haoping" banner opens UploadImgActivity. */
    @Test
    public void bannerTapOpensItsPage() {
        MainTabActivity a = home();
        // Child 0 of the banner pager is the banner with a page URL and child 1 the "haoping" one;
        // each tap's intent is taken from the home activity and then started so the loaded page
        // can be checked.
        ViewGroup banner = (ViewGroup) ((ViewGroup) a.findViewById(R.id.homefragment_imgs_bannartop)).getChildAt(0);
        banner.getChildAt(0).performClick();
        Intent page = nextStarted(a);
        assertEquals(PlayGameActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("banner", page.getStringExtra("type"));
        assertEquals("新春活动", page.getStringExtra("title"));
        assertEquals("http://cdn.doll.example/doll/activity/event.html", page.getStringExtra("url"));
        PlayGameActivity game = start(PlayGameActivity.class, page);
        assertTrue(texts(game).contains("新春活动"));
        ShadowWebView web = shadowOf((WebView) game.findViewById(R.id.gamemainview));
        assertEquals(page.getStringExtra("url"), web.getLastLoadedUrl());
        // Unlike the game page, a banner page is loaded with no extra headers.
        assertTrue(web.getLastAdditionalHttpHeaders().isEmpty());
        banner.getChildAt(1).performClick();
        Intent upload = nextStarted(a);
        assertEquals(UploadImgActivity.class.getName(), upload.getComponent().getClassName());
        WebView uploadPage = (WebView) start(UploadImgActivity.class, upload).findViewById(R.id.webView);
        assertEquals("http://doll.example/doll/activity/haoping.html", shadowOf(uploadPage).getLastLoadedUrl());
    }

    /** With no token the home screen's account reply "未登录" closes it and opens LoginActivity. */
    @Test
    public void notSignedInHomeOpensLogin() {
        // There is no signIn() call here, so the home screen starts without a stored token; the
        // checks hold right after start, with no wait.
        MainTabActivity a = start(MainTabActivity.class);
        assertEquals(LoginActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    /** Every screen that loads with the token closes and opens LoginActivity on "未登录". */
    @Test
    public void notSignedInScreensOpenLogin() {
        // All ten screens are started without signing in before any waiting, so each can receive
        // its "未登录" reply in any order.
        final List<Activity> screens = new ArrayList<>();
        for (Class<? extends Activity> c : Arrays.asList(MyCoinActivity.class, PayInfoActivity.class,
                BackageDollsActivity.class, PickUpActivity.class, GameRecordActivity.class, AchievementActivity.class,
                RongYuQiangActivity.class, OpenBoxActivity.class, ShareInviteActivity.class, SettingActivity.class)) {
            screens.add(start(c));
        }
        // If the wait fails, the finally block asserts each screen in turn with its class name as
        // the message, so the report names a screen that stayed open instead of a bare timeout.
        try {
            waitFor(new Condition() {
                public boolean holds() {
                    for (Activity a : screens) if (!a.isFinishing()) return false;
                    return true;
                }
            });
        } finally {
            for (Activity a : screens) assertTrue(a.getClass().getSimpleName(), a.isFinishing());
        }
        int logins = 0;
        // Robolectric keeps one record of started activities for the app, so reading it through
        // the first screen's shadow drains the starts of all ten screens; each must be
        // LoginActivity.
        for (Intent i; (i = shadowOf(screens.get(0)).getNextStartedActivity()) != null; logins++) {
            assertEquals(LoginActivity.class.getName(), i.getComponent().getClassName());
        }
        // At least one login start per screen is required; extra starts still pass.
        assertTrue(logins >= screens.size());
    }

    /** On resume the home screen copies the service text to the clipboard. */
    @Test
    public void serviceTextCopied() {
        MainTabActivity a = home();
        final ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy is awaited through the clipboard's primary clip before its first item's text is
        // read.
        waitFor(new Condition() {
            public boolean holds() {
                return cm.hasPrimaryClip();
            }
        });
        assertEquals("客服QQ：10000001（工作时间 9:00-21:00），复制后打开QQ添加即可",
                cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("已复制到剪切板", ShadowToast.getTextOfLatestToast());
    }

    /** Back asks "您确定要退出吗?"; "再瞅瞅" stays, "确定" goes to the launcher's home and exits. */
    @Test
    public void backAsksThenGoesHome() {
        MainTabActivity a = home();
        // onKeyDown is called directly with a back key-down event rather than dispatched through
        // the window.
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("您确定要退出吗?", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The negative button, 再瞅瞅, dismisses the dialog; idling lets the dismissal run before
        // checking that the activity is still open.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!d.isShowing() && !a.isFinishing());
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The second back shows the same dialog object again.
        assertTrue(d.isShowing());
        final View ok = d.getButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button is clicked inside refusingExit, and the intent started afterwards
        // must carry CATEGORY_HOME.
        refusingExit(new Runnable() {
            public void run() {
                ok.performClick();
            }
        });
        assertTrue(nextStarted(a).hasCategory(Intent.CATEGORY_HOME));
    }
}
