/*
 * Drives a looping sound-wave animation on an image view.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import myaudiorecorder.recording.audiomusic.voicerecorder.pro.R;

@SuppressWarnings("deprecation")
public class WaveAnimationDrawable extends AnimationDrawable {
	private AnimationDrawable frames;

	public WaveAnimationDrawable(Context context, ImageView imageView) {
		// The frames belong to this inner drawable, not to this instance. start and stop act on
		// the inner drawable.
		frames = new AnimationDrawable();
		// Each frame resource must be a bitmap, or the cast throws ClassCastException.
		BitmapDrawable frame1 = (BitmapDrawable) context
				.getResources().getDrawable(R.drawable.sound_wave_1);
		BitmapDrawable frame2 = (BitmapDrawable) context
				.getResources().getDrawable(R.drawable.sound_wave_2);
		BitmapDrawable frame3 = (BitmapDrawable) context
				.getResources().getDrawable(R.drawable.sound_wave_3);
		BitmapDrawable frame4 = (BitmapDrawable) context
				.getResources().getDrawable(R.drawable.sound_wave_4);
		BitmapDrawable frame5 = (BitmapDrawable) context
				.getResources().getDrawable(R.drawable.sound_wave_5);
		BitmapDrawable frame6 = (BitmapDrawable) context
				.getResources().getDrawable(R.drawable.sound_wave_6);
		// Six frames at 100 ms each make a 600 ms cycle.
		frames.addFrame(frame1, 100);
		frames.addFrame(frame2, 100);
		frames.addFrame(frame3, 100);
		frames.addFrame(frame4, 100);
		frames.addFrame(frame5, 100);
		frames.addFrame(frame6, 100);
		// Non one-shot, so the animation loops until stop().
		frames.setOneShot(false);
		// The animation is shown as the view's background, not as its image.
		imageView.setBackgroundDrawable(frames);
	}

	@Override
	public void start() {
		frames.start();
	}

	@Override
	public void stop() {
		frames.stop();
	}

}
