/*
 * Tests the address list, opened in make-order mode, and the add and edit form, with Host logging
 * a user in and ShopServer holding the addresses that kept() reads back. Each form is built from
 * the intent the list started. pick walks the region popup one level at a time, waiting for each
 * level's reply. saveAndReturn hands the form's clear-top intent back to the open list through
 * newIntent, as the platform would when it reuses that list, so the list reloads. Rows on screen
 * are compared with the adapter's AddressBean items and with the server's stored JSON.
 */
package com.miveza.main.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.miveza.entity.AddressBean;
import com.miveza.entity.CityBean;
import com.miveza.main.Host;
import com.miveza.main.R;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.ShopServer;
import server.User;

/** The address list (opened by the order screen to pick one) and the address form. */
@RunWith(RobolectricTestRunner.class)
public class AddressesTest {
    /**
     * Started activities and popup windows are read from the application's shadow, so this context
     * is shared by every lookup.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Host.prepare();
    }

    @After
    public void tearDown() {
        Host.finish();
    }

    /**
     * Opens the list with the make-order type; in this mode tapping a row returns that address as
     * the result, as the second test checks.
     */
    private ActivityController<AddressManagerActivity> openList() {
        Intent intent = new Intent(app, AddressManagerActivity.class)
                .putExtra(AddressManagerActivity.BUNDLE_KEY_TYPE, AddressManagerActivity.TYPE_MAKE_ODER);
        return Robolectric.buildActivity(AddressManagerActivity.class, intent).setup();
    }

    /**
     * Takes the next started intent, which must target the form, and builds the form from it so
     * any extras the list put in reach the form.
     */
    private AddAddressActivity nextForm() {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(AddAddressActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(AddAddressActivity.class, next).setup().get();
    }

    /** Picks the named entry of the region popup once the level whose first entry has that code is shown. */
    private void pick(String firstCode, String name) {
        // Polls until the latest popup is showing the city list and its first entry has the
        // expected code; each level's entries arrive from a request, and the first code is what
        // tells one level from the one before.
        Host.await(() -> {
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            ListView list = popup == null ? null : popup.getContentView().findViewById(R.id.get_city_list);
            return popup != null && popup.isShowing() && list.getAdapter() != null
                    && ((CityBean) list.getAdapter().getItem(0)).getCode().equals(firstCode);
        });
        // Clicks the first entry whose area name matches, by its position.
        ListView list = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.get_city_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((CityBean) list.getAdapter().getItem(i)).getArea().equals(name)) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // Reached only when the shown level has no entry with that name.
        throw new AssertionError("no " + name);
    }

    /** Saves the form and goes back to the list as the form does (the list reloads). */
    private void saveAndReturn(AddAddressActivity form, ActivityController<AddressManagerActivity> list) {
        // Clears earlier toasts so that only this save's reply can satisfy the wait below.
        ShadowToast.reset();
        form.findViewById(R.id.ok).performClick();
        Host.await(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(AddressManagerActivity.class.getName(), back.getComponent().getClassName());
        // The form sends the list intent with CLEAR_TOP; passing it to the existing controller
        // through newIntent stands in for the platform reusing that list.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        list.newIntent(back);
    }

    @Test
    public void addedAddressIsListedEditedMadeDefaultAndDeleted() {
        User user = Host.logIn("13900000018");
        ActivityController<AddressManagerActivity> list = openList();
        ListView rows = list.get().findViewById(R.id.list);

        list.get().findViewById(R.id.tv_add_address).performClick();
        AddAddressActivity form = nextForm();
        ((EditText) form.findViewById(R.id.addressname)).setText("张三");
        ((EditText) form.findViewById(R.id.addressphone)).setText("13900000018");
        ((EditText) form.findViewById(R.id.addressdetail)).setText("建国路88号1单元");
        // Opens the region popup; the three picks below choose province, city and district, each
        // waiting for its own level to load.
        form.findViewById(R.id.addresscity).performClick();
        pick("110000", "北京市");
        pick("110100", "北京市");
        pick("110105", "海淀区");
        // The field shows the three picked names joined with no separator.
        assertEquals("北京市北京市海淀区", ((TextView) form.findViewById(R.id.addresscity)).getText().toString());
        saveAndReturn(form, list);
        // After newIntent the list reloads from the server, and a single row means the save
        // reached the server once.
        Host.await(() -> rows.getAdapter().getCount() == 1);

        AddressBean row = (AddressBean) rows.getAdapter().getItem(0);
        assertEquals("张三", row.getRealname());
        // The saved area id is the chosen district's own code, 110108, not 110105, the level's
        // first code that pick waited on.
        assertEquals("110108", row.getAreaid());
        // The server copy is tied to the logged-in user's id and keeps the district name in its
        // area field.
        JSONObject kept = kept(user).get(0);
        assertEquals(user.id, kept.getString("userid"));
        assertEquals("海淀区", kept.getString("area"));

        // edit: the form opens filled in and saves through pudAddress
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.tv_edit).performClick();
        AddAddressActivity edit = nextForm();
        assertEquals("张三", ((EditText) edit.findViewById(R.id.addressname)).getText().toString());
        ((EditText) edit.findViewById(R.id.addressname)).setText("李四");
        saveAndReturn(edit, list);
        Host.await(() -> "李四".equals(((AddressBean) rows.getAdapter().getItem(0)).getRealname()));
        // Saving the edited form changes the existing address instead of adding a second one.
        assertEquals(1, kept(user).size());

        // Ticking the row's checkbox makes the address the default, in both the adapter row and
        // the server copy.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.address_select).performClick();
        Host.await(() -> ((AddressBean) rows.getAdapter().getItem(0)).getIsdefault() == 1);
        assertEquals(1, kept(user).get(0).getIntValue("isdefault"));

        // Deleting empties both the list and the server's addresses for this user.
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.delete).performClick();
        Host.await(() -> rows.getAdapter().getCount() == 0);
        assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(kept(user).isEmpty());
    }

    @Test
    public void aRefusedDefaultStaysUntickedAndPickingAnAddressReturnsIt() {
        User user = Host.logIn("13900000018");
        // Seeds one non-default address straight into server state, so the list has a row without
        // going through the form.
        JSONObject address = new JSONObject();
        address.put("id", ShopServer.state().nextId());
        address.put("userid", user.id);
        address.put("realname", "张三");
        address.put("mobile", "13900000018");
        address.put("address", "建国路88号");
        address.put("isdefault", 0);
        ShopServer.state().addresses.add(address);
        AddressManagerActivity list = openList().get();
        ListView rows = list.findViewById(R.id.list);
        Host.await(() -> rows.getAdapter().getCount() == 1);

        // Only the next default request fails, with status 400 and the message the toast must then
        // show.
        ShopServer.failNext("/api/address/defaultAddress", 400, "设置失败");
        // Measuring and laying out the list creates real child rows, so the checkbox clicked is
        // one that is attached to the list.
        rows.measure(480, 800);
        rows.layout(0, 0, 480, 800);
        CheckBox box = rows.getChildAt(0).findViewById(R.id.address_select);
        box.performClick();
        Host.await(() -> "设置失败".equals(ShadowToast.getTextOfLatestToast()));
        // Lays the list out again so that any rebinding of the row after the refusal is applied
        // before the checkbox is read.
        rows.layout(0, 0, 480, 800);
        assertFalse(box.isChecked());

        // In make-order mode, tapping the row body finishes the list with RESULT_OK and the
        // address as the serializable extra "address".
        rows.getAdapter().getView(0, null, rows).findViewById(R.id.itemclick).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        AddressBean picked = (AddressBean) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals(address.getString("id"), picked.getId());
    }

    @Test
    public void formRefusesAnEmptyNamePhoneOrStreet() {
        // Every refusal is local: no save request is made, so the server keeps no address for the
        // user.
        User user = Host.logIn("13900000018");
        AddAddressActivity form = Robolectric.buildActivity(AddAddressActivity.class,
                new Intent(app, AddAddressActivity.class)).setup().get();
        View ok = form.findViewById(R.id.ok);
        ok.performClick();
        assertEquals("请输入收货人", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.addressname)).setText("张三");
        ok.performClick();
        assertEquals("请输入收货人电话号码", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.addressphone)).setText("13900000018");
        ((TextView) form.findViewById(R.id.addresscity)).setText("北京市北京市海淀区");
        ok.performClick();
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
        assertTrue(kept(user).isEmpty());
    }

    /** The user's addresses on the server. */
    private static List<JSONObject> kept(User user) {
        // Matches userid as a string against the user's id, so addresses of other users are left
        // out.
        return ShopServer.state().addresses.stream().filter(a -> user.id.equals(a.getString("userid"))).collect(Collectors.toList());
    }
}
