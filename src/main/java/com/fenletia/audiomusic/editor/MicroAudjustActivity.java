/*
 * Edits the recorder's input volume. A stored value of 0 means automatic mode, and any value from
 * 1 to 10 means manual mode. The stored value is read and written through
 * SoundRecorderPreferenceActivity. Each radio change or seek bar move writes straight to that
 * store, so nothing waits for the screen to close. The initial state is derived from the stored
 * value before any listener is attached.
 */
package com.fenletia.audiomusic.editor;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.android.misoundrecorder.SoundRecorderPreferenceActivity;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

import unnamed.AppFlags;

public class MicroAudjustActivity extends Activity {

	private Context context;
	private SeekBar volumeSeekBar;
	private LinearLayout backLayout;
	private LinearLayout hideLayout;
	private RadioButton handleRadio,autoRadio;

	int adRetryCount = 0;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context=this;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_micro_audjust);

		backLayout = (LinearLayout)findViewById(R.id.layout_back_micro_audjust);
		volumeSeekBar = (SeekBar)findViewById(R.id.progress_seekbar_micro_audjust);
		hideLayout = (LinearLayout)findViewById(R.id.layout_hide_micro_audjust);
		handleRadio = (RadioButton)findViewById(R.id.rad_button_handle);
		autoRadio = (RadioButton)findViewById(R.id.rad_button_auto);
		// The stored value is read three times. A value above 0 selects manual mode, enables the
		// seek bar and dims the auto option, and 0 does the reverse.
		volumeSeekBar.setProgress(SoundRecorderPreferenceActivity.getVolume(context));
		if(SoundRecorderPreferenceActivity.getVolume(context)>0){
			hideLayout.setAlpha(1f);
			handleRadio.setAlpha(1f);
			autoRadio.setAlpha(0.5f);
			volumeSeekBar.setEnabled(true);
		}
		else{
			hideLayout.setAlpha(0.5f);
			handleRadio.setAlpha(0.5f);
			autoRadio.setAlpha(1f);
			volumeSeekBar.setEnabled(false);
		}

		// The range is narrowed to 0..10 after the initial progress is set. A larger stored value
		// would therefore show as 10.
		volumeSeekBar.setMax(10);
		// The listener is attached only after setProgress and setMax, so applying the initial
		// values does not write them back to storage.
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
										  boolean fromUser) {
				// Every move is stored, including dragging to 0. A stored 0 then reopens the
				// screen in automatic mode.
				SoundRecorderPreferenceActivity.setVolume(context, progress);
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MicroAudjustActivity.this.onBackPressed();

			}
		});


		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.rad_group_micro_audjust);
		// The initial check also happens before the change listener exists, so opening the screen
		// does not rewrite the stored volume.
		if(SoundRecorderPreferenceActivity.getVolume(context)>0)
			radioGroup.check(R.id.rad_button_handle);
		else
			radioGroup.check(R.id.rad_button_auto);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if(checkedId == R.id.rad_button_auto){
					hideLayout.setAlpha(0.5f);
					handleRadio.setAlpha(0.5f);
					autoRadio.setAlpha(1f);
					volumeSeekBar.setEnabled(false);
					SoundRecorderPreferenceActivity.setVolume(context,0);

				}
				if(checkedId==R.id.rad_button_handle){
					hideLayout.setAlpha(1f);
					handleRadio.setAlpha(1f);
					autoRadio.setAlpha(0.5f);
					volumeSeekBar.setEnabled(true);
					SoundRecorderPreferenceActivity.setVolume(context,volumeSeekBar.getProgress());

				}

			}
		});
		// The banner call is reached only when AppFlags.TEST_MODE is true.
		if( AppFlags.TEST_MODE == true )
			this.showBanner( this.getString( R.string.banner_med_prefix_0 )  );
	}//onCreate


	/**
	 * Returns the activity itself for callers that need it as a Context.
	 */
	public Context getActivityContext(){
		return MicroAudjustActivity.this;
	}

	@Override
	public void onPause() {
		super.onPause();

	}//onPause

	final void findAdsLayout()
	{

		final LinearLayout ll_ads = (LinearLayout)findViewById( R.id.ll_ads );

	}//findAdsLayout

	@Override
	public void onDestroy(){
		super.onDestroy();

	}//onDestroy

	@Override
	protected void onResume() {
		super.onResume();

	}

	final void showBanner( String banner ){

	}//showBanner

}//MicroAudjustActivity
