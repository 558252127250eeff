/*
 * Play counts the movie and builds a VideoPlayer on the UI thread; start lays a black layer with a
 * SurfaceView, and a skip button when allowed, over the activity and prepares the MediaPlayer
 * synchronously. Completion, the skip button and a failed open all lead to end, which runs once
 * per player: it lowers the static count, frees the player, removes the layer and tells the
 * listener. The display is attached only in surfaceCreated, since the surface exists only after
 * layout.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import java.io.IOException;

/**
 * Plays a movie from assets full screen over an activity. A MediaPlayer on the asset's file
 * descriptor is used, as a VideoView can't open an asset.
 */
public class VideoPlayer implements MediaPlayer.OnCompletionListener, View.OnClickListener, SurfaceHolder.Callback {
	/** Movies started and not yet ended. */
	private static int playing = 0;

	private final Activity activity;
	private final EventListener listener;
	private final MediaPlayer player = new MediaPlayer();
	private final FrameLayout layer;
	/**
	 * Guards end, so the count falls once and the listener hears once however many end paths fire.
	 */
	private boolean ended = false;

	private VideoPlayer(Activity activity, EventListener listener) {
		this.activity = activity;
		this.listener = listener;
		layer = new FrameLayout(activity);
		layer.setBackgroundColor(Color.BLACK);
	}

	/** listener, when not null, is told once the movie completes, is skipped or can't be opened. */
	public static void Play(final Activity activity, final String name, final boolean canSkip,
			final EventListener listener) {
		// The count rises before the work is posted, so isMoviePlaying is true as soon as Play
		// returns, even from another thread.
		playing++;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new VideoPlayer(activity, listener).start(name, canSkip);
			}
		});
	}

	public static boolean isMoviePlaying() {
		return playing > 0;
	}

	private void start(String name, boolean canSkip) {
		SurfaceView surface = new SurfaceView(activity);
		// The callback is registered before the view is attached, so surfaceCreated cannot be
		// missed.
		surface.getHolder().addCallback(this);
		layer.addView(surface, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
		if (canSkip) {
			ImageButton skip = new ImageButton(activity);
			skip.setImageResource(
					DevTools.getResourceId(activity, "skip_button", "drawable", activity.getPackageName()));
			skip.setOnClickListener(this);
			layer.addView(skip, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
		}
		// Added last, the layer covers all earlier content; the surface is its child 0 and the
		// skip button, when present, child 1.
		activity.addContentView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		try {
			AssetFileDescriptor fd = activity.getAssets().openFd(name);
			// Offset and length pick the asset's bytes out of the file the descriptor points to.
			player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			// MediaPlayer allows the descriptor to be closed once setDataSource has returned.
			fd.close();
			player.setOnCompletionListener(this);
			// prepare blocks the UI thread until the player is ready; only then can start run.
			player.prepare();
			player.start();
		} catch (IOException e) {
			e.printStackTrace();
			// A missing asset ends the movie at once, so the listener still hears and the count
			// still falls.
			end();
		}
	}

	private void end() {
		if (ended) {
			return;
		}
		ended = true;
		playing--;
		// The player is released before the layer goes, and the layer is removed from whatever
		// parent addContentView gave it.
		player.release();
		((ViewGroup) layer.getParent()).removeView(layer);
		if (listener != null) {
			listener.onEvent();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		end();
	}

	/** The skip button. */
	@Override
	public void onClick(View v) {
		end();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// When end has already run, the player is released and must not be touched, so a late
		// surface is ignored.
		if (!ended) {
			player.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
