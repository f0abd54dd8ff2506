package com.renvenix.easydiag.mvp.ui.activity.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.renvenix.easydiag.LoggedInTest;

import org.junit.Test;

import java.util.List;

public class FeedbackActivityTest extends LoggedInTest {

    @Test
    public void opensWithItsViews() throws Exception {
        signIn();
        Activity feedback = open(FeedbackActivity.class);

        assertEquals(FeedbackActivity.class, feedback.getClass());
        // The screen only shows fixed text: the back label, the title and the hint that points to
        // My account.
        assertTrue(host.visibleTexts().containsAll(List.of("Back", "Feedback",
                "Tell us what works and what does not. Open Feedback in My account to send a message.")));
    }
}
