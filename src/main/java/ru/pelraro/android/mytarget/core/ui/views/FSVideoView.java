/*
 * Plays a promo banner's local video file with a seconds-left label, a close button and an "Open"
 * button. Player events go to one listener: prepared (reported as started, with the duration),
 * completion, errors, buffering start (reported as lag) and close taps. playVideo starts playback
 * and a main-thread tick that repeats every 250 ms. Only completeVideoBanner cancels the tick;
 * pause and resume toggle just the player and the paused flag.
 */
package ru.pelraro.android.mytarget.core.ui.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;
import ru.pelraro.mrgservice.R;

/**
 * The promo's video with its controls: seconds left at the top left, a close button at the top
 * right (shown once closing is allowed) and an "Open" button at the bottom right. While the video
 * plays, its time goes to the listener four times a second.
 */
public class FSVideoView extends RelativeLayout {
	public interface FsPromoViewVideoListener {
		void onClosedByUser();
		void onTimePlayingChanged(float currentTime, float duration);
		void onMediaFileStarted(float duration);
		void onMediaFileCompleted();
		void onVideoLag();
		void onError(String message);
	}

	private final VideoView videoView;
	private final IconButton closeButton;
	private final TextView spinnerView;
	private final Button ctaButton;
	/**
	 * Bound to the main looper, so the tick and its listener calls run on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private FsPromoViewVideoListener videoListener;
	/**
	 * Set only by pause and cleared by resume, playVideo and completeVideoBanner, so it tracks
	 * explicit pauses, not buffering.
	 */
	private boolean paused;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			// While the video is paused or stopped, the tick still reschedules itself but reports
			// nothing, until completeVideoBanner removes it.
			if (videoView.isPlaying() && videoListener != null) {
				// Milliseconds become seconds: at 12500 ms of a 30000 ms clip, the listener gets
				// 12.5 and 30.0.
				videoListener.onTimePlayingChanged(videoView.getCurrentPosition() / 1000f, videoView.getDuration() / 1000f);
			}
			handler.postDelayed(this, 250);
		}
	};

	public FSVideoView(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		videoView = new VideoView(context);
		LayoutParams videoParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		videoParams.addRule(CENTER_IN_PARENT);
		addView(videoView, videoParams);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (videoListener != null) {
					// The duration is read once the file is prepared; for example, 15000 ms is
					// reported as 15.0.
					videoListener.onMediaFileStarted(videoView.getDuration() / 1000f);
				}
			}
		});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (videoListener != null) {
					videoListener.onMediaFileCompleted();
				}
			}
		});
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (videoListener != null) {
					videoListener.onError("media error " + what + "/" + extra);
				}
				// Returning true marks the error as handled, so VideoView shows no dialog of its
				// own and completion is not reported.
				return true;
			}
		});
		videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && videoListener != null) {
					videoListener.onVideoLag();
				}
				// Only buffering start is reported; buffering end goes unreported.
				return false;
			}
		});

		spinnerView = new TextView(context);
		spinnerView.setTextColor(Color.WHITE);
		spinnerView.setTextSize(18);
		LayoutParams spinnerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		spinnerParams.addRule(ALIGN_PARENT_TOP);
		spinnerParams.addRule(ALIGN_PARENT_LEFT);
		addView(spinnerView, spinnerParams);

		closeButton = new IconButton(context);
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (videoListener != null) {
					videoListener.onClosedByUser();
				}
			}
		});
		LayoutParams closeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		closeParams.addRule(ALIGN_PARENT_TOP);
		closeParams.addRule(ALIGN_PARENT_RIGHT);
		addView(closeButton, closeParams);

		// Orange, darker while pressed, with white text.
		ctaButton = new Button(context);
		StateListDrawable ctaBackground = new StateListDrawable();
		ctaBackground.addState(new int[] {android.R.attr.state_pressed}, new ColorDrawable(0xFFA04000));
		// The empty state set matches every state, so it must come after the pressed state or it
		// would always win.
		ctaBackground.addState(new int[0], new ColorDrawable(0xFFEF6C00));
		ctaButton.setBackground(ctaBackground);
		ctaButton.setTextColor(Color.WHITE);
		ctaButton.setText(R.string.mrgs_ads_open);
		LayoutParams ctaParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		ctaParams.addRule(ALIGN_PARENT_BOTTOM);
		ctaParams.addRule(ALIGN_PARENT_RIGHT);
		addView(ctaButton, ctaParams);
	}

	public VideoView getVideoView() {
		return videoView;
	}

	public IconButton getCloseButton() {
		return closeButton;
	}

	public void setCtaListener(OnClickListener listener) {
		ctaButton.setOnClickListener(listener);
	}

	public void setVideoListener(FsPromoViewVideoListener videoListener) {
		this.videoListener = videoListener;
	}

	/** Shows the seconds left; the played fraction has no view of its own. */
	public void setVideoSpinnerProgress(float progress, int secondsLeft) {
		spinnerView.setText(String.valueOf(secondsLeft));
	}

	public void setVideoAllowedToClose() {
		closeButton.setVisibility(View.VISIBLE);
	}

	public void removeOnVideoControls() {
		closeButton.setVisibility(View.GONE);
		spinnerView.setVisibility(View.GONE);
		ctaButton.setVisibility(View.GONE);
	}

	/** Plays the banner's video file from the start, with its controls (close hidden). */
	public void playVideo(FSPromoBanner banner) {
		closeButton.setIcon(banner.getCloseIconHD() != null ? banner.getCloseIconHD().getBitmap() : null);
		// Close stays hidden until setVideoAllowedToClose; this view keeps no delay of its own.
		closeButton.setVisibility(View.GONE);
		spinnerView.setVisibility(View.VISIBLE);
		ctaButton.setVisibility(View.VISIBLE);
		paused = false;
		videoView.setVideoPath(banner.getVideoBannerLocalPath());
		videoView.start();
		// Removing before posting keeps a single tick chain when playVideo runs again, as on
		// replay.
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	public void completeVideoBanner() {
		handler.removeCallbacks(tick);
		// Stopping releases the player, so playing again goes through playVideo, which sets the
		// path anew.
		videoView.stopPlayback();
		paused = false;
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public boolean isPaused() {
		return paused;
	}

	public void pause() {
		videoView.pause();
		paused = true;
	}

	public void resume() {
		// Continues from the paused position; the tick is not restarted here and keeps running
		// unless completeVideoBanner removed it.
		videoView.start();
		paused = false;
	}
}
