/*
 * Tests the customer-service sheet opened from the Mine tab. The sheet lists the shop's staff
 * contact and the after-sales number. Tapping a number opens a second confirm dialog, and
 * confirming starts the dialer. Both tests go through openSheet and read dialogs through
 * ShadowDialog.getLatestDialog, so the order of the clicks decides which dialog each check looks
 * at.
 */
package com.fennetix.ggguo.api.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.fennetix.ggguo.api.R;
import com.fennetix.ggguo.api.ShopTest;
import com.fennetix.ggguo.api.activity.MainActivity;
import com.fennetix.ggguo.api.fragment.home.MineFragmentTest;
import com.fennetix.ggguo.api.utils.SpCode;
import com.fennetix.ggguo.api.utils.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class CustomerServiceManagerTest extends ShopTest {

    /** Mine → 联系客服, once the site config (after-sales number) has arrived. */
    private static Dialog openSheet(MainActivity main) {
        // The after-sales number is saved only when the config reply arrives after MainActivity
        // starts, so the test polls for it instead of clicking at once.
        idleUntil(() -> !SpUtils.getStringValue(SpCode.customer_service_tel).isEmpty());
        MineFragmentTest.mineTab(main).findViewById(R.id.ll_customer_service).performClick();
        // The sheet is taken as the newest dialog, so no other dialog may open between the click
        // and this call.
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog dialog, int id) {
        // Fails with a ClassCastException if the id is not a TextView, and with a
        // NullPointerException if the dialog has no such view.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theSheetShowsStaffAndAfterSalesAndTappingANumberDialsIt() {
        login();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog sheet = openSheet(main);
        assertEquals("业务经理（李四)", text(sheet, R.id.tv_account1));
        assertEquals("13900000000", text(sheet, R.id.tv_mobile1));
        assertEquals("售后客服", text(sheet, R.id.tv_account2));
        assertEquals("400-000-0000", text(sheet, R.id.tv_mobile2));

        sheet.findViewById(R.id.tv_mobile2).performClick();
        // The confirm is a separate dialog and is now the latest one; the sheet stays open
        // underneath it.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("400-000-0000", text(confirm, R.id.tv_alert_msg));
        assertEquals("呼叫", text(confirm, R.id.tv_alert_pos));
        confirm.findViewById(R.id.tv_alert_pos).performClick();
        // ACTION_DIAL only opens the dialer with the number filled in, and needs no call
        // permission.
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
        // Dialing leaves the sheet open; here only its cancel button closes it.
        assertTrue(sheet.isShowing());
        sheet.findViewById(R.id.tv_cancel).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void aShopWithoutStaffHidesThatRowAndCancellingTheConfirmDialsNothing() {
        // The newly registered shop is expected to have no staff, so only the after-sales row
        // should show.
        MineFragmentTest.loginNewShop();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog sheet = openSheet(main);
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_call1).getVisibility());
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.ll_call2).getVisibility());
        // Because the sheet is not cancelable, neither back nor a touch outside closes it; only
        // its own buttons do.
        assertFalse(shadowOf(sheet).isCancelable());

        sheet.findViewById(R.id.tv_mobile2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_alert_neg).performClick();
        // Null shows that the negative button closed the confirm without starting the dialer.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
