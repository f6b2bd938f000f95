package com.welmelor.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.global.entity.SessionCache;
import com.brirolor.global.entity.UserInfo;
import com.google.gson.Gson;
import com.welmelor.app.Backend;
import com.welmelor.app.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import localbackend.LocalBackend;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests do on the screens: wait for the next screen, tap a dialog, log a user in. */
final class Screens {

    static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for a new dialog to show and returns it. */
    static Dialog nextDialog(Dialog before) throws Exception {
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for a showing dialog that holds the view (the newest such) and returns it. */
    static Dialog shownDialog(int viewId) throws Exception {
        final Dialog[] found = new Dialog[1];
        Backend.waitFor(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog.findViewById(viewId) != null) found[0] = dialog;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps the confirm button of the app's common dialog once it shows. */
    static void confirm() throws Exception {
        shownDialog(R.id.btn_dialog_confirm).findViewById(R.id.btn_dialog_confirm).performClick();
    }

    /** The spinners and buttons of a dialog (the community picker), in their order on screen. */
    static <T extends View> List<T> views(Dialog dialog, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(dialog.getWindow().getDecorView(), type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }

    /** What the picker shows on its three levels. */
    static String picked(Dialog picker) {
        StringBuilder names = new StringBuilder();
        for (Spinner spinner : views(picker, Spinner.class)) names.append(spinner.getSelectedItem());
        return names.toString();
    }

    /** Picks a province, city and community on the picker, level by level, and confirms. */
    static void pick(Dialog picker, String... names) {
        List<Spinner> levels = views(picker, Spinner.class);
        for (int i = 0; i < names.length; i++) {
            Spinner spinner = levels.get(i);
            for (int item = 0; item < spinner.getCount(); item++) {
                if (names[i].equals(spinner.getItemAtPosition(item))) spinner.setSelection(item);
            }
            ShadowLooper.idleMainLooper();
        }
        for (Button button : views(picker, Button.class)) {
            if ("确定".equals(button.getText().toString())) button.performClick();
        }
    }

    /**
     * Robolectric gives every test a new external storage, where a device keeps one; the support
     * library's FileProvider keeps the roots it found first. Forgetting them makes it read this
     * test's.
     */
    static void forgetFileProviderRoots() throws Exception {
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The session a login leaves: the account and the user info the backend gives for it. */
    static UserInfo logIn(LocalBackend backend, String account) {
        UserInfo info = new Gson().fromJson(backend.user(account), UserInfo.class);
        SessionCache.get().setAccount(account);
        SessionCache.get().setUserInfo(info);
        return info;
    }

    private Screens() {
    }
}
