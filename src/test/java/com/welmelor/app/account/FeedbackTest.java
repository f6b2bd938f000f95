/*
 * Logs in against the backend replacement and opens the suggestion screen before each test. One
 * test sends text and checks the fields the backend recorded. The other checks that blank text is
 * refused without a request, and that an emoji typed into the field is rejected and removed.
 */
package com.welmelor.app.account;

import android.widget.EditText;

import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.SuggestActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import localbackend.LocalBackend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Sending feedback from the suggestion screen. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {

    private LocalBackend backend;
    private SuggestActivity suggest;
    private EditText text;

    @Before
    public void setUp() throws Exception {
        backend = Backend.start();
        Screens.logIn(backend, "13800000001");
        suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        text = suggest.findViewById(R.id.et_suggest);
    }

    @Test
    public void theFeedbackReachesTheServer() throws Exception {
        // The feedback list is shared across tests in the JVM, so the new entry is found by the
        // size taken before sending.
        int before = backend.accounts.feedback.size();
        text.setText("门口机开门太慢");
        suggest.findViewById(R.id.btn_suggest_commit).performClick();
        Backend.waitFor(() -> suggest.getString(R.string.suggest_commit_success).equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = backend.accounts.feedback.get(before);
        assertEquals("门口机开门太慢", sent.get("elog"));
        // The phone number logged in during setUp is sent as m.
        assertEquals("13800000001", sent.get("m"));
        assertEquals("1", sent.get("elx")); // feedback, not an error log
    }

    @Test
    public void emptyFeedbackAndEmojiAreRefused() {
        // Text made only of spaces counts as empty.
        text.setText("  ");
        suggest.findViewById(R.id.btn_suggest_commit).performClick();
        assertEquals(suggest.getString(R.string.please_input_content), ShadowToast.getTextOfLatestToast());
        // Feedback goes to the error-log endpoint, so the absence of that request means nothing
        // was sent.
        assertFalse(backend.requests.contains("/api/app/sys/errlog"));

        text.setText("好");
        text.setSelection(1); // typing after it
        // The emoji, written as a UTF-16 surrogate pair, is inserted after the first character as
        // typing would place it; the field must refuse it and keep "好".
        text.getText().insert(1, "\uD83D\uDE00");
        assertEquals(suggest.getString(R.string.cannot_input_emoji), ShadowToast.getTextOfLatestToast());
        assertEquals("好", text.getText().toString());
    }
}
