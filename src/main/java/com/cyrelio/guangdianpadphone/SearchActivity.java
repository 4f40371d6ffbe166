/*
 * Finds lamps on the local network over UDP, lists them with a per-row selection, and broadcasts
 * the current clock to them before opening the control menu. A search broadcasts a three-byte
 * probe several times on GlobalInstance.comm_sock. A worker thread then reads 20-byte replies for
 * a few seconds, saves each accepted reply through LampDao, and posts to the handler so the list
 * is reloaded on the UI thread. When reading stops, every stored lamp is pinged on its own thread,
 * and each result refreshes the list again. Every socket send or receive happens while holding
 * GlobalInstance.lock_mutex, and the lamp list and selection map are static fields of
 * MyApplication.
 */
package com.cyrelio.guangdianpadphone;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyrelio.constant.Constant;
import com.cyrelio.db.LampDao;
import com.cyrelio.orphek.entity.Instruction;
import com.cyrelio.orphek.entity.LampEntity;
import com.cyrelio.orphek.ui.view.AutoScaleTextView;
import com.cyrelio.orphek.ui.widget.LampAdapter;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.List;

@SuppressLint("HandlerLeak")
public class SearchActivity extends SuperActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	
	protected static final String TAG = "SearchActivity";
	private ListView listView;
	CheckBox check_all;
	private LampAdapter adapter;
	AutoScaleTextView btn_search;
	AutoScaleTextView btn_submit;
	AutoScaleTextView btn_date;
	Button btn_time;
	
	/**
	 * Spinner shown while a search runs; its message shows the seconds left in the reply window.
	 */
	ProgressDialog progDlg = null;
	/**
	 * Set to true only by the dialog's dismiss listener; once true, the reply loops stop at their
	 * next check.
	 */
	private boolean isSerchFinish = false;
	/**
	 * True once the probe has gone out for the current search, so a rerun of the worker skips
	 * sending; reset to false when the dialog is hidden after a search or dismissed.
	 */
	boolean bSendBroadcast = false;
	StringBuilder sendSB = new StringBuilder();
	/**
	 * Holds the most recently parsed reply and is overwritten by each accepted packet.
	 */
	StringBuilder receiverSB = new StringBuilder();
	/**
	 * Length in milliseconds of the reply window; search sets it to 3000 before starting its
	 * thread.
	 */
	int waitDelay = 1000;
	int modeIndex = 0;// identify operation

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		GlobalInstance.g_curContext = this;

		initView();
		// initData must run after initView because it changes check_all.
		MyApplication.lampList = initData();
		adapter = new LampAdapter(this, MyApplication.lampList);
		listView.setAdapter(adapter);
		initProgDlg();
		
		Calendar cur_date = Calendar.getInstance();
		int cur_year = cur_date.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, so one is added before formatting; for example, index 0
		// becomes month 1.
		int cur_month = cur_date.get(Calendar.MONTH) + 1;
		int cur_day = cur_date.get(Calendar.DAY_OF_MONTH);
		btn_date.setText(TimeFormatSet.getDateStr(cur_year, cur_month, cur_day,
				GlobalInstance.g_Index, GlobalInstance.g_Separator));
	}
	
	/**
	 * Runs on the main thread and applies worker-thread results to the views: 0 reloads the lamps
	 * and reselects all rows, 3 starts a ping for each stored lamp, and 4 reloads the lamps after
	 * a ping.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				MyApplication.lampList = LampDao.getInstance().queryAll();
				for (int i = 0; i < MyApplication.lampList.size(); i++) {
					// Selection is kept by position, so after a reload each index from 0 to size-1
					// is marked true, and a newly found lamp starts out selected.
					MyApplication.isSelected.put(i, true);
					check_all.setChecked(true);
					check_all.setVisibility(View.GONE);
				}
				adapter.setList(MyApplication.lampList);
				adapter.notifyDataSetChanged();
				break;
			case 1:
				updateProgress((Integer) msg.obj);
				check_all.setVisibility(View.GONE);
				break;
			case 2:
				progDlg.setMessage("");
				progDlg.hide();
				bSendBroadcast = false;
				progDlg.dismiss();
				check_all.setVisibility(View.GONE);
				break;
			case 3:
				List<LampEntity> list = LampDao.getInstance().queryAll();
				for (LampEntity lamp : list) {
					// Each ping gets its own thread because pingHost blocks until the external
					// process exits.
					pingThread(lamp);
					check_all.setVisibility(View.GONE);
				}
				break;
			case 4:
				MyApplication.lampList = LampDao.getInstance().queryAll();
				adapter.setList(MyApplication.lampList);
				adapter.notifyDataSetChanged();
				check_all.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	private void initView() {
		listView = (ListView) findViewById(R.id.list);
		check_all = (CheckBox) findViewById(R.id.check_all);
		btn_search = (AutoScaleTextView) findViewById(R.id.btn_search);
		btn_submit = (AutoScaleTextView) findViewById(R.id.btn_submit);
		btn_date = (AutoScaleTextView) findViewById(R.id.btn_date);
		btn_time = (Button) findViewById(R.id.btn_time);

		btn_search.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		btn_date.setOnClickListener(this);
		btn_time.setOnClickListener(this);
	}

	/**
	 * Loads the stored lamps and marks each position selected; if the table is empty, nothing is
	 * marked and check_all keeps its layout state.
	 */
	private List<LampEntity> initData() {
		MyApplication.lampList = LampDao.getInstance().queryAll();
		if (MyApplication.lampList.size() > 0) {
			for (int i = 0; i < MyApplication.lampList.size(); i++) {
				MyApplication.isSelected.put(i, true);
				check_all.setChecked(true);
				check_all.setVisibility(View.GONE);
			}
		}
		return MyApplication.lampList;
	}

	private void initProgDlg() {
		progDlg = new ProgressDialog(this);
		progDlg.setIndeterminate(true);
		progDlg.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		updateProgress("                  ");
		// The dialog cannot be cancelled by touch or by the back key, so only code can close it.
		progDlg.setCanceledOnTouchOutside(false);
		progDlg.setCancelable(false);

		// Dismissal marks the search finished, which ends any reply loop at its next check, and
		// clears bSendBroadcast so the next search broadcasts again.
		progDlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isSerchFinish = true;
				progDlg.setMessage("");
				progDlg.hide();
				bSendBroadcast = false;
			}
		});

	}

	private void updateProgress(String szMsg) {
		progDlg.setMessage(szMsg);
	}

	/**
	 * Uses a plural only above one: 3 gives "3 seconds", 1 gives "1 second", and 0 gives "0
	 * second".
	 */
	private void updateProgress(int nProgress) {
		String szMsg = "Time Remaining : " + nProgress + " second";
		if (nProgress > 1)
			szMsg += "s";
		progDlg.setMessage(szMsg);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_search:
			search();
			break;
		case R.id.btn_submit:
			// Goes ahead only when some lamp is selected; verifyTimeInfo runs on its own thread,
			// so MainMenu opens without waiting for the clock packets.
			if (MyApplication.getSelected().size() > 0) {
				verifyTimeInfo();
				MyApplication.curPosition = -1;
				Intent intent = new Intent(SearchActivity.this, MainMenu.class);
				startActivity(intent);
			} else {
				GlobalInstance.showAlert(this, "Light Control",
						"Select at least one lamp");
			}
			break;

		case R.id.btn_time:
			SharedPreferences sp = getSharedPreferences(Constant.SP_FILE_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			// Writes "Inc. Growth" under each lamp name followed by a dash, and under "ALL-"; this
			// must happen before deleteAll, because the names are read from lampList.
			for (int i = 0; i < MyApplication.lampList.size(); i++) {
				editor.putString(MyApplication.lampList.get(i).getName() + "-", "Inc. Growth");
			}
			editor.putString("ALL-", "Inc. Growth");
			editor.commit();
			
			// Removes every stored lamp and all selections, then shows the now empty list.
			LampDao.getInstance().deleteAll();
			MyApplication.isSelected.clear();
			MyApplication.lampList = LampDao.getInstance().queryAll();
			adapter.setList(MyApplication.lampList);
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_date:
			Calendar cur_date = Calendar.getInstance();
			int cur_year = cur_date.get(Calendar.YEAR);
			int cur_month = cur_date.get(Calendar.MONTH) + 1;
			int cur_day = cur_date.get(Calendar.DAY_OF_MONTH);
			
			// Passes today's year, one-based month and day to TimeFormatSet, marked with
			// Constant.MAIN_PAGE as the caller.
			Intent intent = new Intent(this, TimeFormatSet.class);
			intent.putExtra("year", cur_year);
			intent.putExtra("month", cur_month);
			intent.putExtra("day", cur_day);
			intent.putExtra("fromProgram", Constant.MAIN_PAGE);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Sets every position in isSelected to the box's new checked state, then redraws the list.
	 */
	public void checkAll(View view) {
		if (view instanceof CheckBox) {
			boolean checked = ((CheckBox) view).isChecked();
			if (checked) {
				for (int i = 0; i < MyApplication.lampList.size(); i++) {
					MyApplication.isSelected.put(i, true);
				}
			} else {
				for (int i = 0; i < MyApplication.lampList.size(); i++) {
					MyApplication.isSelected.put(i, false);
				}
			}
		}
		dataChanged();
	}

	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}

	private void search() {
		modeIndex = 0;
		try {
			waitDelay = 3000;
			progDlg.show();
			// Shared start time for both the reply window and the countdown, captured before the
			// thread starts.
			final long nCurTime = System.currentTimeMillis();
			Thread thr = new Thread(new Runnable() {
				@Override
				public void run() {
					if (!bSendBroadcast) {
						boolean bSuc = sendSearchBroadcast();
						// If the broadcast fails, no replies are read and the dialog is hidden.
						if (!bSuc) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									progDlg.hide();
								}
							});
							return;
						} else
							bSendBroadcast = true;
					}

					DatagramPacket rcv_packet;
					// Reads one reply per pass; the time limit is checked only between receives,
					// so the loop ends once waitDelay has passed since nCurTime or the dialog has
					// been dismissed.
					while (!isSerchFinish) {
						if (System.currentTimeMillis() - nCurTime > waitDelay) {
							break;
						}

						final Runnable msgRunnable = new Runnable() {
							@Override
							public void run() {
								// With waitDelay 3000 and 1200 ms elapsed, (3000 - 1200) / 1000
								// gives 1 second.
								int nRemainSec = (int) (waitDelay
										- System.currentTimeMillis() + nCurTime) / 1000;
								updateProgress(nRemainSec);
							}
						};

						runOnUiThread(msgRunnable);

						byte[] buf = new byte[20];
						// A datagram longer than 20 bytes is cut to fit this buffer.
						rcv_packet = new DatagramPacket(buf, buf.length);
						// Receiving under lock_mutex keeps other socket users out while this
						// thread waits; after an IOException buf stays all zero, so buf[0] is 0
						// and the pass is skipped.
						synchronized (GlobalInstance.lock_mutex) {
							try {
								GlobalInstance.comm_sock.receive(rcv_packet);
							} catch (IOException e) {
							}
						}
						// ignore the echo of our own search broadcast
						if (buf[0] == (byte) 0x01
								&& !(buf[1] == (byte) 0x55 && buf[2] == (byte) 0xaa)) {
							receiverSB = Instruction.buliderBytes(buf);
							Log.i(TAG, "receiverSB = " + receiverSB.toString());
							// The list reloads only when save returns true.
							if (LampDao.getInstance().save(receiverSB,
									rcv_packet)) {
								handler.sendEmptyMessage(0);
							}
						} else {
							continue;
						}
					}

					// After the window closes, the dialog is hidden and message 3 starts the
					// pings; doing this through runOnUiThread keeps the dialog calls off the
					// worker thread.
					Runnable runnable = new Runnable() {
						@Override
						public void run() {
							progDlg.setMessage("");
							progDlg.hide();
							bSendBroadcast = false;
							handler.sendEmptyMessage(3);
						}
					};

					runOnUiThread(runnable);
				}
			});
			thr.start();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	private void searchLamp() {

		progDlg.show();
		receive();
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (GlobalInstance.lock_mutex) {
					Message msg = new Message();

					for (int i = 0; i < Constant.DEFAULT_SEND_COUNT; i++) {

						msg.what = 1;
						msg.obj = Constant.DEFAULT_SEND_COUNT - i;
						handler.sendMessage(msg);

						if (i != 0) {
							try {
								if (i == Constant.DEFAULT_SEND_COUNT - 1) {
									msg.what = 2;
									handler.sendMessage(msg);
								}

								Thread.sleep(Constant.DEFAULT_SEND_INTERVAL);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						send();

					}
				}
			}
		}).start();
	}

	private void receive() {
		new Thread(new Runnable() {
			@Override
			public void run() {

				while (!isSerchFinish) {
					byte[] buf = new byte[20];
					DatagramPacket rcv_packet = new DatagramPacket(buf,
							buf.length);
					synchronized (GlobalInstance.lock_mutex) {
						try {
							GlobalInstance.comm_sock.receive(rcv_packet);
						} catch (IOException e) {
						}
					}
					if (buf[0] == (byte) 0x01
							&& !(buf[1] == (byte) 0x55 && buf[2] == (byte) 0xaa)) {
						receiverSB = Instruction.buliderBytes(buf);
						Log.i(TAG, "receiverSB = " + receiverSB.toString());
						if (LampDao.getInstance().save(receiverSB, rcv_packet)) {
							handler.sendEmptyMessage(0);
						}
					} else {
						continue;
					}

				}
			}
		}).start();
	}

	private void send() {
		try {
			byte[] sndData = new byte[] { (byte) 0x01, (byte) 0x55,
					(byte) 0xaa };
			DatagramPacket snd_packet = new DatagramPacket(sndData,
					sndData.length, GlobalInstance.getBroadcastAddress(),
					GlobalInstance.PORT_NUM);
			GlobalInstance.comm_sock.send(snd_packet);
		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	/**
	 * Sends the probe DEFAULT_SEND_COUNT times under lock_mutex, sleeping DEFAULT_SEND_INTERVAL
	 * between sends but not before the first; returns true only if the loop finishes without an
	 * exception.
	 */
	private boolean sendSearchBroadcast() {
		byte[] sndData = null;
		boolean bSuc = false;
		try {
			sndData = new byte[] { (byte) 0x01, (byte) 0x55, (byte) 0xaa };
			DatagramPacket snd_packet = new DatagramPacket(sndData,
					sndData.length, GlobalInstance.getBroadcastAddress(),
					GlobalInstance.PORT_NUM);

			synchronized (GlobalInstance.lock_mutex) {
				for (int i = 0; i < Constant.DEFAULT_SEND_COUNT; i++) {
					if (i != 0)
						Thread.sleep(Constant.DEFAULT_SEND_INTERVAL);

					GlobalInstance.comm_sock.send(snd_packet);

				}
				bSuc = true;
			}

		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return bSuc;
	}

	/**
	 * Broadcasts an 8-byte clock packet made of command 0x02, a two-digit year, a one-based month,
	 * the day, the 24-hour hour, the minute, the second and a checksum.
	 */
	public void verifyTimeInfo() {
		Thread thr = new Thread(new Runnable() {

			@Override
			public void run() {
				byte[] sndData = null;
				try {
					// command code
					sndData = new byte[8];
					sndData[0] = (byte) 0x02;

					// Every field is read from one instant.
					Calendar now = Calendar.getInstance();
					// Taking % 100 keeps the last two digits, so the year fits in one byte.
					int nCurYear = now.get(Calendar.YEAR) % 100;
					sndData[1] = (byte) nCurYear;

					int nCurMonth = now.get(Calendar.MONTH) + 1;
					sndData[2] = (byte) nCurMonth;

					int nCurDate = now.get(Calendar.DATE);
					sndData[3] = (byte) nCurDate;

					int nCurHour = now.get(
							Calendar.HOUR_OF_DAY);
					sndData[4] = (byte) nCurHour;

					int nCurMinute = now.get(Calendar.MINUTE);
					sndData[5] = (byte) nCurMinute;

					int nCurSecond = now.get(Calendar.SECOND);
					sndData[6] = (byte) nCurSecond;

					int nCheckSum = 0;

					// The checksum is the sum of bytes 0 to 6 reduced to its low 8 bits; every
					// field is below 128, so the signed bytes add as positive values, and a sum of
					// 300 is stored as 300 & 0xff = 44.
					for (int i = 0; i < sndData.length - 1; i++) {
						nCheckSum += sndData[i];
					}
					sndData[7] = (byte) (nCheckSum & 0xff);

					DatagramPacket snd_packet = new DatagramPacket(sndData,
							sndData.length, GlobalInstance
									.getBroadcastAddress(),
							GlobalInstance.PORT_NUM);

					synchronized (GlobalInstance.lock_mutex) {
						// Sends the packet g_repeatTime times, pausing g_repeatInterval between
						// sends, all while holding lock_mutex.
						for (int index = 0; index < GlobalInstance.g_repeatTime; index++) {
							if (index > 0)
								Thread.sleep(GlobalInstance.g_repeatInterval);

							GlobalInstance.comm_sock.send(snd_packet);

						}
					}
				} catch (SocketTimeoutException ex) {
					ex.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}

			}

		});
		thr.start();
	}

	public void pingThread(final LampEntity lamp) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				pingHost(lamp);
			}
		}).start();
	}

	/**
	 * Runs a single ping: exit status 0 sets the lamp's state to true and any other status sets it
	 * to false, then the lamp is saved and message 4 refreshes the list. On an IOException or an
	 * interruption the lamp is not saved and nothing is posted.
	 */
	public void pingHost(LampEntity lamp) {
		try {
			Process p = Runtime.getRuntime().exec(
					"ping -c 1 -w 100 " + lamp.getIpstr());
			int status = p.waitFor();
			p.destroy();

			if (status == 0) {
				lamp.setState(true);
			} else {
				lamp.setState(false);
			}
			LampDao.getInstance().saveOrUpdateEntity(lamp);
			handler.sendEmptyMessage(4);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
}
