package com.welmelor.app.smarthome;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.mvp.view.MvpBaseFragment;
import com.brirolor.global.bean.Equipment;
import com.brirolor.smarthome.page.main.SmartHomeActivity;
import com.brirolor.smarthome.ui.CustomToolBar;
import com.welmelor.app.Backend;
import com.welmelor.app.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * Opens the smart-home control pages (devices, infrared, scenes, door lock, alarms) on a host and finds
 * their rows, as a user sees them.
 */
class ControlPages {

    final ActivityController<SmartHomeActivity> controller;
    final SmartHomeActivity activity;

    /** The smart-home screen opened on the given page (SmartHomeActivity's toPage) for the host. */
    ControlPages(int toPage, Equipment host) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SmartHomeActivity.class)
                .putExtra("toPage", toPage).putExtra("equipment", host);
        controller = Robolectric.buildActivity(SmartHomeActivity.class, intent).setup();
        activity = controller.get();
        ShadowToast.reset();
    }

    void close() {
        controller.pause().stop().destroy();
    }

    /** The page of the given class once it shows, the last one added when there are several. */
    <T extends Fragment> T page(Class<T> type) throws Exception {
        Fragment[] found = new Fragment[1];
        Backend.waitFor(() -> {
            found[0] = find(activity.getSupportFragmentManager(), type);
            return found[0] != null && found[0].isResumed() && found[0].getView() != null && !found[0].isHidden();
        });
        return type.cast(found[0]);
    }

    private static Fragment find(FragmentManager fm, Class<?> type) {
        Fragment last = null;
        for (Fragment f : fm.getFragments()) if (type.isInstance(f) && f.isAdded()) last = f;
        return last;
    }

    /** Opens a page over the top one, as the tile that leads to it does. */
    <T extends Fragment> T open(MvpBaseFragment from, T page) throws Exception {
        from.start((me.yokeyword.fragmentation.ISupportFragment) page);
        return page(typeOf(page));
    }

    @SuppressWarnings("unchecked")
    private static <T> Class<T> typeOf(T page) {
        return (Class<T>) page.getClass();
    }

    /** The row of a list on the page that shows the text, once the list has it. */
    static View row(View page, String text) throws Exception {
        View[] found = new View[1];
        Backend.waitFor(() -> (found[0] = rowIn(page, text)) != null);
        return found[0];
    }

    private static View rowIn(View view, String text) {
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            if (list.getChildCount() < list.getAdapter().getItemCount()) list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
            if (list.getChildCount() < list.getAdapter().getItemCount()) list.layout(0, 0, 1080, 8000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = rowIn(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    static boolean shows(View view, String text) {
        if (view instanceof TextView) return text.equals(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /** Goes back from the page through its toolbar's back button. */
    static void back(Fragment page) throws Exception {
        ((CustomToolBar) page.getView().findViewById(R.id.toolBal)).getLeftBtn().performClick();
        Backend.waitFor(() -> !page.isAdded());
    }

    /** Waits for the toast and returns its text. */
    static String toast(String expected) throws Exception {
        Backend.waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
        return ShadowToast.getTextOfLatestToast();
    }
}
