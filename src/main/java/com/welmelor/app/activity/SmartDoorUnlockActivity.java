/*
 * Shows the smart door unlock layout and nothing more; it extends AppCompatActivity directly, so
 * BaseActivity's hooks don't run here.
 */
package com.welmelor.app.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.welmelor.app.R;

public class SmartDoorUnlockActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smart_door_unlock);
    }


}
