/*
 * Robolectric tests of shipping dolls from the backpack: the address form SuppleAddressActivity
 * with its validation and postage refusal, the shipment list PickUpActivity and the courier
 * timeline KuaiDiActivity. Tests chain screens by taking the intent a click started (nextStarted)
 * and starting the next activity with it, so extras such as the doll list and courier code arrive
 * as the app set them. fill writes the three text fields, and pickCity drives the area picker
 * dialog. shipment finds a pickup row by one of its texts. Delayed prompts on the timeline page
 * are reached by advancing the main looper by one second.
 */
package com.ralritec.supers.wawa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.ralritec.supers.wawa.activity.BackageDollsActivity;
import com.ralritec.supers.wawa.activity.KuaiDiActivity;
import com.ralritec.supers.wawa.activity.PayInfoActivity;
import com.ralritec.supers.wawa.activity.PickUpActivity;
import com.ralritec.supers.wawa.activity.SuppleAddressActivity;
import com.ralritec.supers.wawa.city.ScrollerNumberPicker;
import com.ralritec.supers.wawa.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShippingTest extends AppTest {
    /**
     * A JSON array holding one doll with num 1, passed as the dolls extra so the form can be
     * opened without going through the backpack screen.
     */
    private static final String BOB_RABBIT = "[{\"wawa_id\":2,\"content\":\"粉色兔兔\",\"wawa_pic\":\"doll_rabbit.png\",\"num\":1}]";

    /** All the backpack is shipped (over TLS) to the address given; the shipment is listed and the address kept. */
    @Test
    public void shipsBackpackAndKeepsAddress() {
        // The token is set directly instead of through signIn, and this account's backpack is what
        // the form's detail text lists.
        PreferenceUtils.setPrefString(app(), "userToken", "tok-t3-ship");
        BackageDollsActivity b = start(BackageDollsActivity.class);
        // The backpack grid is fetched first, so the ship-all click acts on a loaded list.
        rows(b, R.id.rvDollAtlas);
        b.findViewById(R.id.btnallPost).performClick();
        // form is kept and later used to reopen the form, which must then show the saved address.
        Intent form = nextStarted(b);
        SuppleAddressActivity a = start(SuppleAddressActivity.class, form);
        // Each doll line is the name, five spaces, X and the count, followed by a newline.
        assertEquals("黄色小鸭     X1\n棕色小熊     X1\n", text(a, R.id.detail));
        fill(a, "张三", "13800138000", "人民路1号");
        // The chosen area reads province, city and district joined with no separator.
        pickCity(a, "湖南省", "长沙市", "岳麓区");
        assertEquals("湖南省长沙市岳麓区", text(a, R.id.citypickerd));
        final SuppleAddressActivity order = a;
        // Only the order click and the check that PickUpActivity started run under unreachable
        // with "http"; the toast and finishing are checked after it returns.
        unreachable(new Runnable() {
            public void run() {
                order.findViewById(R.id.order).performClick();
                assertEquals(PickUpActivity.class.getName(), nextStarted(order).getComponent().getClassName());
            }
        }, "http");
        toast("提取成功");
        // A successful order finishes the form.
        assertTrue(a.isFinishing());

        PickUpActivity p = start(PickUpActivity.class);
        // subList(0, 2) keeps only the doll summary and the status, so further texts in the row
        // don't affect the test.
        assertEquals(asList("黄色小鸭X1，棕色小熊X1", "发货审核中……"), texts(row(rows(p, R.id.pickuplist), 0)).subList(0, 2));
        // A new form from the same intent comes pre-filled, in the order name, phone, area,
        // street.
        a = start(SuppleAddressActivity.class, form);
        assertEquals(asList("张三", "13800138000", "湖南省长沙市岳麓区", "人民路1号"), asList(text(a, R.id.et_name_setSite),
                text(a, R.id.et_phone), text(a, R.id.citypickerd), text(a, R.id.et_dt_addr)));
    }

    /** The form names the first mistake and sends nothing: no name, a short number, no city, no address. */
    @Test
    public void addressFormNamesEachMistake() {
        // Checks run as name, phone, city, address, and only the first failure is reported: with a
        // 5-digit phone the phone message shows even though the address is empty too.
        SuppleAddressActivity a = start(SuppleAddressActivity.class,
                new Intent(app(), SuppleAddressActivity.class).putExtra("dolls", BOB_RABBIT));
        a.findViewById(R.id.order).performClick();
        toast("请准确填写收件人信息");
        fill(a, "张三", "12345", "");
        a.findViewById(R.id.order).performClick();
        toast("请准确填写联系号码");
        fill(a, "张三", "13800138000", "");
        a.findViewById(R.id.order).performClick();
        toast("请准确选择城市信息");
        // pickCity with no names confirms the picker's first entries, which is enough to pass the
        // city check.
        pickCity(a);
        a.findViewById(R.id.order).performClick();
        toast("请填写详细地址");
        // No click got past validation, so nothing was started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** An order that can't be sent says to check the network and stays; one doll without coins for postage: the
     * refusal offers a recharge. Neither keeps the address. */
    @Test
    public void postageShortfallOffersRecharge() {
        PreferenceUtils.setPrefString(app(), "userToken", "tok-100002-bob");
        final SuppleAddressActivity a = start(SuppleAddressActivity.class,
                new Intent(app(), SuppleAddressActivity.class).putExtra("dolls", BOB_RABBIT));
        fill(a, "李四", "13900139000", "解放路2号");
        pickCity(a);
        // The first order click runs under unreachable with no host given; the failure must
        // produce only the network toast, leave the form open and start nothing.
        unreachable(new Runnable() {
            public void run() {
                a.findViewById(R.id.order).performClick();
                toast("请检查您的网络状况");
            }
        });
        assertFalse(a.isFinishing());
        assertNull(shadowOf(a).getNextStartedActivity());
        // The same filled form is sent again outside unreachable; this time the refusal is an
        // AlertDialog, which the test waits for.
        a.findViewById(R.id.order).performClick();
        waitFor(new Condition() {
            public boolean holds() {
                return ShadowAlertDialog.getLatestAlertDialog() != null;
            }
        });
        // The negative button is the recharge choice: it starts PayInfoActivity while the form
        // stays open.
        answer("充值币不足抵扣邮费,提取两个及以上包邮,您可选择直接充值邮费或继续抓取娃娃", BUTTON_NEGATIVE);
        assertEquals(PayInfoActivity.class.getName(), nextStarted(a).getComponent().getClassName());
        assertFalse(a.isFinishing());
        // pick_name is the preference checked for a saved name; empty means neither attempt stored
        // it.
        assertEquals("", PreferenceUtils.getPrefString(app(), "pick_name", ""));
    }

    /** A delivered shipment opens its timeline and a review prompt that leads to the market. */
    @Test
    public void deliveredShipmentShowsTimelineAndReviewPrompt() {
        signIn();
        PickUpActivity p = start(PickUpActivity.class);
        // A shipment still under review only shows a toast and starts nothing.
        shipment(p, "发货审核中……").performClick();
        toast("发货订单正在系统审核中，48小时内进行配货，请耐心等候");
        // The row text carries the courier and the number; the click passes a courier code in the
        // kuaidi extra, shunfeng for this one.
        shipment(p, "已发货   顺丰：SF1234567890").performClick();
        Intent track = nextStarted(p);
        assertEquals("shunfeng", track.getStringExtra("kuaidi"));
        KuaiDiActivity k = start(KuaiDiActivity.class, track);
        AdapterView<?> steps = rows(k, R.id.lv);
        // Four steps, with row 0 holding the signed-for step, its place and text first and then
        // its time.
        assertEquals(4, steps.getCount());
        assertEquals(asList("[上海市] 已签收，签收人：本人", "2024-03-03 15:20:00"), texts(row(steps, 0)));
        // The review prompt shows after a delay, so the main looper is advanced by one second to
        // bring it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer("您的娃娃已安全送达，么么哒……去给个好评呗", BUTTON_POSITIVE);
        // The positive button starts an ACTION_VIEW intent on the market page for this app's
        // package.
        Intent market = nextStarted(k);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=com.ralritec.supers.wawa", market.getDataString());
    }

    /** An unknown tracking number still opens the page, with no steps and the in-transit prompt; a page left
     * within its first second shows no prompt. */
    @Test
    public void unknownTrackingNumberShowsInTransitPrompt() {
        signIn();
        PickUpActivity p = start(PickUpActivity.class);
        shipment(p, "已发货   圆通：YT0000000000").performClick();
        Intent track = nextStarted(p);
        // The raw tracking number is passed on in kuaidinum.
        assertEquals("YT0000000000", track.getStringExtra("kuaidinum"));
        KuaiDiActivity k = start(KuaiDiActivity.class, track);
        // For an unknown number no adapter is set at all, not even an empty one.
        assertNull(((AdapterView<?>) k.findViewById(R.id.lv)).getAdapter());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        answer("快递正在把您的娃娃加急运送中……去给必中娃娃来个好评呗", BUTTON_POSITIVE);
        // Counts the dialogs shown so far, then opens another page and finishes it at once; after
        // a further second no new dialog may appear, so the delayed prompt must be dropped once
        // the page finishes.
        int shown = ShadowDialog.getShownDialogs().size();
        start(KuaiDiActivity.class, track).finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    /**
     * Scans the rows in order and returns the first one with an element equal to status; if none
     * has one, it throws an AssertionError carrying the status, failing the test.
     */
    private static View shipment(Activity p, String status) {
        AdapterView<?> list = rows(p, R.id.pickuplist);
        for (int i = 0; i < list.getCount(); i++) {
            View r = row(list, i);
            if (texts(r).contains(status)) return r;
        }
        throw new AssertionError(status);
    }

    /**
     * All three fields are set on each call, so passing an empty string clears earlier input; the
     * area is set only through pickCity.
     */
    private static void fill(Activity a, String name, String phone, String address) {
        ((EditText) a.findViewById(R.id.et_name_setSite)).setText(name);
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) a.findViewById(R.id.et_dt_addr)).setText(address);
    }

    /** Opens the area picker and confirms its first province, city and area. */
    /** Opens the picker, turns each wheel (province, city, area) to the name given, or leaves it first, and takes it. */
    private static void pickCity(Activity a, String... names) {
        // Clicking the area field opens the picker, which is then taken as the latest dialog.
        a.findViewById(R.id.citypickerd).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        int[] wheels = {R.id.province, R.id.city, R.id.couny};
        // Wheels past names.length are left as they open, and the wheels are turned in order, so
        // the city wheel is searched only after the province is set.
        for (int w = 0; w < names.length; w++) {
            ScrollerNumberPicker p = (ScrollerNumberPicker) d.findViewById(wheels[w]);
            // Calls setDefault with 0, 1, 2 and so on until the wheel's selected text equals the
            // name, stopping after 50 tries without failing here; a wheel that never matches shows
            // up later as a wrong area text.
            for (int i = 0; i < 50 && !names[w].equals(p.getSelectedText()); i++) p.setDefault(i);
        }
        // Clicking this layout confirms the choice, which the form then shows in citypickerd.
        d.findViewById(R.id.addressdialog_linearlayout).performClick();
    }
}
