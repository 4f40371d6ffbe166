/*
 * Exercises the main menu's navigation and the camera and date-format features shared by several
 * screens, using Robolectric to start activities and inspect the intents and toasts they produce.
 * Storage state is switched through ShadowEnvironment before each click, because the buttons check
 * it when clicked. Each screen is reopened with the intent it emits, to check what it then shows.
 */
package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void circlesOpenQuickSetAndProgramOrWarnWithoutStorage() {
		ActivityController<MainMenu> screen = Robolectric.buildActivity(MainMenu.class).setup();
		MainMenu menu = screen.get();
		// isPortrait_Ex must agree with the orientation Robolectric gives the activity.
		assertEquals(menu.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT, GlobalInstance.isPortrait_Ex());
		((LinearLayout) menu.findViewById(R.id.linearlayout_quickset)).getChildAt(0).performClick();
		assertEquals(QuickSet.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// With storage unmounted, the Program circle must only toast and start nothing; remounting
		// then lets the same click through.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		LinearLayout program = (LinearLayout) menu.findViewById(R.id.linearlayout_program);
		program.getChildAt(0).performClick();
		assertEquals("SD card storage was not found, please check the equipment", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(menu).getNextStartedActivity());

		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		program.getChildAt(0).performClick();
		assertEquals(Program.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		menu.findViewById(R.id.btn_back_mainmenu).performClick();
		assertTrue(menu.isFinishing());
		screen.pause().stop().destroy();
		assertFalse("the circles' runnable outlives the menu", menu.handler.hasMessagesOrCallbacks());
	}

	@Test
	public void sideMenuCameraNeedsAPicturesFolderAndTakesAResultWithoutAThumbnail() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// blocker is a plain file in Pictures, so no path beneath it can become a directory; the
		// loop uses this to make photo folder creation fail.
		File blocker = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "blocker");
		blocker.createNewFile();
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { QuickSet.class, Clouds.class, Program.class };
		for (Class<? extends Activity> type : screens) {
			Activity screen = Robolectric.buildActivity(type).setup().get();
			screen.findViewById(R.id.btnCamera).performClick();
			Intent capture = shadowOf(screen).getNextStartedActivity();
			Uri photo = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
			// An empty result Intent carries no thumbnail, and the success toast must still name
			// the output path.
			shadowOf(screen).receiveResult(capture, Activity.RESULT_OK, new Intent());
			assertEquals("Image saved successfully in " + photo.getPath(), ShadowToast.getTextOfLatestToast());

			// the photo folder's name is taken by a link into a plain file: no folder can be made
			File folder = new File(photo.getPath()).getParentFile();
			folder.delete();
			Files.createSymbolicLink(folder.toPath(), new File(blocker, "photos").toPath());
			screen.findViewById(R.id.btnCamera).performClick();
			assertEquals("Callout for image capture failed!", ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(screen).getNextStartedActivity());
			// Removing the link lets the next screen in the loop start with a working photo
			// folder.
			folder.delete();
		}
	}

	@Test
	public void dateFormatChosenFromEachScreenIsShownBackThere() {
		@SuppressWarnings("unchecked")
		Class<? extends Activity>[] screens = new Class[] { MainMenu.class, QuickSet.class, Clouds.class };
		Calendar now = Calendar.getInstance();
		for (int i = 0; i < screens.length; i++) {
			Activity screen = Robolectric.buildActivity(screens[i]).setup().get();
			screen.findViewById(R.id.btn_date).performClick();
			TimeFormatSet format = Robolectric.buildActivity(TimeFormatSet.class, shadowOf(screen).getNextStartedActivity()).setup().get();
			// Row 6 + i is expected to give format i with the dot separator, so each screen checks
			// a different format; for example, MainMenu uses row 6 and format 0.
			format.arrLayouts.get(6 + i).performClick();
			Intent back = shadowOf(format).getNextStartedActivity();
			assertEquals(screens[i].getName(), back.getComponent().getClassName());

			// Reopening the screen with the intent that TimeFormatSet returned makes it show the
			// chosen format.
			Activity shown = Robolectric.buildActivity(screens[i], back).setup().get();
			// Calendar.MONTH counts from zero, so 1 is added to get the month number passed to
			// getDateStr.
			assertEquals(TimeFormatSet.getDateStr(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), i, "."),
					((TextView) shown.findViewById(R.id.btn_date)).getText().toString());
		}
	}
}
