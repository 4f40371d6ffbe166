package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {

	@Test
	public void circlesOpenQuickSetAndProgramOrWarnWithoutStorage() {
		MainMenu menu = Robolectric.buildActivity(MainMenu.class).setup().get();
		((LinearLayout) menu.findViewById(R.id.linearlayout_quickset)).getChildAt(0).performClick();
		assertEquals(QuickSet.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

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
			format.arrLayouts.get(6 + i).performClick();
			Intent back = shadowOf(format).getNextStartedActivity();
			assertEquals(screens[i].getName(), back.getComponent().getClassName());

			Activity shown = Robolectric.buildActivity(screens[i], back).setup().get();
			assertEquals(TimeFormatSet.getDateStr(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DATE), i, "."),
					((TextView) shown.findViewById(R.id.btn_date)).getText().toString());
		}
	}
}
