/*
 * Checks how Program, ProgramMode, ProgramMode1 and FileExplorer pass modes and program files
 * between them. Files live under FileExplorer.getDefaultDir(): user modes as JSON in its mode
 * folder, and whole programs beside it. Screens hand results on through intent extras such as
 * select_position and ProgInfo. Storage is reported mounted before each test.
 */
package com.cyrelio.guangdianpadphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrelio.orphek.service.ProgramInfoService;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProgramFilesTest {

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each test starts with no known lamps, whatever other test classes stored.
		MyApplication.lampList = new ArrayList<>();
	}

	private static String started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void modeListOffersBuiltInAndUserModesAndOpensTheTappedOne() throws Exception {
		Program program = ProgramTest.open(new Intent());
		ProgramModeInfo sunny = new ProgramModeInfo();
		// The same getProgramInfo(5, 1) points go into every channel, so any channel shown later
		// can be checked against sunny.channel1.
		sunny.all = sunny.channel1 = sunny.channel2 = sunny.channel3 = sunny.channel4 = ProgramInfoService.getProgramInfo(5, 1);
		FileExplorer.saveFile(FileExplorer.getDefaultDir() + "/mode/Sunny", GlobalInstance.saveUserDefinedInfoToJson("Sunny", sunny));

		program.findViewById(R.id.btn_select_mode).performClick();
		Intent toModes = shadowOf(program).getNextStartedActivity();
		assertTrue(program.isFinishing());
		ProgramMode modes = Robolectric.buildActivity(ProgramMode.class, toModes).setup().get();
		ListView list = (ListView) modes.findViewById(R.id.list);
		// Eight built-in modes plus the saved Sunny file give 9 rows, with Sunny last at position
		// 8.
		assertEquals(9, list.getAdapter().getCount());
		View row = list.getAdapter().getView(8, null, list);
		assertEquals("Sunny", ((TextView) row.findViewById(R.id.list_item_name)).getText().toString());

		row.performClick();
		Intent toProgram = shadowOf(modes).getNextStartedActivity();
		// The tapped row's position travels back to Program as select_position, and Program uses
		// it to load that mode.
		assertEquals(8, toProgram.getIntExtra("select_position", -1));
		Program shown = ProgramTest.open(toProgram);
		assertEquals("ALL-Sunny", ProgramTest.text(shown, R.id.mode_title));
		// Brightness row 6 shows point index 5 of the loaded mode.
		assertEquals("" + sunny.channel1.get(5).getBrightness(), ProgramTest.text(shown, R.id.program_illumin_6));

		ProgramMode back = Robolectric.buildActivity(ProgramMode.class, new Intent().putExtra("select_position", 3)).setup().get();
		// Back on ProgramMode returns to Program with the position it was opened with, here 3,
		// unchanged.
		back.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(3, shadowOf(back).getNextStartedActivity().getIntExtra("select_position", -1));
	}

	@Test
	public void programOpensWithTheBuiltInModesWhenTheModeFolderCannotBeRead() throws Exception {
		File mode = new File(FileExplorer.getDefaultDir() + "/mode");
		mode.getParentFile().mkdirs();
		// Replacing the mode folder with a plain file makes its listing fail; Program must still
		// open with just the 8 built-in modes and the default mode.
		mode.delete();
		mode.createNewFile();
		Program program = ProgramTest.open(new Intent());
		assertEquals("ALL-Inc. Growth", ProgramTest.text(program, R.id.mode_title));
		assertEquals(8, Program.modeList.size());
	}

	@Test
	public void savedProgramFileOpensIntoTheModeListAndBackIntoProgram() throws Exception {
		Program program = ProgramTest.open(new Intent());
		program.findViewById(R.id.btn_save).performClick();
		FileExplorer save = Robolectric.buildActivity(FileExplorer.class, shadowOf(program).getNextStartedActivity()).setup().get();
		((EditText) save.findViewById(R.id.txt_filename)).setText("plan");
		save.findViewById(R.id.file_ok).performClick();
		// Confirming the file name writes default dir/plan and returns to Program; the file is
		// then read back to check its FileType.
		assertEquals(Program.class.getName(), started(save));
		JSONObject saved = Program.openUserDefineFile(FileExplorer.getDefaultDir() + "/plan");
		assertEquals("LampLightInfo", saved.getString("FileType"));

		program = ProgramTest.open(new Intent());
		program.findViewById(R.id.btn_open).performClick();
		FileExplorer open = Robolectric.buildActivity(FileExplorer.class, shadowOf(program).getNextStartedActivity()).setup().get();
		LinearLayout files = (LinearLayout) open.findViewById(R.id.filelist_layout);
		// The list shows the mode folder first, so the saved file is child 1.
		assertEquals("mode/", ((TextView) files.getChildAt(0)).getText().toString());
		files.getChildAt(1).performClick();
		Intent toModes = shadowOf(open).getNextStartedActivity();
		ProgramMode1 modes = Robolectric.buildActivity(ProgramMode1.class, toModes).setup().get();
		LinearLayout rows = (LinearLayout) modes.findViewById(R.id.scroll_content_layout);
		// Row 4 of the file's mode list is the built-in Coral Color, and tapping it sends a
		// ProgInfo extra with ProgramMode 2.
		assertEquals("Coral Color", ((TextView) ((LinearLayout) rows.getChildAt(4)).getChildAt(0)).getText().toString());
		rows.getChildAt(4).performClick();
		Intent toProgram = shadowOf(modes).getNextStartedActivity();
		assertEquals(2, new JSONObject(toProgram.getStringExtra("ProgInfo")).getInt("ProgramMode"));

		// Cancel in a FileExplorer opened with Key Mode 0 goes straight back to Program.
		FileExplorer cancel = Robolectric.buildActivity(FileExplorer.class, new Intent().putExtra("Key Mode", 0)).setup().get();
		cancel.findViewById(R.id.file_cancel).performClick();
		assertEquals(Program.class.getName(), started(cancel));
	}

	@Test
	public void openingAFileThatIsNotLampLightInfoShowsAnError() throws Exception {
		Program program = ProgramTest.open(new Intent());
		ArrayList<ProgramModeInfo> infos = new ArrayList<>();
		for (int i = 0; i < 8; i++) {
			ProgramModeInfo info = new ProgramModeInfo(i);
			info.all = info.channel1 = ProgramInfoService.getProgramInfo(i, 0);
			info.channel2 = ProgramInfoService.getProgramInfo(i, 1);
			info.channel3 = ProgramInfoService.getProgramInfo(i, 2);
			info.channel4 = ProgramInfoService.getProgramInfo(i, 3);
			infos.add(info);
		}
		// progInfo2Json stores the chosen mode index along with all eight modes; json2ProgInfo
		// returns that index, here 6, and fills read with the 8 modes.
		JSONObject json = GlobalInstance.progInfo2Json(6, infos);
		ArrayList<ProgramModeInfo> read = new ArrayList<>();
		assertEquals(6, GlobalInstance.json2ProgInfo(json, read));
		assertEquals(8, read.size());
		assertEquals(infos.get(7).channel4.get(6).getMinute(), read.get(7).channel4.get(6).getMinute());

		// jsonUserDefineProgInfo reads a single mode from the Content field.
		ProgramModeInfo again = GlobalInstance.jsonUserDefineProgInfo(new JSONObject().put("Content", infos.get(6).getJSONData()));
		assertEquals(infos.get(6).channel3.get(2).getBrightness(), again.channel3.get(2).getBrightness());
		assertEquals(infos.get(6).all.size(), again.all.size());

		json.put("FileType", "Other");
		// A FileType other than LampLightInfo makes json2ProgInfo return -1, and read keeps the 8
		// entries it already had.
		assertEquals(-1, GlobalInstance.json2ProgInfo(json, read));
		assertEquals(8, read.size());

		FileExplorer.saveFile(FileExplorer.getDefaultDir() + "/other", json);
		program.findViewById(R.id.btn_open).performClick();
		FileExplorer open = Robolectric.buildActivity(FileExplorer.class, shadowOf(program).getNextStartedActivity()).setup().get();
		((LinearLayout) open.findViewById(R.id.filelist_layout)).getChildAt(1).performClick();
		ProgramMode1 modes = Robolectric.buildActivity(ProgramMode1.class, shadowOf(open).getNextStartedActivity()).setup().get();
		// When the file is rejected, ProgramMode1 shows the error dialog, lists no rows and starts
		// nothing.
		assertEquals("Error reading params", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals(0, ((LinearLayout) modes.findViewById(R.id.scroll_content_layout)).getChildCount());
		assertNull(shadowOf(modes).getNextStartedActivity());
	}
}
