/*
 * Calls the web bridge from local pages opened by WebActivityTest.open and checks what each bridge
 * method answers or shows. Page.result gives a call's result, and Page.call gives the whole
 * answer, whose "result" key may be absent. Page.fn records the callbacks a method invokes, and
 * the checks read them with last() and calls(). Tests often settle the phone so that posted work
 * runs before Robolectric's shadows are read.
 */
package com.bratavex.merchant.dev.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bratavex.merchant.dev.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import host.Page;
import host.Phone;

import static com.bratavex.merchant.dev.web.WebActivityTest.open;
import static com.bratavex.merchant.dev.web.WebActivityTest.pageOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bridge as pages call it: device and header, cache, dialogs, broadcasts, phone call. */
@RunWith(RobolectricTestRunner.class)
public class MyJavascriptInterfaceTest {

    private static JSONObject json(String text) throws Exception {
        return new JSONObject(text);
    }

    @Test
    public void deviceUserBarHeightsAndTheRequestHeader() throws Exception {
        Phone phone = new Phone();
        Page page = pageOf(open(phone, "a"));
        JSONObject device = (JSONObject) page.result("deviceInfo");
        assertEquals("Android", device.getString("deviceType"));
        assertEquals(Build.VERSION.SDK_INT, device.getInt("sysVersion"));
        assertFalse(page.call("userInfo").has("result")); // nothing stores a user (README)
        int status = (Integer) page.result("statusBarHeight");
        assertTrue(status > 0);
        // The navigation bar height must equal the status bar height plus 48, so a change in
        // either value breaks this check.
        assertEquals(48 + status, page.result("navigationBarHeight"));

        // Before any cache is set, the header carries an empty token and no cityCode. The setCache
        // calls under global.token and global.city are what fill them in.
        JSONObject header = json((String) page.result("getHeaderStr"));
        assertEquals("", header.getString("token"));
        assertFalse(header.has("cityCode"));
        page.result("setCache", "global.token", "{\"token\":\"t-42\"}");
        page.result("setCache", "global.city", "{\"cityName\":\"西湖区\",\"cityCode\":\"330106\"}");
        header = json((String) page.result("getHeaderStr"));
        assertEquals("t-42", header.getString("token"));
        assertEquals("330106", header.getString("cityCode"));
        assertEquals("Android", header.getString("sysType"));
    }

    @Test
    public void theCacheKeepsAPageValueUntilRemoved() throws Exception {
        Phone phone = new Phone();
        // The value is written in one app run and read in the next, after phone.close(), so it has
        // to outlast the activity and the phone instance.
        pageOf(open(phone, "a")).result("setCache", "cart", "{\"n\":2}");
        phone.close();
        phone = new Phone(); // the app starts again
        Page page = pageOf(open(phone, "b"));
        assertEquals("{\"n\":2}", page.result("getCache", "cart"));
        page.result("removeCache", "cart");
        // After removeCache the answer has no result key at all, not an empty one.
        assertFalse(page.call("getCache", "cart").has("result"));
    }

    @Test
    public void confirmAnswersConfirmOrCancelAndAlertHasOneButton() throws Exception {
        Phone phone = new Phone();
        Activity act = open(phone, "a");
        Page page = pageOf(act);
        // ok and no are reused for both confirm calls, so the later check that ok has exactly one
        // call shows that the cancel press did not reach it.
        Page.Fn ok = page.fn(), no = page.fn();
        page.result("confirm", json("{\"title\":\"删除\",\"message\":\"删除这件商品？\"}"), ok, no);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("删除这件商品？", ((TextView) dialog.findViewById(R.id.confirm_txtContent)).getText().toString());
        dialog.findViewById(R.id.confirm_btnConfirm).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("[\"confirm\"]", ok.last().toString());

        // An empty argument falls back to the app's dlg_title string for the title.
        page.result("confirm", json("{}"), ok, no);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(act.getString(R.string.dlg_title), ((TextView) dialog.findViewById(R.id.confirm_txtTitle)).getText().toString());
        dialog.findViewById(R.id.confirm_btnCancel).performClick();
        assertEquals("[\"cancel\"]", no.last().toString());
        assertEquals(1, ok.calls().size());

        Page.Fn seen = page.fn();
        page.result("alert", json("{\"message\":\"已保存\"}"), seen);
        dialog = ShadowDialog.getLatestDialog();
        // alert reuses the confirm dialog layout, with the cancel button gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_btnCancel).getVisibility());
        dialog.findViewById(R.id.confirm_btnConfirm).performClick();
        assertEquals("[\"confirm\"]", seen.last().toString());
    }

    @Test
    public void toastLoadingLayerAndActionSheet() throws Exception {
        Phone phone = new Phone();
        Activity act = open(phone, "a");
        Page page = pageOf(act);
        page.result("showInfoMessage", "已加入购物车");
        phone.settle();
        assertEquals("已加入购物车", ShadowToast.getTextOfLatestToast());

        page.result("showLoading", "提交中");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals("提交中", ((TextView) loading.findViewById(R.id.loading_txtMessage)).getText().toString());
        page.result("closeLoading");
        assertFalse(loading.isShowing());

        Page.Fn layerOk = page.fn();
        // width and height are fractions, and path is the address that the layer's own web view
        // loads, which is read from the dialog's decor view.
        page.result("showLayer", json("{\"width\":0.8,\"height\":0.6,\"path\":\"http://localhost:8360/layer\"}"), layerOk);
        Dialog layer = ShadowDialog.getLatestDialog();
        assertEquals("http://localhost:8360/layer", Phone.webViews(layer.getWindow().getDecorView()).get(0).getUrl());
        layer.findViewById(R.id.web_btnConfirm).performClick();
        assertFalse(layer.isShowing());
        assertEquals("[\"confirm\"]", layerOk.last().toString());

        Page.Fn chosen = page.fn();
        page.result("actionSheet", json("{\"title\":\"分享到\",\"buttons\":[{\"text\":\"微信\",\"id\":\"wx\"},{\"text\":\"微博\",\"id\":\"wb\",\"color\":\"#ff0000\"}]}"), chosen);
        // The action sheet is a PopupWindow rather than a Dialog, so it is found through the
        // application's shadow.
        PopupWindow sheet = shadowOf(phone.app).getLatestPopupWindow();
        assertTrue(sheet.isShowing());
        // The test knows the sheet's buttons only by their text, so find walks the popup's views
        // to reach one.
        TextView weibo = find(sheet.getContentView(), "微博");
        weibo.performClick();
        // A press answers with the button's id, not its text.
        assertEquals("[\"wb\"]", chosen.last().toString());
        page.result("closeActionSheet");
        phone.settle();
        assertFalse(sheet.isShowing());
        assertEquals("[]", chosen.last().toString()); // closing tells the page too
    }

    /**
     * Depth-first search of the view tree for the first TextView whose text equals the given text
     * exactly. It returns null when nothing matches, so a caller that clicks the result would then
     * throw.
     */
    private static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aPageHearsTheGroupItRegisteredFromAnotherPage() throws Exception {
        Phone phone = new Phone();
        Page list = pageOf(open(phone, "list"));
        Page.Fn cart = list.fn();
        // group_id is a list, so one registration can name several groups. The callback stays with
        // the list page while the detail window opens on top of it.
        list.result("registerBroadcast", json("{\"group_id\":[\"cart.changed\"]}"), cart);
        Page detail = pageOf(open(phone, "detail"));

        detail.result("sendBroadcast", "cart.changed", json("{\"n\":3}"));
        phone.settle();
        assertEquals("[\"cart.changed\",{\"n\":3}]", cart.last().toString());
        // A group nobody registered reaches no one, and a send without data answers with the group
        // name alone. So the count ends at 2, and the last call holds one argument.
        detail.result("sendBroadcast", "order.paid");
        detail.result("sendBroadcast", "cart.changed");
        phone.settle();
        assertEquals("[\"cart.changed\"]", cart.last().toString());
        assertEquals(2, cart.calls().size());
    }

    @Test
    public void phoneCallAsksForThePermissionThenCalls() throws Exception {
        Phone phone = new Phone();
        Activity act = open(phone, "a");
        Page page = pageOf(act);
        page.result("phoneCall", json("{\"number\":\"10086\"}"));
        ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
        // The bridge asks for the permission with request code 2004, and the answer below is fed
        // back under the same code.
        assertEquals(2004, asked.requestCode);
        assertEquals(Manifest.permission.CALL_PHONE, asked.requestedPermissions[0]);
        // Drains every started activity, so a call intent started before the answer would fail the
        // check.
        for (Intent next; (next = shadowOf(phone.app).getNextStartedActivity()) != null; ) {
            assertFalse(Intent.ACTION_CALL.equals(next.getAction())); // no call yet
        }
        // The denial is delivered by hand, because Robolectric shows no permission dialog; it must
        // end in a toast.
        act.onRequestPermissionsResult(2004, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        phone.settle();
        assertEquals("您没有拨打电话权限，请去权限管理中心开启", ShadowToast.getTextOfLatestToast());

        shadowOf(phone.app).grantPermissions(Manifest.permission.CALL_PHONE);
        page.result("phoneCall", json("{\"number\":\"10086\"}"));
        Intent call = shadowOf(phone.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:10086", call.getDataString());
    }
}
