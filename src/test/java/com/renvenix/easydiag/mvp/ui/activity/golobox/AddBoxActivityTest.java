package com.renvenix.easydiag.mvp.ui.activity.golobox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.renvenix.easydiag.LoggedInTest;
import com.renvenix.easydiag.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AddBoxActivityTest extends LoggedInTest {

    /**
     * Refused activation: the screen stays open with the refusal toast, and the box list found on
     * return is still empty.
     */
    @Test
    public void activationIsRefusedAndTheBoxListStaysEmpty() throws Exception {
        signIn();
        open(BoxManagerActivity.class);
        Activity add = tap(R.id.img_add);
        assertEquals(AddBoxActivity.class, add.getClass());

        type(R.id.et_vin, "985990009999");
        type(R.id.et_pw, "12345678");
        // tap returns the activity left on top, so getting the add screen back means the refusal
        // kept it open.
        assertEquals(add, tap(R.id.tv_activate));
        assertEquals("Activation refused: the box's licence could not be confirmed", ShadowToast.getTextOfLatestToast());

        // Going back reloads the manager, and its empty message shows that no box was added.
        add.onBackPressed();
        assertEquals(BoxManagerActivity.class, host.settle(500, 20000).getClass());
        assertEquals(add.getString(R.string.get_box_empty), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptySerialOrPasswordIsAskedFor() throws Exception {
        signIn();
        Activity add = open(AddBoxActivity.class);

        // With both fields blank the serial is asked for first, so the password message needs a
        // serial typed in.
        tap(R.id.tv_activate);
        assertEquals(add.getString(R.string.app_msg_empty_sno), ShadowToast.getTextOfLatestToast());

        type(R.id.et_vin, "985990009999");
        Thread.sleep(2100); // the button takes one tap in 2 s
        tap(R.id.tv_activate);
        assertEquals(add.getString(R.string.user_pwd), ShadowToast.getTextOfLatestToast());
    }
}
