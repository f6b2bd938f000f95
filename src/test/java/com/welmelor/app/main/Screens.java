package com.welmelor.app.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.brirolor.global.entity.SessionCache;
import com.tencent.smtt.sdk.WebView;
import com.welmelor.app.Backend;
import com.welmelor.app.R;
import com.welmelor.app.activity.MainActivity;
import com.welmelor.app.activity.SplashActivity;
import com.welmelor.app.activityh5.JavaScriptInterface;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowWebView;

import static org.robolectric.Shadows.shadowOf;

/** The main screen as a user with a stored account reaches it, and the web view of a screen. */
final class Screens {

    static Intent nextStarted(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        Backend.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the app with a stored account, as after an earlier login, and opens what it starts. */
    static Activity start(String account) throws Exception {
        SessionCache.get().setAccount(account);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = nextStarted(splash);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
    }

    static MainActivity openMain(String account) throws Exception {
        return (MainActivity) start(account);
    }

    /** The page of tab i as the main screen's pager holds it. */
    static View tab(MainActivity main, int i) {
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i).getView();
    }

    static ShadowWebView web(View root) {
        WebView webView = root.findViewById(R.id.webview);
        if (webView == null) webView = root.findViewById(R.id.wv);
        return shadowOf((android.webkit.WebView) webView.getView());
    }

    static ShadowWebView web(Activity activity) {
        return web(activity.getWindow().getDecorView());
    }

    /** The app object the page's script calls as window.welmelor. */
    static JavaScriptInterface bridge(ShadowWebView web) {
        return (JavaScriptInterface) web.getJavascriptInterface("welmelor");
    }

    private Screens() {
    }
}
