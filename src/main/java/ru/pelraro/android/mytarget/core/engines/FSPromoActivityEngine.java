/*
 * Runs a full-screen promo interstitial that may carry a video. At construction it adds a promo
 * view to the inherited root layout. When the banner has a video, it also prepares a video view,
 * the close rules and the progress stats, and gives the promo view a callback that attaches the
 * video view and plays it. The video listener drives the countdown spinner, close permission,
 * progress stats and the end of playback; ending hides the video and rebuilds the promo. Clicks
 * and close requests go to the host through AdEngineListener, and host pause and resume are
 * mirrored onto the video along with matching stats.
 */
package ru.pelraro.android.mytarget.core.engines;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.HashSet;

import ru.pelraro.android.mytarget.Tracer;
import ru.pelraro.android.mytarget.core.enums.Stats;
import ru.pelraro.android.mytarget.core.facades.InterstitialPromoAd;
import ru.pelraro.android.mytarget.core.models.ProgressStat;
import ru.pelraro.android.mytarget.core.models.Stat;
import ru.pelraro.android.mytarget.core.models.banners.FSPromoBanner;
import ru.pelraro.android.mytarget.core.models.banners.VideoBanner;
import ru.pelraro.android.mytarget.core.ui.views.FSPromoView;
import ru.pelraro.android.mytarget.core.ui.views.FSVideoView;
import ru.pelraro.android.mytarget.core.ui.views.controls.IconButton;
import ru.pelraro.android.mytarget.core.utils.AnimationUtils;

public class FSPromoActivityEngine extends AbstractActivityAdEngine implements View.OnClickListener {
	private InterstitialPromoAd ad;
	private VideoBanner videoBanner;
	private FSPromoView fsPromoView;
	private FSVideoView fsVideoView;
	/**
	 * Holds only the ProgressStat entries whose type is VALUE_PLAYHED_REACHED; it is rebuilt from
	 * the banner each time the video is shown, so a replay starts with the full set again.
	 */
	private HashSet<ProgressStat> progressStatsArray;
	private AdEngineListener adEngineListener;
	/**
	 * The video may be closed only when allowClose is true and playback has reached
	 * allowCloseDelay seconds; a delay of 0 unlocks closing as soon as the media starts.
	 */
	private float allowCloseDelay;
	private boolean allowClose;
    /**
     * The banner's video duration; the callbacks use this value and ignore the duration argument
     * they are passed.
     */
    private float duration;
    /**
     * Set for autoplay video so that ad.handleShow waits until the video is hidden; it is cleared
     * then, so that deferred call happens once.
     */
    boolean showPlaybackStartedAfterVideo;
    private FSPromoBanner banner;
   
	private FSVideoView.FsPromoViewVideoListener videoListener = new FSVideoView.FsPromoViewVideoListener() {
		@Override
		public void onClosedByUser() {
            ad.handleStat(videoBanner, Stats.BANNER_CLOSED_BY_USER);
			if(adEngineListener != null) {
				adEngineListener.onCloseClick();	
			}
		}

		@Override
		public void onTimePlayingChanged(float currentTime, float duration) {
			// Spinner progress is the elapsed fraction, and the label is the whole seconds left
			// plus one; for example, duration 10 and time 3.5 give 0.35 and (int)7.5 = 7.
			fsVideoView.setVideoSpinnerProgress(currentTime/FSPromoActivityEngine.this.duration, (int)(FSPromoActivityEngine.this.duration - currentTime + 1.0f));

			if(allowClose && allowCloseDelay <= currentTime) {
				fsVideoView.setVideoAllowedToClose();
			}
			
			// A time beyond the duration is clamped by re-entering with currentTime equal to
			// duration, which runs the completion branch.
			if(currentTime <= FSPromoActivityEngine.this.duration) {					
				handleProgressStat(currentTime);
				
				// Exact float equality, so completion runs when a reported time equals duration or
				// when a caller passes duration directly, as the clamp and onMediaFileCompleted
				// do.
				if(currentTime == FSPromoActivityEngine.this.duration) {
					showVideo(false, true);					
					fsVideoView.completeVideoBanner();
					fsPromoView.buildFSPromo(banner, null, true);
					ad.notifyVideoCompleted();
				}
			} else {
				onTimePlayingChanged(FSPromoActivityEngine.this.duration, FSPromoActivityEngine.this.duration);
			}
		}

		@Override
		public void onMediaFileStarted(float duration) {
            ad.handleStat(videoBanner, Stats.PLAYBACK_STARTED);
			// With zero delay, closing is enabled at start instead of waiting for the first time
			// update.
			if(allowClose && allowCloseDelay == 0.f) {
				fsVideoView.setVideoAllowedToClose();
			}
		}

		@Override
		public void onMediaFileCompleted() {
            Tracer.d("Video file completed");
            // The player's end signal goes through the same completion path by passing the full
            // duration as the current time.
            onTimePlayingChanged(FSPromoActivityEngine.this.duration, FSPromoActivityEngine.this.duration);
		}

		@Override
		public void onVideoLag() {
			// Lag and error both end the video and rebuild the promo; they differ only in the flag
			// passed to buildFSPromo, and neither notifies the ad that the video completed.
			Tracer.d("Video playing lag");
			fsPromoView.buildFSPromo(banner, null, true);
			showVideo(false, true);		
			fsVideoView.completeVideoBanner();
		}

		@Override
		public void onError(String message) {
			Tracer.d("Video playing error: "+ message);
			fsPromoView.buildFSPromo(banner, null, false);
			showVideo(false, true);		
			fsVideoView.completeVideoBanner();
		}
	};
	
	/**
	 * The promo view calls this to start the video; animate selects the scale-in animation before
	 * playback.
	 */
	public interface PlayVideoListener {
		void playVideo(boolean animate);
	}
	
	private PlayVideoListener playVideoListener = new PlayVideoListener() {			
		@Override
		public void playVideo(boolean animate) {
			showVideo(true, animate);
		}
	};

	public FSPromoActivityEngine(InterstitialPromoAd ad, ViewGroup rootLayout, Context context) {
		super(rootLayout, context);
		this.ad = ad;
		createView();
	}
	
	/**
	 * The promo view is added first. The video view is created only when there is a video, and it
	 * is not attached until showVideo(true) runs.
	 */
	private void createView() {
		fsPromoView = new FSPromoView(context);
        fsPromoView.getCloseButton().setOnClickListener(this);
		fsPromoView.setOnClickListener(this);

        banner = ad.getBanner();

		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rootLayout.addView(fsPromoView, lp);		

		// With no banner there is no video setup, setBanner still receives null, and handleShow
		// runs immediately.
		if(banner != null) {
            videoBanner = banner.getVideoBanner();

			if(videoBanner != null) {
				fsPromoView.setPlayVideoListener(playVideoListener);

				fsVideoView = new FSVideoView(context);
				fsVideoView.setCtaListener(this);
				fsVideoView.setVideoListener(videoListener);

				RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				fsVideoView.setLayoutParams(relativeLayoutParams);

                createProgressStatsArrayList(videoBanner.getStats());

				this.allowClose = videoBanner.getAllowClose();
				this.allowCloseDelay = videoBanner.getAllowCloseDelay();
                this.duration = videoBanner.getDuration();

				if(videoBanner.isAutoPlay()) {
					showPlaybackStartedAfterVideo = true;
				}
			}
		}

		fsPromoView.setBanner(banner);

		// For autoplay video the show is reported from showVideo(false) instead of here.
		if(!showPlaybackStartedAfterVideo) {
			ad.handleShow();
		}
	}

	@Override
	public void setAdEngineListener(AdEngineListener adEngineActionListener) {
		this.adEngineListener = adEngineActionListener;
	}

	@Override
	public void onClick(View v) {
		if(v instanceof IconButton) {
			if(adEngineListener != null) {
				adEngineListener.onCloseClick();
			}
		} else {
            ad.handleClick();
			if(adEngineListener != null) {
				// Reports false while the video is playing and true otherwise, which covers both
				// the promo view and the video's call-to-action.
				if(fsVideoView != null && fsVideoView.isPlaying()) {
					adEngineListener.onClick(false);	
				} else {
					adEngineListener.onClick(true);
				}
			}
		}
	}

    /**
     * Builds a fresh set on each call; a null stats list throws NullPointerException in the loop.
     */
    private void createProgressStatsArrayList(ArrayList<Stat> stats) {
        progressStatsArray = new HashSet<>();

        for (Stat stat : stats) {
            if(stat.getType().equals(Stats.VALUE_PLAYHED_REACHED)) {
                if(stat instanceof ProgressStat) {
                    progressStatsArray.add((ProgressStat)stat);
                }
            }
        }
    }

    private void handleProgressStat(float currentTime) {
        // Skips the ad call when no progress stats remain to check.
        if(!progressStatsArray.isEmpty() && videoBanner != null) {
            ad.handleProgressStat(videoBanner, progressStatsArray, currentTime);
        }
    }

    /**
     * Showing requires a video banner, because with a null videoBanner or fsVideoView this path
     * throws NullPointerException. Hiding shrinks the video away and fires any deferred show.
     */
    public void showVideo(boolean show, boolean animate) {
        if(show) {
        	createProgressStatsArrayList(videoBanner.getStats());
            fsPromoView.showReplayButton();

            // The parent check keeps a replay from adding the same view twice, which Android
            // rejects for a child that already has a parent.
            if(fsVideoView.getParent() == null) {
        		fsPromoView.addView(fsVideoView);
        	}
            fsVideoView.setVisibility(View.VISIBLE);
            playVideoBanner(banner, animate);
        } else {
            fsVideoView.removeOnVideoControls();
            AnimationUtils.makeLittleAndGone(fsVideoView, 1);

            if(showPlaybackStartedAfterVideo) {
                ad.handleShow();
                showPlaybackStartedAfterVideo = false;
            }
        }
    }

    private void playVideoBanner(final FSPromoBanner banner, boolean animate) {
        if(animate) {
        	// With animation, playback starts only after the scale-in animation ends.
        	AnimationUtils.scaleFromLittle(fsVideoView, new AnimationUtils.OnAnimationEndListener() {
				@Override
				public void onAnimationEnd() {
					fsVideoView.playVideo(banner);
				}
			});
        } else {
            fsVideoView.playVideo(banner);
        }
    }

	@Override
	public void onPause() {
		super.onPause();

		// Pauses only a video that is playing and not already paused, so PLAYBACK_PAUSED is not
		// sent twice.
		if (fsVideoView != null && fsVideoView.isPlaying() && !fsVideoView.isPaused()) {
			ad.handleStat(videoBanner, Stats.PLAYBACK_PAUSED);
			fsVideoView.pause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Resumes only a video that is paused, which pairs each PLAYBACK_RESUMED with an earlier
		// pause.
		if (fsVideoView != null && !fsVideoView.isPlaying() && fsVideoView.isPaused()) {
			ad.handleStat(videoBanner, Stats.PLAYBACK_RESUMED);
			fsVideoView.resume();
		}
	}

	@Override
	public void onDismiss() {
		super.onDismiss();
		ad.dismiss();
	}
}
