/*
 * Exercises PlaceOfReceiptActivity, the shipping-address form, opened on a stored AddressInfo
 * passed in the intent. Tests type into the form's CustomEditText fields, drive the area-picker
 * dialog and press save. They then read what save posted on the UPDATE_PLACE_OF_RECEIPT event,
 * through an annotated Receiver registered on the EventBus. setUp clears sticky events of that
 * name so an address posted by an earlier test cannot reach a receiver here.
 */
package com.nd.android.lesson.view.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.lesson.R;
import com.nd.android.lesson.model.AddressInfo;
import com.nd.component.StartedApp;
import com.nd.hy.android.commons.bus.EventBus;
import com.nd.hy.android.commons.bus.ann.ReceiveEvents;
import com.nd.hy.android.hermes.assist.view.widget.CustomEditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaceOfReceiptActivityTest {

    private Application app;

    /**
     * Holds the last AddressInfo delivered for UPDATE_PLACE_OF_RECEIPT. It stays null while
     * nothing is posted, and the tests assert on exactly that.
     */
    static class Receiver {
        AddressInfo saved;

        @ReceiveEvents(name = "UPDATE_PLACE_OF_RECEIPT")
        void onSaved(AddressInfo info) {
            saved = info;
        }
    }

    @Before
    public void setUp() throws Exception {
        app = StartedApp.start();
        EventBus.clearStickyEvents("UPDATE_PLACE_OF_RECEIPT");
    }

    /**
     * Writes through the EditText inside the CustomEditText, because findViewById returns the
     * wrapper view.
     */
    private static void type(PlaceOfReceiptActivity activity, int id, String text) {
        ((CustomEditText) activity.findViewById(id)).getEditText().setText(text);
    }

    /** The form opened on a stored address, as the pay dialog opens it. */
    private PlaceOfReceiptActivity openStoredAddress() {
        // Every field is filled, so the form starts valid. The area line reads province, city and
        // county joined with no separator: FujianFuzhouGulou.
        AddressInfo old = new AddressInfo();
        old.setUserName("Wang");
        old.setMobile("13800000000");
        old.setProvince("Fujian");
        old.setCity("Fuzhou");
        old.setCounty("Gulou");
        old.setAddress("Road 1");
        Bundle bundle = new Bundle();
        // The AddressInfo goes into a Bundle, and that Bundle goes into the intent, both under the
        // key ADDRESS_INFO.
        bundle.putSerializable("ADDRESS_INFO", old);
        Intent intent = new Intent(app, PlaceOfReceiptActivity.class).putExtra("ADDRESS_INFO", bundle);
        return Robolectric.buildActivity(PlaceOfReceiptActivity.class, intent).setup().get();
    }

    // LES-07: the shipping address form as the pay dialog opens it: phone length check, area picker, save posts the address
    @Test
    public void editsAndSavesTheAddress() {
        PlaceOfReceiptActivity activity = openStoredAddress();
        assertEquals("FujianFuzhouGulou", ((TextView) activity.findViewById(R.id.tv_consignee_area)).getText().toString());
        Receiver receiver = new Receiver();

        // Ten digits, one short of the eleven-digit number used below, so save is rejected with
        // the phone-number toast.
        type(activity, R.id.cet_consignee_tel, "1380000000");
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        // The receiver is registered only after the rejected save, so the null check also covers
        // any sticky event that save might have left.
        EventBus.registerAnnotatedReceiver(receiver);
        assertNull(receiver.saved);

        type(activity, R.id.cet_consignee_tel, "13900000000");
        // The leading space and trailing newline are expected to be trimmed away: the saved user
        // name is Li.
        type(activity, R.id.cet_consignee_name, " Li\n");
        activity.findViewById(R.id.rl_consignee_area).performClick();
        // Idling commits the area dialog's fragment transaction. The dialog is then the first
        // fragment in the support manager, with its city field prefilled from the stored address.
        shadowOf(Looper.getMainLooper()).idle();
        Fragment dialog = activity.getSupportFragmentManager().getFragments().get(0);
        assertEquals("Fuzhou", ((EditText) dialog.getView().findViewById(R.id.et_city)).getText().toString());
        ((EditText) dialog.getView().findViewById(R.id.et_city)).setText("Xiamen");
        ((EditText) dialog.getView().findViewById(R.id.et_county)).setText("Siming");
        dialog.getView().findViewById(R.id.tv_ensure).performClick();
        // After ensure, the area line is rebuilt from the new city and county and ends with a
        // space, unlike the text built when the form opened.
        assertEquals("FujianXiamenSiming ", ((TextView) activity.findViewById(R.id.tv_consignee_area)).getText().toString());

        // With a valid phone and changed fields, save posts the edited address and finishes the
        // activity.
        activity.findViewById(R.id.tv_save).performClick();
        assertEquals("Li", receiver.saved.getUserName());
        assertEquals("13900000000", receiver.saved.getMobile());
        assertEquals("Xiamen", receiver.saved.getCity());
        assertEquals("Siming", receiver.saved.getCounty());
        assertTrue(activity.isFinishing());
        EventBus.unregisterAnnotatedReceiver(receiver);
    }

    // LES-07: saving an address opened and left unchanged posts nothing and keeps the form open
    @Test
    public void savingUnchangedAddressPostsNothing() {
        PlaceOfReceiptActivity activity = openStoredAddress();
        Receiver receiver = new Receiver();
        EventBus.registerAnnotatedReceiver(receiver);

        // Nothing was edited, so save neither posts an event nor finishes the activity.
        activity.findViewById(R.id.tv_save).performClick();
        assertNull(receiver.saved);
        assertFalse(activity.isFinishing());
        EventBus.unregisterAnnotatedReceiver(receiver);
    }
}
