package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void closeSocket() {
		if (GlobalInstance.comm_sock != null) {
			GlobalInstance.comm_sock.close();
		}
	}

	@Test
	public void splashCompletesIntoSearchWithPortBound() {
		Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
		VideoView video = (VideoView) splash.findViewById(R.id.videoView);
		assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

		shadowOf(video).getOnCompletionListener().onCompletion(null);

		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SearchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
		assertEquals(GlobalInstance.PORT_NUM, GlobalInstance.comm_sock.getLocalPort());
	}
}
