/*
 * Plays the video named by the "video_link" intent extra in a VideoView with a MediaController
 * attached. A progress overlay stays visible until the media is prepared; then playback starts and
 * the overlay is removed. A playback error shows a toast and closes the activity, and the close
 * icon stops playback and closes it too.
 */
package com.talmezo.android.target9.classes;

import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.utils.CommonUtilities;

public class VideoPlayer extends AppCompatActivity {

	VideoView videoview;
	MediaController mediacontroller;
	private RelativeLayout layer;
	private ProgressBar progress;
	private ImageView close;
    private LinearLayout progress_layer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_player_dialog);
		videoview = (VideoView) findViewById(R.id.VideoView);
		mediacontroller = new MediaController(this);
		// The launching intent must carry extras containing video_link, otherwise getExtras() or
		// the path lookup fails here.
		videoview.setVideoPath(getIntent().getExtras().getString("video_link"));
		layer = (RelativeLayout) findViewById(R.id.relative);
		progress = (ProgressBar) findViewById(R.id.progress);
		progress_layer = (LinearLayout) findViewById(R.id.progress_layer);
		close = (ImageView) findViewById(R.id.cross_image);
		mediacontroller.setAnchorView(videoview);
		videoview.setMediaController(mediacontroller);
		mediacontroller.setAnchorView(videoview);
		videoview.requestFocus();
		// Playback starts only once the media is prepared. The progress overlay is then hidden and
		// the background made transparent.
		videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				videoview.start();
				progress_layer.setVisibility(View.GONE);
				progress.setVisibility(View.GONE);
				layer.setBackgroundColor(Color.TRANSPARENT);

			}
		});

		videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				CommonUtilities.showToast(VideoPlayer.this, "Video format not supported");
				finish();
				// Returning true marks the error as handled, so VideoView shows no default error
				// dialog and does not call a completion listener.
				return true;
			}
		});

		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is stopped only when running, while finish is called in every case.
				if (videoview.isPlaying()) {
					videoview.stopPlayback();
				}
				finish();
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		super.onConfigurationChanged(config);
	}

}
