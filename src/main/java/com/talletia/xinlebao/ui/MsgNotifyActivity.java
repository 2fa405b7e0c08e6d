/*
 * Lets the user switch the master notification toggle and its audio and vibration sub-toggles. All
 * three flags are kept on the shared MOAApp object. When the master toggle is off, the two
 * sub-buttons are hidden. Each button's right-hand icon shows its current state.
 */
package com.talletia.xinlebao.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.talletia.xinlebao.R;
import com.talletia.xinlebao.moa.MOAApp;
import com.talletia.xinlebao.utils.BaseUtil;

public class MsgNotifyActivity extends BaseActivity {
    private MOAApp app;
    private Button btnOn;
    private Button btnAudio;
    private Button btnShack;

    /**
     * Chooses the master button's background and the sub-buttons' visibility from the master flag,
     * then sets the padding again.
     */
    private void changerImgBg() {
        if (app.isOpenAll()) {
            btnOn.setBackgroundResource(2130837609);
            btnAudio.setVisibility(View.VISIBLE);
            btnShack.setVisibility(View.VISIBLE);
        } else {
            btnOn.setBackgroundResource(2130837606);
            btnAudio.setVisibility(View.GONE);
            btnShack.setVisibility(View.GONE);
        }
        // Setting a background resource can replace the view's padding with the drawable's own, so
        // the 10dp padding is applied after it.
        int padding = BaseUtil.dip2px(this, 10f);
        btnOn.setPadding(padding, padding, padding, padding);
    }

    private void init() {
        app = MOAApp.getMOAContext();
        btnOn = (Button) findViewById(R.id.btn_on);
        btnAudio = (Button) findViewById(R.id.btn_audio);
        btnShack = (Button) findViewById(R.id.btn_shack);
        // Each button's right-hand icon is one of two drawables, picked by its flag.
        btnAudio.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                app.isOpenAudio() ? 2130837697 : 2130837696, 0);
        btnShack.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                app.isOpenShack() ? 2130837697 : 2130837696, 0);
        btnOn.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                (app.isOpenAll()) ? 2130837697 : 2130837696, 0);
        changerImgBg();

    }

    /**
     * Flips the flag of the clicked button, then shows the new state in that button's icon. Only
     * the master toggle also changes the sub-buttons' visibility. The back button finishes and
     * returns before any icon is changed.
     */
    public void onClick(View v) {
        boolean isOpen = false;
        switch (v.getId()) {
            case R.id.btn_on:
                isOpen = !app.isOpenAll();
                app.setOpenAll(isOpen);
                changerImgBg();
                break;
            case R.id.btn_audio:
                isOpen = !app.isOpenAudio();
                app.setOpenAudio(isOpen);
                break;
            case R.id.btn_shack:
                isOpen = !app.isOpenShack();
                app.setOpenShack(isOpen);
                break;
            case R.id.leftbutton:
                finish();
                return;
        }
        ((Button) v).setCompoundDrawablesWithIntrinsicBounds(0, 0, isOpen ? 2130837697 : 2130837696,
                0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up the buttons.
        setContentView(2130903113);
        init();
    }

}
