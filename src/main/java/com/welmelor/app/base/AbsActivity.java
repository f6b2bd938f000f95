/*
 * Each screen is added to AppManager in onCreate and removed in onDestroy, so that registry holds
 * only screens still alive. The start helpers build explicit intents from a class, optionally with
 * extras.
 */
package com.welmelor.app.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.brirolor.global.util.AppManager;

/**
 * Root of the app's screens: registers each screen with AppManager while it lives and offers
 * toast and start-by-class helpers.
 */
public abstract class AbsActivity extends AppCompatActivity {
    /**
     * Simple name of the concrete subclass, for use as a log tag.
     */
    protected final String TAG = getClass().getSimpleName();
    protected Context mContext;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity itself, set once in onCreate, so it is null before then.
        mContext = this;
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the registry no longer lists the screen while
        // teardown runs.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    protected void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        // A null bundle starts the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    protected void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }
}
