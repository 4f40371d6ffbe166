/*
 * Plays the bundled boot video and, when it ends, sets up networking and opens the lamp search
 * screen.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.widget.VideoView;

import java.util.Date;

public class Splash extends SuperActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// new Date() is never null, so start always takes the video branch.
		Date curDate = new Date();
		start(curDate);
	}

	public void start(Date curDate) {
		if (curDate == null) {
			GlobalInstance.showAlert(this, "Orphek", "Check network state");
		} else {
			setContentView(R.layout.logo_layout);
			final VideoView videoView = (VideoView) findViewById(R.id.videoView);
			videoView.setVideoURI(Uri
					.parse("android.resource://" + getPackageName() + "/" + R.raw.boot));

			videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					GlobalInstance.g_curContext = Splash.this;
					// The socket is opened and the watch thread started before SearchActivity
					// launches, because that screen sends and receives on
					// GlobalInstance.comm_sock.
					GlobalInstance.initCommSock();
					GlobalInstance.startWatchThread();

					Intent intent = new Intent(Splash.this,
							SearchActivity.class);
					startActivity(intent);

					// Finishing removes the splash from the back stack, so the back key does not
					// return to it.
					Splash.this.finish();
				}
			});

			videoView.start();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.activity_splash, menu);
		return true;
	}
}
