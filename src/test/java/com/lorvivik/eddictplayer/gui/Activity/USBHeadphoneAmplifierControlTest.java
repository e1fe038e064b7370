package com.lorvivik.eddictplayer.gui.Activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.hardware.usb.IUsbSerialReader;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.recyclerview.widget.RecyclerView;

import com.lorvivik.eddictplayer.R;
import com.lorvivik.eddictplayer.utils.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowUsbDeviceConnection;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class USBHeadphoneAmplifierControlTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
    private final UsbDevice device = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0,
            "Lorvivik", "Lorvivik UA1", "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
            .build(new IUsbSerialReader.Default());
    private USBHeadphoneAmplifierControl activity;

    /** Records the frames that the device is sent. */
    @Implements(UsbDeviceConnection.class)
    public static class RecordingConnection extends ShadowUsbDeviceConnection {
        static byte[] sent;

        @Implementation
        protected int controlTransfer(int requestType, int request, int value, int index, byte[] buffer, int length, int timeout) {
            sent = buffer.clone();
            return length;
        }
    }

    private void open(boolean withDevice) {
        if (withDevice) {
            shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        }
        activity = Robolectric.buildActivity(USBHeadphoneAmplifierControl.class).setup().get();
        shadowOf(getMainLooper()).idle();
    }

    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void pressAndClick(ToggleButton toggle) {
        toggle.setPressed(true);
        click(toggle);
    }

    private void touch(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    private void tap(int id) throws InterruptedException {
        tap(id, MotionEvent.ACTION_UP);
    }

    /** A press of a +/- button shorter than the 200 ms repeat, ended by endAction: one step. */
    private void tap(int id, int endAction) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(100);
        view(id).dispatchTouchEvent(MotionEvent.obtain(now, now, endAction, 1, 1, 0));
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
    }

    private Object saved(String key) {
        return SpUtils.get(context, key, -100);
    }

    @Test
    public void withoutDeviceShowsNoDeviceLayoutAndEveryControlToasts() throws InterruptedException {
        open(false);

        assertEquals(context.getString(R.string.usb_amp), text(R.id.title));
        assertEquals(View.VISIBLE, view(R.id.usb_ha_no_devices_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.usb_ha_device_layout).getVisibility());
        pressAndClick(view(R.id.usb_ha_switch_gain));
        pressAndClick(view(R.id.usb_ha_switch_boot_volume));
        touch(view(R.id.usb_ha_channel_balance_seek_bar), 0);
        tap(R.id.usb_ha_balance_scale_up);
        tap(R.id.usb_ha_volume_up);
        click(view(R.id.usb_ha_digital_filter_layout));
        RecyclerView filters = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView);
        click(filters.findViewHolderForAdapterPosition(1).itemView);
        assertEquals(7, ShadowToast.shownToastCount());
        assertEquals(context.getString(R.string.usb_ha_no_devices), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deviceWithPermissionShowsDeviceLayoutWithSavedSettings() throws InterruptedException {
        SpUtils.put(context, "usb_control_volume", 10);
        SpUtils.put(context, "usb_control_channel_balance", -5);
        SpUtils.put(context, "usb_control_gain", false);
        SpUtils.put(context, "usb_control_digital_filter_position", 6);
        open(true);

        assertEquals(View.VISIBLE, view(R.id.usb_ha_device_layout).getVisibility());
        assertEquals(View.GONE, view(R.id.usb_ha_no_devices_layout).getVisibility());
        assertEquals(10, ((SeekBar) view(R.id.usb_ha_volume_seek_bar)).getProgress());
        assertEquals("10", text(R.id.usb_ha_volume_value));
        assertEquals("5", text(R.id.usb_ha_channel_balance_value));
        assertFalse(((ToggleButton) view(R.id.usb_ha_switch_gain)).isChecked());
        assertEquals(context.getString(R.string.hybrid_fast_roll_off_filter), text(R.id.usb_ha_digital_filter));
        tap(R.id.usb_ha_volume_up);
        assertEquals("11", text(R.id.usb_ha_volume_value));
        // A press that the system cancels also stops the steps.
        tap(R.id.usb_ha_volume_up, MotionEvent.ACTION_CANCEL);
        Thread.sleep(400);
        shadowOf(getMainLooper()).idle();
        assertEquals("12", text(R.id.usb_ha_volume_value));
    }

    @Test
    public void grantedPermissionShowsDevice() {
        shadowOf(usbManager).addOrUpdateUsbDevice(device, false);
        open(false);
        assertEquals(View.GONE, view(R.id.usb_ha_device_layout).getVisibility());

        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        activity.sendBroadcast(new Intent("com.lorvivik.USB_PERMISSION")
                .putExtra(UsbManager.EXTRA_DEVICE, device).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        shadowOf(getMainLooper()).idle();

        assertEquals(View.VISIBLE, view(R.id.usb_ha_device_layout).getVisibility());
    }

    @Test
    public void attachedDeviceIsPickedUpAndDetachClosesTheScreen() {
        open(false);

        shadowOf(usbManager).addOrUpdateUsbDevice(device, true);
        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED));
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, view(R.id.usb_ha_device_layout).getVisibility());

        activity.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED)
                .putExtra(UsbManager.EXTRA_DEVICE, device));
        shadowOf(getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(shadows = RecordingConnection.class)
    public void draggingVolumeSavesItAndSendsItsFrame() {
        open(true);
        SeekBar seekBar = view(R.id.usb_ha_volume_seek_bar);

        touch(seekBar, seekBar.getWidth() / 4f);

        int volume = seekBar.getProgress();
        assertTrue(volume > 0 && volume < 64);
        assertEquals(String.valueOf(volume), text(R.id.usb_ha_volume_value));
        assertEquals(volume, saved("usb_control_volume"));
        byte v = (byte) (64 - volume);
        byte[] frame = {(byte) 0xC7, (byte) 0xA5, 0x06, v, v, 0x00, (byte) (0xC7 + 0xA5 + 0x06 + 2 * v)};
        assertArrayEquals(frame, RecordingConnection.sent);
    }

    @Test
    public void heldVolumeStopsAt0And64() throws InterruptedException {
        open(true);
        SeekBar seekBar = view(R.id.usb_ha_volume_seek_bar);

        touch(seekBar, seekBar.getWidth());
        tap(R.id.usb_ha_volume_up);
        assertEquals("64", text(R.id.usb_ha_volume_value));
        assertEquals(64, seekBar.getProgress());

        touch(seekBar, 0);
        tap(R.id.usb_ha_volume_down);
        assertEquals("0", text(R.id.usb_ha_volume_value));
        assertEquals(0, saved("usb_control_volume"));
    }

    @Test
    public void channelBalanceFollowsTheBarAndStopsAt20() throws InterruptedException {
        open(true);
        View bar = view(R.id.usb_ha_channel_balance_seek_bar);

        touch(bar, bar.getWidth());
        assertEquals("20", text(R.id.usb_ha_channel_balance_value));
        tap(R.id.usb_ha_balance_scale_up);
        assertEquals(20, saved("usb_control_channel_balance"));

        touch(bar, 0);
        assertEquals("20", text(R.id.usb_ha_channel_balance_value));
        tap(R.id.usb_ha_balance_scale_down);
        assertEquals(-20, saved("usb_control_channel_balance"));

        touch(bar, bar.getWidth() / 2f);
        assertEquals("0", text(R.id.usb_ha_channel_balance_value));
        assertEquals(0, saved("usb_control_channel_balance"));
    }

    @Test
    public void pressedGainToggleSetsGain() {
        open(true);
        ToggleButton gain = view(R.id.usb_ha_switch_gain);

        pressAndClick(gain);
        assertFalse(gain.isChecked());
        assertEquals(false, SpUtils.get(context, "usb_control_gain", true));

        gain.setPressed(false);
        gain.setChecked(true);
        assertEquals(false, SpUtils.get(context, "usb_control_gain", true));
    }

    @Test
    public void pressedBootVolumeToggleWithDeviceChecksWithoutToast() {
        open(true);
        ToggleButton bootVolume = view(R.id.usb_ha_switch_boot_volume);

        pressAndClick(bootVolume);

        assertTrue(bootVolume.isChecked());
        assertEquals(0, ShadowToast.shownToastCount());
    }

    @Test
    public void digitalFilterDialogMarksSavedFilterAndSetsThePickedOne() {
        SpUtils.put(context, "usb_control_digital_filter_position", 2);
        open(true);

        click(view(R.id.usb_ha_digital_filter_layout));
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView filters = dialog.findViewById(R.id.recyclerView);
        assertEquals(8, filters.getAdapter().getItemCount());
        assertTrue(((CheckedTextView) filters.findViewHolderForAdapterPosition(2).itemView).isChecked());
        assertFalse(((CheckedTextView) filters.findViewHolderForAdapterPosition(0).itemView).isChecked());
        click(dialog.findViewById(R.id.cancel_btn));
        assertFalse(dialog.isShowing());

        click(view(R.id.usb_ha_digital_filter_layout));
        dialog = ShadowDialog.getLatestDialog();
        filters = dialog.findViewById(R.id.recyclerView);
        click(filters.findViewHolderForAdapterPosition(6).itemView);
        assertEquals(context.getString(R.string.hybrid_fast_roll_off_filter), text(R.id.usb_ha_digital_filter));
        assertEquals(6, saved("usb_control_digital_filter_position"));
        assertTrue(dialog.isShowing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesTheScreen() {
        open(false);

        click(view(R.id.back));

        assertTrue(activity.isFinishing());
    }
}
