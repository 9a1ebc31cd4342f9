/*
 * Drives the JavaScript bridge that the game, review and upload screens register on their WebView
 * under the name "android". Each test calls its methods directly, as a page script would, then
 * checks the clipboard, toasts, dialogs, preferences, started intents, media players, loaded URLs
 * and the server log. Each test first builds its screen through bridge(), which stores the
 * activity and WebView in the page and web fields; nextStarted(page) and shadowOf(web) read those
 * fields, so bridge must run first. Network steps are wrapped in unreachable so that they pass
 * only when the call uses the scheme the test expects.
 */
package com.ralritec.supers.wawa;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;

import com.ralritec.supers.wawa.activity.HaoPingBuLingActivity;
import com.ralritec.supers.wawa.activity.InviteActivity;
import com.ralritec.supers.wawa.activity.PayActivity;
import com.ralritec.supers.wawa.activity.PickUpActivity;
import com.ralritec.supers.wawa.activity.PlayGameActivity;
import com.ralritec.supers.wawa.activity.UploadHaoPingActivity;
import com.ralritec.supers.wawa.activity.UploadImgActivity;
import com.ralritec.supers.wawa.activity.WelfareCodeActivity;
import com.ralritec.supers.wawa.base.WebInterface;
import com.ralritec.supers.wawa.utils.PreferenceUtils;
import com.ralritec.supers.wawa.view.ShareMenuWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BridgeTest extends AppTest {
    /**
     * The store URI for this app's own package. The test expects showMarket() with no argument,
     * the review dialog's positive button and the reward page's button all to open it.
     */
    private static final String MARKET = "market://details?id=com.ralritec.supers.wawa";
    /**
     * Set by the latest bridge() call and read afterwards, so each assertion applies to whichever
     * screen was opened last.
     */
    private Activity page;
    private WebView web;

    /** The "android" object of the page's WebView: the game screen opened from a home banner. */
    private WebInterface game() {
        // Launches the game activity with the extras of a banner launch (type, title and page
        // URL), then returns the bridge object of its main WebView.
        return bridge(PlayGameActivity.class, R.id.gamemainview, new Intent().putExtra("type", "banner")
                .putExtra("title", "新春活动").putExtra("url", "http://cdn.doll.example/doll/activity/event.html"));
    }

    /** The review page as a type-2 message opens it. */
    private WebInterface review() {
        // The review page receives only a url extra; reviewPageDialogs checks that the page loads
        // exactly that URL.
        return bridge(UploadHaoPingActivity.class, R.id.webView,
                new Intent().putExtra("url", "http://cdn.doll.example/doll/activity/event.html"));
    }

    /**
     * Retargets i to cls, starts it, and keeps the activity and WebView. It returns the object the
     * WebView exposes as "android"; the cast fails if the screen registers some other type under
     * that name.
     */
    private WebInterface bridge(Class<? extends Activity> cls, int webId, Intent i) {
        // setClass changes i in place. That lets reviewButtonsOpenTheUploadPage pass in the intent
        // caught from nextStarted and start exactly what the app asked for.
        page = start(cls, i.setClass(app(), cls));
        web = (WebView) page.findViewById(webId);
        return (WebInterface) shadowOf(web).getJavascriptInterface("android");
    }

    /**
     * Returns the most recent AlertDialog only after its message matches, so the button the caller
     * presses next belongs to the dialog it expects.
     */
    private static AlertDialog dialog(String message) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(message, shadowOf(d).getMessage());
        return d;
    }

    private String clip() {
        ClipboardManager cm = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        // If nothing has been copied, getPrimaryClip() returns null and this line throws, which
        // fails the test.
        return cm.getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** addCustomerService copies and opens QQ for "qq"; TishiQQDialog's button joins the QQ through joinQQ. */
    @Test
    public void customerServiceAndQQ() {
        WebInterface js = game();
        // The "wx" kind only copies the id and shows a toast. The "qq" kind below also starts a
        // chat intent whose uin parameter is the number passed in.
        js.addCustomerService("wx", "wawa_kf");
        assertEquals("wawa_kf", clip());
        assertEquals("微信号码已复制", ShadowToast.getTextOfLatestToast());
        js.addCustomerService("qq", "10000001");
        assertEquals("10000001", clip());
        assertEquals("号码已复制到剪切板,正在为您打开qq", ShadowToast.getTextOfLatestToast());
        // nextStarted waits until the activity has started something, so this passes only if the
        // "qq" call actually launched the chat URI.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000001", nextStarted(page).getDataString());
        js.TishiQQDialog("10000002");
        // The positive button of the dialog that TishiQQDialog opens leads to the same chat URI,
        // built from the number it was given (here 10000002).
        dialog("由于网络问题或其他问题，暂时无法上传图片，请你直接联系客服QQ").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=10000002", nextStarted(page).getDataString());
    }

    /**
     * Settings' BGM and sound toggles: open, the page's calls make players; closed, the running one is
     * stopped and released and no new one is made. (The app ships no sound assets, so none starts.)
     */
    @Test
    public void musicFollowsSettingsToggles() {
        final List<ShadowMediaPlayer> made = new ArrayList<>();
        // Records every MediaPlayer shadow as it is created, so made.size() counts how many
        // players the bridge made.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                made.add(shadow);
            }
        });
        WebInterface js = game();
        js.playBackground("bgm.mp3");
        js.playEffect("catch.mp3");
        // One player for the background call and one for the effect call.
        assertEquals(2, made.size());
        // Switches both settings off after the players exist. Later calls must make no new player
        // (the count stays at 2), and both existing players must end in state END, that is,
        // released.
        PreferenceUtils.setPrefString(app(), "playBackground", "close");
        PreferenceUtils.setPrefString(app(), "playEffect", "close");
        js.playBackground("bgm.mp3");
        js.playEffect("catch.mp3");
        assertEquals(2, made.size());
        assertEquals(ShadowMediaPlayer.State.END, made.get(0).getState());
        assertEquals(ShadowMediaPlayer.State.END, made.get(1).getState());
    }

    /** startToPay orders the package over TLS (own user: it adds an order) and opens its pay page; an unknown package, or a
     * server out of reach, closes the wait dialog and says why. */
    @Test
    public void startToPayOpensPayPage() {
        // A token for a different user from TOKEN. The test server accepts orders from this user,
        // and the order it places adds data on the server.
        PreferenceUtils.setPrefString(app(), "userToken", "tok-t5-200501");
        final WebInterface js = game();
        final Intent[] next = new Intent[1];
        // Only "http" goes through the closed proxy port here. The order and the pay page
        // therefore appear only if the request travels over https; a cleartext request would fail
        // and nextStarted would time out.
        unreachable(new Runnable() {
            public void run() {
                js.startToPay(2, 1);
                // The reply arrives on another thread, so the wait has to happen inside the
                // runnable. unreachable clears the proxy properties as soon as run() returns.
                next[0] = nextStarted(page);
            }
        }, "http");
        assertEquals(PayActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(next[0].getStringExtra("url").startsWith("https://doll.example/pay/order.html?id="));
        // Package 99 is not on the server. The test expects the server's refusal as a toast, and
        // the wait dialog is dismissed (checked on the next lines).
        js.startToPay(99, 1);
        toast("套餐不存在");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // With no schemes given, both http and https are proxied, so every request fails. The
        // toast wait sits inside the runnable for the same reason as above.
        unreachable(new Runnable() {
            public void run() {
                js.startToPay(2, 1);
                toast("请检查您的网络状况");
            }
        });
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** Values the page keeps, the invite code it reads, and the share menu it opens. */
    @Test
    public void storedValuesInviteCodeAndShare() {
        WebInterface js = game();
        // setString writes to the app's preferences, as the PreferenceUtils read below shows.
        // getStringByKey returns "" rather than null for a key that was never set.
        js.setString("inviteCode", "100001");
        js.setString("homecdndomain", "http://cdn.doll.example/img/");
        assertEquals("100001", PreferenceUtils.getPrefString(app(), "inviteCode", ""));
        assertEquals("100001", js.getInviteCode());
        assertEquals("http://cdn.doll.example/img/", js.getStringByKey("homecdndomain"));
        assertEquals("", js.getStringByKey("missing"));

        // The game activity's shareWindow field is read directly. pickedshare and share both fill
        // and show this same window.
        ShareMenuWindow w = ((PlayGameActivity) page).shareWindow;
        // The title is built from the doll name, the content from the stored invite code 100001,
        // and the thumbnail from homecdndomain plus "duck.png". With an empty third argument, the
        // link is the fixed download address asserted below.
        js.pickedshare("黄色小鸭", "duck.png", "");
        // The window is shown through the main looper, so the looper is idled before isShowing()
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.isShowing());
        assertEquals("哈哈，我分分钟抓到了一个黄色小鸭跟我一块在线抓娃娃,抓住包邮到家", w.title);
        assertEquals("手机在线抓娃娃,随时随地更好抓，我的邀请码100001,下载后输入我的邀请码我们一起免费玩...", w.content);
        assertEquals("http://cdn.doll.example/img/duck.png", w.thumbnail);
        assertEquals("http://a.app.qq.com/o/simple.jsp?pkgname=com.pj.wawa.bj", w.url);
        // Pressing a share button dismisses the window, which share() then reopens with new
        // values.
        w.getContentView().findViewById(R.id.btnShareWechat).performClick();
        assertFalse(w.isShowing());
        js.share("来抓娃娃", "http://cdn.doll.example/img/bear.png", "http://cdn.doll.example/doll/activity/event.html");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(w.isShowing());
        assertEquals("来抓娃娃", w.title);
        assertEquals("http://cdn.doll.example/doll/activity/event.html", w.url);
    }

    /** goActivity opens the named screen; showMarket and the review dialog lead to the market or the reward page. */
    @Test
    public void screensMarketAndReviewDialog() {
        WebInterface js = game();
        // goActivity takes a fully qualified class name and starts that screen.
        js.goActivity(InviteActivity.class.getName());
        assertEquals(InviteActivity.class.getName(), nextStarted(page).getComponent().getClassName());
        js.showMarket();
        assertEquals(MARKET, nextStarted(page).getDataString());
        js.showMarket("com.example.other");
        assertEquals("market://details?id=com.example.other", nextStarted(page).getDataString());
        js.showHaoPingDialog();
        AlertDialog d = dialog("去给”必中娃娃“来个好评呗，好评成功后会随机赠送5-80娃娃币奖励~");
        // The positive button leads to the store page for this app. The negative button, pressed
        // after the dialog is shown again, opens the reward-claim screen instead.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(MARKET, nextStarted(page).getDataString());
        js.showHaoPingDialog();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals(HaoPingBuLingActivity.class.getName(), nextStarted(page).getComponent().getClassName());
    }

    /** The reward-claim page: its example pictures, its QQ group link and the market chosen by the channel. */
    @Test
    public void haoPingBuLingOpensQQAndMarketByChannel() {
        final HaoPingBuLingActivity a = start(HaoPingBuLingActivity.class);
        // The two example images load asynchronously. The clicks wait until both ImageViews hold a
        // drawable.
        waitFor(new Condition() {
            public boolean holds() {
                return ((ImageView) a.findViewById(R.id.center_image)).getDrawable() != null
                        && ((ImageView) a.findViewById(R.id.pingjia_image)).getDrawable() != null;
            }
        });
        a.findViewById(R.id.jiaqun).performClick();
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=123456789", nextStarted(a).getDataString());
        a.findViewById(R.id.tohaoping).performClick();
        Intent market = nextStarted(a);
        assertEquals(MARKET, market.getDataString());
        // The store intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Writes a channel value into the installed package's metadata. After that, the same
        // button sends the same URI to one fixed component instead of leaving the choice to the
        // system.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName())
                .applicationInfo.metaData.putString("UMENG_CHANNEL", "xiaomi");
        a.findViewById(R.id.tohaoping).performClick();
        market = nextStarted(a);
        assertEquals(MARKET, market.getDataString());
        assertEquals("com.tencent.pangu.link.LinkProxyActivity", market.getComponent().getClassName());
    }

    /** 提取记录's and 领福利's review buttons open the upload page that the stand-in serves, with the bridge. */
    @Test
    public void reviewButtonsOpenTheUploadPage() throws Exception {
        signIn();
        // Both screens give their top-right button the same behaviour, so every check runs once
        // for each.
        for (Class<? extends Activity> c : Arrays.asList(PickUpActivity.class, WelfareCodeActivity.class)) {
            Activity a = start(c);
            a.findViewById(R.id.btnTopRightText).performClick();
            Intent next = nextStarted(a);
            assertEquals(UploadImgActivity.class.getName(), next.getComponent().getClassName());
            // Starts the intent the button produced as a real activity, so web points at the
            // upload page's WebView.
            bridge(UploadImgActivity.class, R.id.webView, next);
            assertEquals("http://doll.example/doll/activity/haoping.html", shadowOf(web).getLastLoadedUrl());
            // fetch downloads the loaded URL directly, which shows that the server serves that
            // page with this heading.
            assertTrue(fetch(shadowOf(web).getLastLoadedUrl()).contains("<h3>好评有奖</h3>"));
        }
    }

    /** The review page's dialogs: upload again clears the picture; giving up the cash runs the page's showapply2. */
    @Test
    public void reviewPageDialogs() {
        WebInterface js = review();
        assertEquals("http://cdn.doll.example/doll/activity/event.html", shadowOf(web).getLastLoadedUrl());
        // Setting original_pic01 means showAgainDialog(0) has a picture to offer; confirming the
        // dialog empties that same key.
        js.setString("original_pic01", "http://cdn.doll.example/up/1.png");
        js.showAgainDialog(0);
        dialog("图片已上传,是否重新上传？~").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's effect runs through the main looper, so the looper is idled before the
        // value is read back.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", js.getStringByKey("original_pic01"));
        js.showTishiDialog();
        dialog("您未填写收款信息，默认您放弃现金奖励").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button makes the WebView evaluate javascript:showapply2(), which is
        // recorded as the last loaded URL.
        assertEquals("javascript:showapply2()", shadowOf(web).getLastLoadedUrl());
    }

    /** showapply wants both screenshots, then sends the mail request; the stand-in server logs it. */
    @Test
    public void applySendsMailRequest() throws Exception {
        final WebInterface js = review();
        // showapply reads username, both picture keys and qqid from the values that the bridge
        // stores.
        js.setString("username", "200501");
        js.setString("original_pic01", "p1.png");
        // With only the first picture set, the call stops at a toast.
        js.showapply();
        assertEquals("请先上传截图", ShadowToast.getTextOfLatestToast());
        js.setString("original_pic02", "p2.png");
        js.setString("qqid", "mail-t5-check");
        js.showapply();
        // The request finishes asynchronously. The app empties original_pic01 after it, so the
        // test uses that as the sign that the call is done.
        waitFor(new Condition() {
            public boolean holds() {
                return js.getStringByKey("original_pic01").isEmpty();
            }
        });
        // Reads the server's access log, relative to the working directory. The regex needs a POST
        // to /sendmail/send whose query holds id:200501, then p1.png, p2.png and the qqid in that
        // order, answered with 200. The (?s) flag lets .* run across lines.
        String log = new String(Files.readAllBytes(Paths.get("target/stub-server/server.log")), "UTF-8");
        assertTrue(log.matches("(?s).*\"POST /sendmail/send\\?account=[^\"]*&content=id:200501[^\"]*p1.png[^\"]*p2.png[^\"]*mail-t5-check[^\"]*\" 200.*"));
    }
}
