/*
 * Drives the app from its launcher activity through at most three screens and prints the visible
 * text and hints of each. On a screen that has a login button, it switches to password login,
 * fills in phone and password from system properties (with defaults) and taps login. It then waits
 * for the activity the current screen starts and builds that one. If no activity starts within the
 * wait, it reports the screen it stayed on and stops.
 */
package com.welmelor.app;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's start from its launcher under Robolectric against the backend replacement,
 * printing what each screen shows (README: "Run the app"). Logs in as -Dphone / -Dpwd.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void run() throws Exception {
        Backend.start();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welmelor.app");
        Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // The step cap keeps a chain of screens from running on forever; a null screen also ends
        // the loop.
        for (int step = 0; step < 3 && screen != null; step++) {
            print(screen);
            if (screen.findViewById(R.id.btn_login) != null) {
                // The login screen opens on SMS-code login, so the type toggle is tapped first to
                // show the password fields filled in below.
                screen.findViewById(R.id.tv_login_type).performClick();
                print(screen);
                ((EditText) screen.findViewById(R.id.et_login_name)).setText(System.getProperty("phone", "13800000001"));
                ((EditText) screen.findViewById(R.id.et_login_pwd)).setText(System.getProperty("pwd", "123456"));
                screen.findViewById(R.id.btn_login).performClick();
            }
            final Activity current = screen;
            final Intent[] next = new Intent[1];
            try {
                // waitFor throws AssertionError after 10 seconds with no started activity, and the
                // catch below reports that as staying on the screen. The one-element array lets
                // the lambda pass the intent out.
                Backend.waitFor(() -> (next[0] = shadowOf(current).getNextStartedActivity()) != null);
            } catch (AssertionError stayed) {
                System.out.println("(stays on " + current.getClass().getSimpleName() + ")");
                return;
            }
            screen = Robolectric.buildActivity(Class.forName(next[0].getComponent().getClassName())
                    .asSubclass(Activity.class), next[0]).setup().get();
        }
    }

    private static void print(Activity screen) {
        System.out.println("== " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView(), "  ");
    }

    private static void print(View view, String indent) {
        // An invisible view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return;
        // TextView subclasses such as EditText and Button are printed here and never descended
        // into. Other groups are walked in child order, with the indent left unchanged.
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            String text = tv.getText().length() > 0 ? tv.getText().toString() : "";
            String hint = tv.getHint() == null ? "" : " (" + tv.getHint() + ")";
            if (!text.isEmpty() || !hint.isEmpty()) System.out.println(indent + text + hint);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
