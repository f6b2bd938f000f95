package com.welmelor.app.door;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.brirolor.call.CloudCall;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * A user logged in through the login screen onto the main screen, and the services the app starts,
 * run as the system would run them.
 */
final class DoorRun {

    /** Logs in with the password and opens the main screen, which connects the cloud call and caches the doors. */
    static MainActivity logInToMain(String phone) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_login_type).performClick();
        ((EditText) login.findViewById(R.id.et_login_name)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_pwd)).setText("123456");
        login.findViewById(R.id.btn_login).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(MainActivity.class)).setup().get();
        Backend.waitFor(() -> CloudCall.isConnected() && !SPUtils.get().getString("equipment").isEmpty());
        return main;
    }

    /** The next activity started of that class, skipping others started before it. */
    static Intent nextStarted(Class<?> activity) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(app).getNextStartedActivity()) != null) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(activity.getName())) {
                    next[0] = i;
                    return true;
                }
            }
            return false;
        });
        return next[0];
    }

    /** Creates the started services of these classes (and those they start in turn). */
    @SafeVarargs
    static List<ServiceController<? extends Service>> startServices(Class<? extends Service>... classes) {
        Application app = RuntimeEnvironment.getApplication();
        List<ServiceController<? extends Service>> started = new ArrayList<>();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            for (Class<? extends Service> c : classes) {
                if (c.getName().equals(intent.getComponent().getClassName())) {
                    started.add(Robolectric.buildService(c, intent).create().startCommand(0, started.size() + 1));
                }
            }
        }
        return started;
    }

    static void destroy(List<ServiceController<? extends Service>> services) {
        for (int i = services.size() - 1; i >= 0; i--) {
            services.get(i).destroy();
        }
    }

    /** The row views of a list, laid out. */
    static View row(ListView list, int position) {
        shadowOf(list).populateItems();
        return list.getChildAt(position);
    }

    private DoorRun() {
    }
}
