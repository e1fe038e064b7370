package com.lorvivik.WM.Activity;

import android.os.Bundle;
import android.widget.TextView;

import com.lorvivik.eddictplayer.R;
import com.lorvivik.eddictplayer.gui.Activity.BaseActivity;

/**
 * Firmware update screen of the ET3, opened from its OTA row. Only its title bar is known.
 */
public class WMOTAActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.title)).setText(R.string.ota);
    }
}
