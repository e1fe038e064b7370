package com.lorvivik.eddictplayer.gui.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.lorvivik.eddictplayer.R;

/**
 * Base of the app's screens: a title bar (back, title, add) above the layout that the screen puts
 * in with baseSetContentView. The activity listens to the clicks of its views; the back arrow
 * closes it.
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    protected Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        findViewById(R.id.back).setOnClickListener(this);
    }

    protected void baseSetContentView(int layoutResID) {
        LayoutInflater.from(this).inflate(layoutResID, findViewById(R.id.base_content));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.back) {
            finish();
        }
    }
}
