package com.lorvivik.WM.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lorvivik.eddictplayer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Et3ConrrolActivityTest {
    private Et3ConrrolActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Et3ConrrolActivity.class).setup().get();
    }

    @Test
    public void opensWithItsTitleBarAndEveryView() {
        assertEquals("Lorvivik ET3", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        int[] ids = {R.id.back, R.id.text_version, R.id.group_input, R.id.radio_input_1, R.id.radio_input_2,
                R.id.radio_input_3, R.id.radio_input_4, R.id.radio_usb_audio_1, R.id.radio_usb_audio_2,
                R.id.group_dsd, R.id.radio_dsd_0, R.id.radio_dsd_1, R.id.text_synclink_mode, R.id.layout_ota};
        for (int id : ids) {
            assertNotNull(activity.getResources().getResourceEntryName(id), activity.findViewById(id));
        }
    }

    @Test
    public void eachRadioGroupKeepsOnlyTheClickedOneChecked() {
        int[] input = {R.id.radio_input_1, R.id.radio_input_2, R.id.radio_input_3, R.id.radio_input_4};
        assertOnlyClickedChecked(R.id.radio_input_3, input);
        assertOnlyClickedChecked(R.id.radio_input_1, input);

        int[] dsd = {R.id.radio_dsd_0, R.id.radio_dsd_1};
        assertOnlyClickedChecked(R.id.radio_dsd_1, dsd);
        assertOnlyClickedChecked(R.id.radio_dsd_0, dsd);

        int[] usbAudio = {R.id.radio_usb_audio_1, R.id.radio_usb_audio_2};
        assertOnlyClickedChecked(R.id.radio_usb_audio_2, usbAudio);
        assertOnlyClickedChecked(R.id.radio_usb_audio_1, usbAudio);
    }

    private void assertOnlyClickedChecked(int clicked, int[] group) {
        activity.findViewById(clicked).performClick();
        for (int id : group) {
            assertEquals(activity.getResources().getResourceEntryName(id), id == clicked,
                    ((RadioButton) activity.findViewById(id)).isChecked());
        }
    }

    @Test
    public void otaRowOpensTheOtaScreen() {
        activity.findViewById(R.id.layout_ota).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WMOTAActivity.class.getName(), started.getComponent().getClassName());
        WMOTAActivity ota = Robolectric.buildActivity(WMOTAActivity.class, started).setup().get();
        assertEquals(activity.getString(R.string.ota), ((TextView) ota.findViewById(R.id.title)).getText().toString());
        ota.findViewById(R.id.back).performClick();
        assertTrue(ota.isFinishing());
    }

    @Test
    public void backArrowClosesTheScreen() {
        activity.findViewById(R.id.back).performClick();

        assertTrue(activity.isFinishing());
    }
}
