/*
 * Dialog shown while the device waits to learn an infrared key; it has a fixed title, no views to
 * set up, and a confirm button whose only effect is to cancel the dialog.
 */
package com.brirolor.smarthome.page.machinemanage.infraredlearn;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

import com.brirolor.smarthome.R;
import com.brirolor.smarthome.ui.CommonDialog;

public class LearnInfraredKeyDialog extends CommonDialog {


    public LearnInfraredKeyDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected Object setRootLayout() {
        return R.layout.dialog_infraredkey_learn;
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected void initListeners(View rootView) {
        rootView.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only closes this dialog; any learn request already sent keeps running.
                cancel();
            }
        });
    }

    @Override
    protected String setTitle() {
        return "学习红外按键";
    }
}
