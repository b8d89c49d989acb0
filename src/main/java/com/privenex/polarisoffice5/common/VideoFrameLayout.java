package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.privenex.office.evengine.EvInterface;

import java.io.File;

/**
 * Plays a video of a slide over the page, in the video's frame: status 0 none, 1 starting,
 * 2 playing, 3 paused. A tap pauses or resumes; the end of the video or onStopVideo closes it.
 * Whether the document was modified before playing is kept (m_bBackupDocModifiedFlag) so the
 * screen can put it back. supportLinkedVideo tells whether a video is inserted as a link instead
 * of being embedded.
 */
public class VideoFrameLayout extends FrameLayout {

	// Videos that would make the document larger than this are linked, not embedded.
	private static final long EMBED_LIMIT = 50L * 1024 * 1024;

	public boolean m_bBackupDocModifiedFlag = false;

	private int mStatus = 0;
	private VideoView mVideoView = null;

	public VideoFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getVideoStatus() {
		return mStatus;
	}

	public void setVideoStatus(int status) {
		mStatus = status;
	}

	public boolean supportLinkedVideo(long lDocSize, String strVideoPath) {
		File video = new File(strVideoPath);
		return video.exists() && lDocSize + video.length() > EMBED_LIMIT;
	}

	/** Plays the video of the object at (x, y); false when there is none. */
	public boolean onPlayVideo(int x, int y) {
		EvInterface engine = EvInterface.getInterface();
		Rect rect = new Rect();
		String path = engine.IGetSlideShowVideoInfo(x, y, rect);
		if (path == null || rect.isEmpty())
			return false;

		mStatus = 1;
		m_bBackupDocModifiedFlag = engine.IDocumentModified_Editor();
		mVideoView = new VideoView(getContext());
		LayoutParams lp = new LayoutParams(rect.width(), rect.height());
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		addView(mVideoView, lp);
		setVisibility(View.VISIBLE);

		mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				onStopVideo();
			}
		});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				onStopVideo();
				return true;
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (mStatus == 2)
						onOnlyPauseVideo();
					else if (mStatus == 3)
						resume();
				}
				return true;
			}
		});
		mVideoView.setVideoPath(path);
		resume();
		return true;
	}

	private void resume() {
		mVideoView.start();
		mStatus = 2;
	}

	public void onOnlyPauseVideo() {
		if (mVideoView != null) {
			mVideoView.pause();
			mStatus = 3;
		}
	}

	public void onStopVideo() {
		if (mVideoView != null) {
			mVideoView.stopPlayback();
			removeView(mVideoView);
			mVideoView = null;
		}
		setVisibility(View.GONE);
		mStatus = 0;
	}

	public void onDestroy() {
		onStopVideo();
	}
}
