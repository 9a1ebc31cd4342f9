package com.ralritec.supers.wawa;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.ralritec.supers.wawa.activity.InfoWebActivity;
import com.ralritec.supers.wawa.activity.MyCoinActivity;
import com.ralritec.supers.wawa.activity.PayActivity;
import com.ralritec.supers.wawa.activity.PayInfoActivity;
import com.ralritec.supers.wawa.activity.SettingActivity;
import com.ralritec.supers.wawa.activity.ShareInviteActivity;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The account, recharge, coin records and the stored invite code, as user 200201 of data.json (3000 paid + 850 gift coins). */
public class AccountTest extends AppTest {
    @Override
    protected void signIn() {
        PreferenceUtils.setPrefString(app(), "userToken", "tok-t2-200201");
    }

    static void waitText(final Activity a, final int id, final String text) {
        waitFor(new Condition() {
            public boolean holds() {
                return ((TextView) a.findViewById(id)).getText().toString().equals(text);
            }
        });
    }

    static GridView grid(Activity a, int id) {
        final GridView g = (GridView) a.findViewById(id);
        waitFor(new Condition() {
            public boolean holds() {
                return g.getAdapter() != null;
            }
        });
        return g;
    }

    static List<String> row(GridView g, int i) {
        return texts(g.getAdapter().getView(i, null, g));
    }

    /** Settings shows and saves the account reply (fetched over TLS); later screens show the saved account at once. */
    @Test
    public void accountIsSavedAndShown() {
        signIn();
        final SettingActivity[] over = new SettingActivity[1];
        unreachable(new Runnable() {
            public void run() {
                waitText(over[0] = start(SettingActivity.class), R.id.tvUserName, "小T");
            }
        }, "http");
        SettingActivity s = over[0];
        assertTrue(text(s, R.id.tvUserID).contains("200201"));
        assertEquals(View.GONE, s.findViewById(R.id.aDkey).getVisibility());
        assertEquals("http://cdn.doll.example/img/avatar_t2.png", PreferenceUtils.getPrefString(app(), "headimg", ""));
        s = Robolectric.buildActivity(SettingActivity.class).create().get();
        assertEquals("ID：200201", text(s, R.id.tvUserID));
        assertEquals(View.VISIBLE, s.findViewById(R.id.aDkey).getVisibility());
        MyCoinActivity c = Robolectric.buildActivity(MyCoinActivity.class).create().get();
        assertEquals(Arrays.asList("38", "充值币：30", "赠送币：8"),
                Arrays.asList(text(c, R.id.tvMyCoin), text(c, R.id.chongzhibi), text(c, R.id.zengsongbi)));
        assertEquals("38", text(Robolectric.buildActivity(PayInfoActivity.class).create().get(), R.id.wwjpay_tv_minecoin2));
    }

    /** The records with signed amounts and the account's coins; 娃娃币说明 opens the asset page; recharge opens PayInfo. */
    @Test
    public void coinRecordsAndTheirLinks() {
        signIn();
        MyCoinActivity c = start(MyCoinActivity.class);
        waitText(c, R.id.tvMyCoin, "38");
        GridView g = grid(c, R.id.refreshView);
        assertEquals(Arrays.asList("开启木宝箱", "2024-03-02 09:30:00", "-5"), row(g, 0));
        assertEquals(Arrays.asList("充值", "2024-03-01 09:00:00", "+30"), row(g, 1));
        c.findViewById(R.id.btnTopRight2).performClick();
        Intent info = nextStarted(c);
        InfoWebActivity w = start(InfoWebActivity.class, info);
        assertTrue(texts(w).contains("娃娃币说明"));
        assertEquals("file:///android_asset/wawabi.html", shadowOf((WebView) w.findViewById(R.id.webView)).getLastLoadedUrl());
        c.findViewById(R.id.llRecharge).performClick();
        assertEquals(PayInfoActivity.class.getName(), nextStarted(c).getComponent().getClassName());
    }

    /** Packages listed; a tap orders the package with the chosen way (WeChat by default) and PayActivity loads its page,
     * which a pause does not end. */
    @Test
    public void rechargeOpensThePayPageOfTheChosenWay() throws Exception {
        signIn();
        PayInfoActivity p = start(PayInfoActivity.class);
        GridView g = grid(p, R.id.wwjpay_rv_lists2);
        assertEquals(Arrays.asList("60金币", "￥6.0"), row(g, 0));
        assertEquals(Arrays.asList("300+30金币", "多送30金币", "￥30.0"), row(g, 1));
        assertEquals(Arrays.asList("10+20金币", "当日限购次数1", "￥1.0"), row(g, 3));
        assertTrue(payPage(p, g, 0).contains("金额：￥6.0</p><p>支付方式：wechat"));
        p.findViewById(R.id.order_zhifubao).performClick();
        assertTrue(payPage(p, g, 1).contains("金额：￥30.0</p><p>支付方式：alipay"));
        g.getAdapter().getView(0, null, g).findViewById(R.id.shortpay_recyitem_rl_info).performClick();
        ActivityController<PayActivity> pay = Robolectric.buildActivity(PayActivity.class, nextStarted(p)).setup();
        pay.pause(); // off to the payment app and back: the page is still there
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        pay.resume();
        assertFalse(shadowOf(pay.get().wv).wasDestroyCalled());
    }

    private String payPage(PayInfoActivity p, GridView g, int i) throws Exception {
        g.getAdapter().getView(i, null, g).findViewById(R.id.shortpay_recyitem_rl_info).performClick();
        Intent next = nextStarted(p);
        String url = next.getStringExtra("url");
        assertEquals(url, shadowOf(start(PayActivity.class, next).wv).getLastLoadedUrl());
        return fetch(url);
    }

    /** The share screen opens right after a start with the code MyApp stored, and with the account's once saved. */
    @Test
    public void shareScreenShowsTheStoredInviteCode() {
        signIn();
        assertEquals("888888", text(start(ShareInviteActivity.class), R.id.tvUserID));
        waitText(start(SettingActivity.class), R.id.tvUserName, "小T");
        assertEquals("200201", text(start(ShareInviteActivity.class), R.id.tvUserID));
    }
}
