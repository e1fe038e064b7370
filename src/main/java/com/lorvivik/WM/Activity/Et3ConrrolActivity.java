/*
 * Screen of settings for one device: it inflates its layout, looks up its views, titles the page
 * and routes taps on the back button, the OTA row and the radio buttons to one click handler. Taps
 * on the OTA row open WMOTAActivity. Taps on a radio button pass a code to checkedIndex, which
 * sets the checked state of every button in that button's set. The view fields must be filled by
 * init before any click arrives, so init runs right after the layout is set in onCreate.
 */
package com.lorvivik.WM.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvivik.eddictplayer.R;
import com.lorvivik.eddictplayer.gui.Activity.BaseActivity;

public class Et3ConrrolActivity extends BaseActivity {


    /**
     * View references looked up once in init; they stay null until onCreate has set the layout.
     */
    TextView title;
    ImageView back;
    TextView text_version;
    RadioGroup group_input;
    RadioButton radio_input_1;
    RadioButton radio_input_2;
    RadioButton radio_input_3;
    RadioButton radio_input_4;
    RadioButton  radio_usb_audio_1;
    RadioButton  radio_usb_audio_2;

    RadioGroup group_dsd;
    RadioButton radio_dsd_0;
    RadioButton radio_dsd_1;
    TextView text_synclink_mode;
    RelativeLayout layout_ota;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be in place before init, because findViewById searches the content that
        // is set here.
        baseSetContentView(R.layout.activity_et3_conrrol);

        init();
    }

    private void init() {
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        text_version = findViewById(R.id.text_version);
        group_input = findViewById(R.id.group_input);
        radio_input_1 = findViewById(R.id.radio_input_1);
        radio_input_2 = findViewById(R.id.radio_input_2);
        radio_input_3 = findViewById(R.id.radio_input_3);
        radio_input_4 = findViewById(R.id.radio_input_4);
        radio_usb_audio_1 = findViewById(R.id.radio_usb_audio_1);
        radio_usb_audio_2 = findViewById(R.id.radio_usb_audio_2);
        group_dsd = findViewById(R.id.group_dsd);
        radio_dsd_0 = findViewById(R.id.radio_dsd_0);
        radio_dsd_1 = findViewById(R.id.radio_dsd_1);
        text_synclink_mode = findViewById(R.id.text_synclink_mode);
        layout_ota = findViewById(R.id.layout_ota);

        title.setText("Lorvivik ET3");

        // Passing this activity works because the base class serves as the click listener; back
        // has no case below, so only super.onClick handles its taps.
        back.setOnClickListener(this);
        layout_ota.setOnClickListener(this);
        radio_input_1.setOnClickListener(this);
        radio_input_2.setOnClickListener(this);
        radio_input_3.setOnClickListener(this);
        radio_input_4.setOnClickListener(this);
        radio_dsd_0.setOnClickListener(this);
        radio_dsd_1.setOnClickListener(this);
        radio_usb_audio_1.setOnClickListener(this);
        radio_usb_audio_2.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // Each radio button maps to a fixed code whose tens digit names its set; for example,
        // radio_input_2 sends 12 and radio_usb_audio_1 sends 31.
        switch (view.getId()){
            case R.id.layout_ota:
                // Starts the OTA screen on top of this one, and this activity stays on the back
                // stack beneath it.
                startActivity(new Intent(this,WMOTAActivity.class));
                break;

            case R.id.radio_dsd_0:
                checkedIndex(20);
                break;
            case R.id.radio_dsd_1:
                checkedIndex(21);
                break;
            case R.id.radio_dsd_2:
                checkedIndex(22);
                break;

            case R.id.radio_input_1:
                checkedIndex(11);
                break;
            case R.id.radio_input_2:
                checkedIndex(12);
                break;
            case R.id.radio_input_3:
                checkedIndex(13);
                break;
            case R.id.radio_input_4:
                checkedIndex(14);
                break;

            case R.id.radio_usb_audio_1:
                checkedIndex(31);
                break;
            case R.id.radio_usb_audio_2:
                checkedIndex(32);
                break;

        }
    }

    // 11-15: input source, 20-22: DSD output mode, 31-32: USB audio mode
    private void checkedIndex(int index){
        // Every case writes all buttons of its set, so the result depends only on the code: 13
        // leaves radio_input_3 as the only checked input. A code with no case changes nothing.
        switch (index){
            case 20:
                radio_dsd_0.setChecked(true);
                radio_dsd_1.setChecked(false);
                break;
            case 21:
                radio_dsd_0.setChecked(false);
                radio_dsd_1.setChecked(true);
                break;
            // Code 22 unchecks both DSD buttons, leaving that set with no selection.
            case 22:
                radio_dsd_0.setChecked(false);
                radio_dsd_1.setChecked(false);
                break;

            // Code 15 clears all four input buttons in the same way.
            case 15:
                radio_input_1.setChecked(false);
                radio_input_2.setChecked(false);
                radio_input_3.setChecked(false);
                radio_input_4.setChecked(false);
                break;
            case 11:
                radio_input_1.setChecked(true);
                radio_input_2.setChecked(false);
                radio_input_3.setChecked(false);
                radio_input_4.setChecked(false);
                break;
            case 12:
                radio_input_1.setChecked(false);
                radio_input_2.setChecked(true);
                radio_input_3.setChecked(false);
                radio_input_4.setChecked(false);
                break;
            case 13:
                radio_input_1.setChecked(false);
                radio_input_2.setChecked(false);
                radio_input_3.setChecked(true);
                radio_input_4.setChecked(false);
                break;
            case 14:
                radio_input_1.setChecked(false);
                radio_input_2.setChecked(false);
                radio_input_3.setChecked(false);
                radio_input_4.setChecked(true);
                break;

            case 31:
                radio_usb_audio_1.setChecked(true);
                radio_usb_audio_2.setChecked(false);
                break;
            case 32:
                radio_usb_audio_1.setChecked(false);
                radio_usb_audio_2.setChecked(true);
                break;

        }
    }
}
