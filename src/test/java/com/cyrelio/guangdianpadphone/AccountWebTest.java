/*
 * Robolectric tests that drive each screen through its buttons and read back the alert dialogs and
 * the WebView calls that result.
 */
package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountWebTest {

	@Test
	public void loginWithoutNetworkWarnsAndShowsNoForm() throws Exception {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		// The warning appears asynchronously, so the test polls for up to 20000 ms instead of
		// asserting at once.
		Loopback.waitUntil(20000, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("Check network state", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(login.findViewById(R.id.btn_login));

		// Running init again with no network still leaves btn_login out of the layout.
		login.init(new Date());
		assertNull(login.findViewById(R.id.btn_login));
	}

	@Test
	public void registerButtonShowsItsDialog() {
		RegUser reg = Robolectric.buildActivity(RegUser.class).setup().get();
		reg.findViewById(R.id.btn_reg).performClick();
		assertEquals("RegUser clicked", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void webScreenLoadsABareHostOverHttpAndHomeClosesIt() {
		WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", "example.org/help")).setup().get();
		WebView view = (WebView) web.findViewById(R.id.webView);
		assertEquals("http://example.org/help", shadowOf(view).getLastLoadedUrl());

		// With canGoBack forced to true, one back click should call goBack exactly once.
		shadowOf(view).setCanGoBack(true);
		web.findViewById(R.id.web_back_btn).performClick();
		assertEquals(1, shadowOf(view).getGoBackInvocations());
		web.findViewById(R.id.web_refresh_btn).performClick();
		assertEquals(1, shadowOf(view).getReloadInvocations());
		web.findViewById(R.id.web_home_btn).performClick();
		assertTrue(web.isFinishing());
	}
}
