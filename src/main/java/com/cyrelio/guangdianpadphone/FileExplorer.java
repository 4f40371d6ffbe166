/*
 * Lists one folder at a time as text rows that showDir rebuilds, and keeps the shown folder in
 * curDir, which the Save button also uses as the target folder. Every way out finishes this
 * screen, so it never stays on the back stack.
 */
package com.cyrelio.guangdianpadphone;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.json.JSONObject;

/**
 * Browses the folders under the default folder. "Key Mode" 0 opens a program file and shows its
 * modes in ProgramMode1; 1 saves "ProgInfo" under a typed name. Both go back to Program, which
 * finished itself when it opened this screen.
 */
public class FileExplorer extends SuperActivity {

	int keyMode = 0;
	String progInfo;
	File curDir;
	LinearLayout listLayout;
	EditText txtFileName;

	/**
	 * The folder Program.createFileFolder makes on the external storage.
	 */
	public static String getDefaultDir() {
		return Environment.getExternalStorageDirectory().getPath() + "/Atlantik Program";
	}

	/**
	 * Writes the JSON text to path; false when it cannot be written.
	 */
	public static boolean saveFile(String path, JSONObject obj) {
		try {
			FileOutputStream out = new FileOutputStream(path);
			out.write(obj.toString().getBytes());
			out.close();
			return true;
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_explore);
		GlobalInstance.g_curContext = this;
		// A missing extra reads as 0, the open mode; only 1 shows the name field and the Save
		// button, and file rows open only when the value is 0.
		keyMode = getIntent().getIntExtra("Key Mode", 0);
		progInfo = getIntent().getStringExtra("ProgInfo");
		listLayout = (LinearLayout) findViewById(R.id.filelist_layout);
		txtFileName = (EditText) findViewById(R.id.txt_filename);
		((TextView) findViewById(R.id.txtTitle)).setText(keyMode == 1 ? "Save" : "Open");
		Button btnOk = (Button) findViewById(R.id.file_ok);
		if (keyMode == 1) {
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						// The typed name is joined to the folder now shown; a ProgInfo string that
						// is not valid JSON makes JSONObject throw, which is printed, and nothing
						// is written.
						saveFile(new File(curDir, txtFileName.getText().toString()).getPath(), new JSONObject(progInfo));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					// Program is reopened whether or not saveFile returned true.
					backToProgram();
				}
			});
		} else {
			findViewById(R.id.filename_layout).setVisibility(View.GONE);
		}
		findViewById(R.id.file_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backToProgram();
			}
		});
		showDir(new File(getDefaultDir()));
	}

	private void backToProgram() {
		Intent intent = new Intent(this, Program.class);
		intent.putExtra("ProgInfo", progInfo);
		startActivity(intent);
		finish();
	}

	private void showDir(File dir) {
		curDir = dir;
		listLayout.removeAllViews();
		// A plain string comparison with getDefaultDir keeps ".." off the default folder, so the
		// list cannot climb above it.
		if (!dir.getPath().equals(getDefaultDir())) {
			addRow("..", dir.getParentFile());
		}
		File[] files = dir.listFiles();
		// listFiles gives null when the folder cannot be read, for example when storage is not
		// mounted; the list then holds only the ".." row, if there is one.
		if (files == null) {
			return;
		}
		// File sorts by path, case-sensitively here, so "B.json" comes before "a.json".
		Arrays.sort(files);
		for (File file : files) {
			addRow(file.isDirectory() ? file.getName() + "/" : file.getName(), file);
		}
	}

	private void addRow(String text, final File file) {
		TextView row = new TextView(listLayout.getContext());
		row.setText(text);
		row.setTextColor(Color.WHITE);
		row.setTextSize(18);
		row.setPadding(10, 10, 10, 10);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In save mode a file row does nothing; the name has to be typed.
				if (file.isDirectory()) {
					showDir(file);
				} else if (keyMode == 0) {
					openFile(file);
				}
			}
		});
		listLayout.addView(row);
	}

	private void openFile(File file) {
		JSONObject obj = Program.openUserDefineFile(file.getPath());
		// openUserDefineFile gave null, so the alert is shown and the user stays here to pick
		// another file.
		if (obj == null) {
			GlobalInstance.showAlert(this, "Orphek", "Error reading params");
			return;
		}
		Intent intent = new Intent(this, ProgramMode1.class);
		intent.putExtra("program_info", obj.toString());
		startActivity(intent);
		finish();
	}
}
