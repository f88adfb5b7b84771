/*
 * Handles options-menu entries shared by map screens and shows the volume dialog. While the dialog
 * is open, volume changes apply live through an NkAudioSystem. The "mute" and "volume" preferences
 * are written only on OK. Cancelling restores the mute box and the volume that was active when the
 * dialog opened.
 */
package com.rentatec.navigator.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.rentatec.navigator.R;
import com.rentatec.navigator.hmi.GpsInfoActivity;
import com.rentatec.navigator.hmi.NaviApp;
import com.rentatec.navigator.hmi.NavigationSettingsPreferenceActivity;
import com.rentatec.navigator.hmi.NkAudioSystem;

public class CommonMapMenuHelper {

	/**
	 * Reads the stored mute flag and volume. lastVolume is the audio system's volume when the
	 * dialog opens and is used on cancel. When muted, the bar shows the stored volume instead.
	 */
	public static void showVolumeEditDialog(Activity activity) {
		final SharedPreferences naviPreferences = PreferenceManager
				.getDefaultSharedPreferences(activity);
		final boolean isMute = naviPreferences.getBoolean("mute", false);
		final int volume = naviPreferences.getInt("volume", 0);
		final NkAudioSystem audioSystem = new NkAudioSystem(
				((NaviApp) activity.getApplication()).getNaviKernel(),
				naviPreferences);
		final int lastVolume = audioSystem.getVolume();

		LayoutInflater inflater = activity.getLayoutInflater();
		View contentView = inflater.inflate(R.layout.volume_edit, null);

		final CheckBox mute = (CheckBox) contentView.findViewById(R.id.mute);
		final SeekBar volumeBar = (SeekBar) contentView
				.findViewById(R.id.volume_seekbar);
		// The maximum is set before setProgress further down, which would otherwise clip values to
		// the default maximum.
		volumeBar.setMax(NkAudioSystem.SOUND_MAX_VOLUME);
		volumeBar.setEnabled(!isMute);
		mute.setChecked(isMute);
		mute.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Muting sets the output to 0 but keeps the bar position, so unmuting restores the
				// level shown on the bar.
				if (isChecked) {
					audioSystem.setVolume(0);
					volumeBar.setEnabled(false);
				} else {
					audioSystem.setVolume(volumeBar.getProgress());
					volumeBar.setEnabled(true);
				}
			}
		});
		volumeBar.setProgress(isMute ? volume : lastVolume);
		volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The volume is applied once the drag ends, not on each progress step, and not
				// while muted.
				if (!mute.isChecked()) {
					audioSystem.setVolume(seekBar.getProgress());
				}
			}
		});

		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(R.string.TXT_CHANGE_VOLUME);
		builder.setPositiveButton(R.string.TXT_BTN_POPUP_OK,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The bar position is saved even when muted, so the pre-mute level comes
						// back on the next open. commit writes synchronously.
						SharedPreferences.Editor edit = naviPreferences.edit();
						edit.putBoolean("mute", mute.isChecked());
						edit.putInt("volume", volumeBar.getProgress());
						edit.commit();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// Resetting the box fires onCheckedChanged when its state changes. Setting
				// lastVolume afterwards overrides the volume that listener applied from the bar.
				mute.setChecked(isMute);
				if (!isMute) {
					audioSystem.setVolume(lastVolume);
				}
			}
		});
		builder.setView(contentView);
		builder.show();
	}

	/**
	 * Handles click event for options menu.
	 * 
	 * @param item
	 * @return true if the click is been processed. otherwise false. 
	 */
	public static boolean onOptionsItemSelected(MenuItem item,
			Activity activity) {
		/* MENU */
		switch (item.getItemId()) {
		case R.id.menu_volume:
			showVolumeEditDialog(activity);
			return true;
		case R.id.menu_day_night:
			NkMapViewControl.getInstance().toggleDayNight();
			return true;
		case R.id.menu_settings:
			Intent properties = new Intent(activity,
					NavigationSettingsPreferenceActivity.class);
			activity.startActivity(properties);
			return true;
		case R.id.menu_gps:
			Intent intent = new Intent(activity, GpsInfoActivity.class);
			activity.startActivity(intent);
			return true;
		}
		// Unhandled item ids return false so the calling activity can process them itself.
		return false;
	}

}
