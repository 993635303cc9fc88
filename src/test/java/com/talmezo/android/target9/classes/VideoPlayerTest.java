/*
 * Checks the video player activity, which is started with a video_link extra pointing at the stub.
 * The shadow VideoView exposes the path and the listeners the activity registered, so tests fire
 * prepare and error events by hand. Preparing must start playback and hide the progress layer, the
 * close image must stop playback and finish the activity, and an error must toast and finish.
 */
package com.talmezo.android.target9.classes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.VideoView;

import com.talmezo.android.target9.R;
import com.talmezo.android.target9.stub.StubServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    private StubServer stub;
    private String link;
    private VideoPlayer player;
    private ShadowVideoView video;

    @Before
    public void setUp() {
        stub = StubServer.start();
        link = stub.baseUrl() + "/videos/intro.mp4";
        Intent i = new Intent().putExtra("video_link", link);
        player = Robolectric.buildActivity(VideoPlayer.class, i).setup().get();
        video = shadowOf((VideoView) player.findViewById(R.id.VideoView));
    }

    @After
    public void tearDown() {
        stub.stop();
    }

    @Test
    public void playsWhenPreparedCloseStops() {
        assertEquals(link, video.getVideoPath());
        video.getOnPreparedListener().onPrepared(null);
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        assertEquals(View.GONE, player.findViewById(R.id.progress_layer).getVisibility());

        player.findViewById(R.id.cross_image).performClick();
        assertEquals(ShadowVideoView.STOP, video.getCurrentVideoState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void errorToastsAndCloses() {
        // The error listener must return true, which tells MediaPlayer the error was handled.
        assertTrue(video.getOnErrorListener().onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0));
        assertEquals("Video format not supported", ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }
}
