/*
 * Shows the locally stored scan history and, when requested, refreshes it from two servers.
 * onCreate reads every row of history_table into m_arrayList, newest first, trims it to 15 entries
 * and binds it to a list adapter. When the "save_db" preference is set, historyNewAsyncTask posts
 * the device's uniq value and then starts historyAsyncTask, which merges both returned History
 * lists and writes decoded contents back into each local row. Taps open HistoryDetailActivity,
 * long presses delete one row after confirmation, and the delete button clears every row.
 * m_arrayList is shared by the UI thread, the adapter and both tasks, and checkCount together with
 * downloadcheck decides how a tapped position maps into it.
 */
package com.milenex.hiddentagcop.history;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.milenex.hiddentagcop.IntroActivity;
import com.milenex.hiddentagcop.R;
import com.milenex.hiddentagcop.db.SmartHologramDBHelper;
import com.milenex.hiddentagcop.db.storage.HistoryStorage;
import com.milenex.hiddentagcop.network.HttpConnection;
import com.milenex.hiddentagcop.utills.ConvertData;
import com.milenex.hiddentagcop.utills.EncPostData;
import com.milenex.hiddentagcop.utills.PrintLog;
import com.milenex.hiddentagcop.utills.ReturnSystemData;
import com.milenex.hiddentagcop.utills.SmartHologramSharedPrefrerence;
import com.milenex.hiddentagcop.views.FontTextView;
import com.milenex.hiddentagcop.vo.History;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 히스토리 기능을 담당하는 Activity
 */
public class HistoryActivity extends Activity {

	/**
	 * Server history parsed by historyAsyncTask, with m_newHistory_list appended to it; local rows
	 * are matched to its entries by save time.
	 */
	public List<History> m_history_list = null;
	/**
	 * Parsed result of historyNewAsyncTask; null when the response could not be parsed.
	 */
	public List<History> m_newHistory_list = null;
	private Dialog m_dialog;
	private ListView m_listView = null;
	private HistoryListAdapter m_listAdapter;
	private ImageView m_textImage = null;
	/**
	 * Local history rows with index 0 being the last row read from the cursor; the background
	 * tasks read and update it.
	 */
	public ArrayList<HistoryStorage> m_arrayList;
	public String list = null;
	/**
	 * Counts every row from the first one whose contents are empty or "isBiz" onward, in cursor
	 * order; for example contents "a", "", "b" give 2. It is added to a tapped position until
	 * downloadcheck becomes true.
	 */
	public int checkCount;
	Context mContext;
	/**
	 * One flag per local row, set by historyAsyncTask: false for rows whose code type is not -1
	 * and for -1 rows whose time equals exactly one server entry, true otherwise.
	 */
	public boolean[] nullCheck;
	/**
	 * Read by the item click listener, where the row at index max - 1 does not open the detail
	 * page; saveDB declares a local max that hides this field.
	 */
	public int max;
	public boolean firstcheck;
	public boolean deletecheck;
	public int nullCountCheck;
	public ProgressBar m_progress_history;
	private ProgressBar m_progress_history_down;
	/**
	 * Mirrors the "save_db" preference; saveDB clears both after it handles the last row, so the
	 * sync runs only while the flag stays set.
	 */
	public boolean saveDB;
	/**
	 * True once historyAsyncTask has matched rows against a non-empty response; after that tapped
	 * positions index m_arrayList directly.
	 */
	public boolean downloadcheck;
	/**
	 * Grows with every time match and with every row whose code type is not -1, across all rows;
	 * it is not reset in this class.
	 */
	public int m_equalCount;
	private LinearLayout emptyView;
	private RelativeLayout contentView;
	private RelativeLayout storeBtn, brandBtn;
	private TextView titleText, allDeleteText;
	private ImageView allDeleteBtn;
	private LinearLayout m_backButton, m_dellButton;

	private FrameLayout mAdView;
	private AnimationDrawable tipAnimation;

	/**
	 * This method is called when the activity is created
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_SECURE keeps this window out of screenshots and off non-secure displays.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
		setContentView(R.layout.history_activity1);

		PrintLog.PrintDebug("History Activity");

		mContext = this;
		firstcheck = true;
		deletecheck = false;
		m_progress_history = (ProgressBar) findViewById(R.id.progress_history);
		m_progress_history_down = (ProgressBar) findViewById(R.id.progress_down);
		m_progress_history.setVisibility(View.VISIBLE);
		checkCount = 0;
		nullCountCheck = 0;
		m_equalCount = 0;
		downloadcheck = false;
		saveDB = SmartHologramSharedPrefrerence.getSharePrefrerenceBooleanData(mContext, "save_db");
		m_arrayList = new ArrayList<>();
		SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(HistoryActivity.this).getWritableDatabase();

		SmartHologramDBHelper.createHistoryTable(l_db);

		String[] l_columns = {"_id", "code_type", "result_type", "image", "save_time", "save_contents"};

		Cursor c = l_db.query("history_table", // 테이블이름
				l_columns, // 가져오려고 하는 칼럼들
				null, // 조건절
				null, // 조건절에 사용되는 것의 값
				null, // groupby
				null, // having
				null // orderby
				);
		c.moveToFirst();
		while (!c.isAfterLast()) {
			HistoryStorage l_row = new HistoryStorage();

			l_row.g_id = c.getInt(0);
			// code_type is stored as text, so a value that is not an integer makes parseInt throw
			// and onCreate fails.
			l_row.g_codeType = Integer.parseInt(c.getString(1));
			l_row.g_resultType = c.getString(2);
			l_row.g_image = ConvertData.convertByteArrayToBitmap(c.getBlob(3));
			l_row.g_saveTime = c.getString(4);
			l_row.g_contents = c.getString(5);

			// Once one empty or "isBiz" row has been seen, every later row is counted too,
			// whatever its contents.
			if (l_row.g_contents.equals("") || l_row.g_contents.equals("isBiz")) {
				checkCount++;
			} else {
				if (checkCount != 0) {
					checkCount++;
				}
			}
			// Inserting at index 0 reverses cursor order, so the last row returned ends up first.
			m_arrayList.add(0, l_row);
			c.moveToNext();
		}

		// Rows beyond the first 15 are deleted from the table and the list, working back from the
		// end; with 18 rows, i runs 18, 17, 16 and removes indices 17, 16 and 15.
		if (m_arrayList.size() > 15) {
			for (int i = m_arrayList.size(); i > 15; i--) {
				SmartHologramDBHelper.deleteHistoryTable(l_db, m_arrayList.get(i - 1).g_id);
				m_arrayList.remove(i - 1);
			}
		}

		// The database is closed only after the trim, because those deletes use the same l_db.
		c.close();
		l_db.close();

		// setlayout must follow the load, since it chooses the empty or content view from
		// m_arrayList's size, and must precede the block below, which uses the views it looks up.
		setlayout();

		// With save_db set, the content view is shown even for an empty list, and the sync starts;
		// its second task is chained from the first.
		if (saveDB) {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.VISIBLE);
			m_dellButton.setVisibility(View.VISIBLE);
			m_progress_history_down.setVisibility(View.VISIBLE);

			historyNewAsyncTask asyncTask = new historyNewAsyncTask();

			if (Build.VERSION.SDK_INT >= 3) {
				asyncTask.execute();
			}
		}

		mAdView = (FrameLayout) findViewById(R.id.adView);
		mAdView.setVisibility(View.GONE);
	}

	private void admob() {

	}

	/**
	 * 화면에 표시되는 설정을 함
	 */
	private void setlayout() {

		m_backButton = (LinearLayout) findViewById(R.id.back_btn);
		m_backButton.setOnClickListener(clickListener);

		m_dellButton = (LinearLayout) findViewById(R.id.del_btn);
		m_dellButton.setOnClickListener(clickListener);

		m_listView = (ListView) findViewById(R.id.listview);

		m_listAdapter = new HistoryListAdapter(HistoryActivity.this, R.layout.history_list_row1);

		m_listView.setAdapter(m_listAdapter);
		m_listView.setOnItemClickListener(listItemClickListener);
		m_listView.setOnItemLongClickListener(listItemLongClickListener);
		m_textImage = (ImageView) findViewById(R.id.text_image);

		// The cast below requires history_tip_ani to be an animation drawable, otherwise a
		// ClassCastException ends setlayout.
		m_textImage.setBackgroundResource(R.drawable.history_tip_ani);
		tipAnimation = (AnimationDrawable) m_textImage.getBackground();
		tipAnimation.start();

		emptyView = (LinearLayout) findViewById(R.id.empty_view);
		contentView = (RelativeLayout) findViewById(R.id.content_view);
		titleText = (FontTextView) findViewById(R.id.title_text);
		allDeleteText = (FontTextView) findViewById(R.id.his_txt_all);
		allDeleteBtn = (ImageView) findViewById(R.id.btn_alldelete);

		// 리스트 데이터가 없을 때 텍스트 표시
		if (m_arrayList.size() != 0) {
			emptyView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
		} else {
			titleText.setVisibility(View.GONE);
			m_dellButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// 리소스 해제
		m_listAdapter = null;
		m_listView = null;
		m_textImage = null;
		m_arrayList = null;
		m_history_list = null;

		super.onDestroy();
	}

	/**
	 * 클릭된 이벤트를 처리한다.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.back_btn) { // 뒤로가기 버튼 눌렸을 때 처리
				moveHome();
			} else if (v.getId() == R.id.del_btn) { // 전체 삭제 버튼 눌렸을 때 처리
				delAllItem();
			}

		}
	};

	/**
	 * 뒤로버튼 액션을 처리한다.
	 */
	@Override
	public void onBackPressed() {
		moveHome();
	}

	/**
	 * 뒤로버튼이 눌렸을때 메인화면으로 되돌아간다.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so the default back handling in the superclass is
		// skipped for it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			moveHome();
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 메인화면으로 되돌아간다.
	 */
	private void moveHome() {
		finish();
	}

	/**
	 * 선택한 아이템의 상세화면으로 이동한다.
	 *
	 * @param p_position
	 * @see HistoryDetailActivity 을 참고
	 */
	private void moveDetailPage(int p_position) {
		// Before sync finishes the tapped row is shifted by checkCount; with checkCount 2 a tap on
		// row 0 reads m_arrayList index 2. The shifted index must be below the list size or get
		// throws.
		if (!downloadcheck) {
			p_position += checkCount;
		}
		// The bitmap goes out as bytes; g_resultType is sent under the key "g_gpsdata".
		byte[] l_image = ConvertData.convertbitmapToByteArray(m_arrayList.get(p_position).g_image);

		Intent intent = new Intent(this, HistoryDetailActivity.class);
		intent.putExtra("g_image", l_image);
		intent.putExtra("g_uniqtime", m_arrayList.get(p_position).g_saveTime);
		intent.putExtra("g_contents", m_arrayList.get(p_position).g_contents);
		intent.putExtra("g_codetype", m_arrayList.get(p_position).g_codeType);
		intent.putExtra("g_gpsdata", m_arrayList.get(p_position).g_resultType);
		startActivity(intent);

		// A zero transition shows the detail page without an animation.
		if (Build.VERSION.SDK_INT >= 5) {
			overridePendingTransition(0, 0);
		}
	}

	/**
	 * 전체 아이템을 삭제한다.
	 */
	private void delAllItem() {
		// The dialog theme depends on the API level.
		AlertDialog.Builder l_dialogBuilder = null;
		if (Build.VERSION.SDK_INT >= 23) {
			l_dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else if (Build.VERSION.SDK_INT >= 11) {
			l_dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}

		// Not cancelable, so only the delete or cancel button closes the dialog.
		l_dialogBuilder.setCancelable(false);

		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		l_dialogBuilder.setMessage(R.string.history_text_all_delete);

		l_dialogBuilder.setPositiveButton(R.string.history_text_delete, okListener);
		l_dialogBuilder.setNegativeButton(R.string.history_text_cancel, cancelListener);

		m_dialog = l_dialogBuilder.create();
		m_dialog.setTitle(R.string.history_text_delete);
		// If show fails, m_dialog is dropped and nothing is deleted, because deletion only happens
		// in okListener.
		try {
			m_dialog.show();
		} catch (Exception e) {
			m_dialog = null;
			e.printStackTrace();
		}
	}

	/**
	 * 선택한 아이템을 삭제한다.
	 *
	 * @param p_position
	 */
	private void delItem(int p_position) {
		// Captured as final so the positive button's listener can use it later.
		final int l_position = p_position;

		AlertDialog.Builder l_dialogBuilder = null;
		if (Build.VERSION.SDK_INT >= 23) {
			l_dialogBuilder = new AlertDialog.Builder(this, android.R.style.Theme_DeviceDefault_Light_Dialog_Alert);
		} else if (Build.VERSION.SDK_INT >= 11) {
			l_dialogBuilder = new AlertDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK);
		}

		l_dialogBuilder.setCancelable(false);

		l_dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		l_dialogBuilder.setMessage(R.string.history_text_select_delete);

		l_dialogBuilder.setPositiveButton(R.string.history_text_delete, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The position is used as given, without the checkCount shift that moveDetailPage
				// applies.
				final int l_id = m_arrayList.get(l_position).g_id;
				SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(HistoryActivity.this).getWritableDatabase();
				SmartHologramDBHelper.deleteHistoryTable(l_db, l_id);
				l_db.close();

				// The row leaves the table first, then the list, and only then is the adapter told
				// to redraw.
				m_arrayList.remove(l_position);
				m_listAdapter.notifyDataSetChanged();
				deletecheck = true;

				// Restores the click listener that the long-click handler removed.
				m_listView.setOnItemClickListener(listItemClickListener);
				// After the last row is deleted the screen switches to the empty view.
				if (m_arrayList.size() == 0) {
					titleText.setVisibility(View.GONE);
					m_dellButton.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					contentView.setVisibility(View.GONE);
				}
			}
		});

		l_dialogBuilder.setNegativeButton(R.string.history_text_cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				m_listView.setOnItemClickListener(listItemClickListener);
			}
		});

		m_dialog = l_dialogBuilder.create();
		m_dialog.setTitle(R.string.history_text_delete);
		try {
			m_dialog.show();
		} catch (Exception e) {
			m_dialog = null;
			e.printStackTrace();
		}
	}

	public final int APP_PERMISSION_READ_PHONE = 123456;

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// On a grant the sync task starts; on a denial a toast is shown and the activity
			// closes. An empty result array, as from a cancelled request, does nothing.
			case APP_PERMISSION_READ_PHONE: {

				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						m_progress_history_down.setVisibility(View.VISIBLE);
						historyNewAsyncTask asyncTask = new historyNewAsyncTask();
						asyncTask.execute();

					} else {
						Toast.makeText(this, R.string.denied, Toast.LENGTH_SHORT).show();
						finish();
					}
					return;
				}
			}
		}
	}

	/**
	 * First of two chained tasks; it loads the list that historyAsyncTask appends to the main
	 * server list.
	 */
	private class historyNewAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... strings) {
			HttpConnection httpPost = new HttpConnection(mContext);

			String uniq = ReturnSystemData.getInstance(mContext).getUniq();
			// The plain body carries uniq and app_gubun=2 and is passed through
			// EncPostData.getEncParam before posting.
			String l_postData = "uniq=" + uniq + "&app_gubun=2";
			l_postData = EncPostData.getEncParam(mContext, l_postData);
			String responseBody = httpPost.httpConnectionPostData("http://www.history-server.example:8416/history.asp", l_postData);
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<History>>() {
				}.getType();
				// Gson maps a JSON array to a List of History; any failure leaves null, and the
				// second task still runs.
				m_newHistory_list = gson.fromJson(responseBody, type);
			} catch (Exception e) {
				e.printStackTrace();
				e.getCause();
				m_newHistory_list = null;
			}
			try {
				// Started from this background thread; with the default serial executor its
				// doInBackground runs after this one returns, so m_newHistory_list is already set
				// when it reads it.
				historyAsyncTask asyncTask = new historyAsyncTask();
				asyncTask.execute();
				if (m_newHistory_list == null) {
					downloadcheck = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseBody = "";
				downloadcheck = false;
			}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String s) {
			// The progress bar is hidden here only on failure; otherwise historyAsyncTask's
			// onPostExecute hides it.
			if (m_newHistory_list == null) {
				downloadcheck = false;
				m_progress_history_down.setVisibility(View.GONE);
			}
			super.onPostExecute(s);
		}
	}

	private class historyAsyncTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... strings) {
			HttpConnection httpPost = new HttpConnection(mContext);

			String uniq = ReturnSystemData.getInstance(mContext).getUniq();
			String l_postData = "uniq=" + uniq + "&app_gubun=2";
			l_postData = EncPostData.getEncParam(mContext, l_postData);
			String responseBody;
			if (IntroActivity.langAddr.contains("China")) {
				responseBody = httpPost.httpConnectionPostData("https://www.scan-service.example/history.asp", l_postData);
			} else {
				responseBody = httpPost.httpConnectionPostData("https://www.scan-service.example/history.asp", l_postData);
			}
			try {
				Gson gson = new Gson();
				Type type = new TypeToken<List<History>>() {
				}.getType();
				m_history_list = gson.fromJson(responseBody, type);
			} catch (Exception e) {
				e.printStackTrace();
				e.getCause();
				m_history_list = null;
			}
			try {
				// Server entries from the first task are appended, so each local row is matched
				// against both lists.
				if (m_history_list != null) {
					if (m_newHistory_list != null) {
						for (int i = 0; i < m_newHistory_list.size(); i++) {
							m_history_list.add(m_newHistory_list.get(i));
						}
					}

					// Each local row is matched with the first server entry that has the same
					// time. An unmatched row with code type -1 is removed from the table, while
					// every other row is rewritten by saveDB.
					for (int i = 0; i < m_arrayList.size(); i++) {

						String checktime = m_arrayList.get(i).g_saveTime;
						int find = -1;
						for (int j = 0; j < m_history_list.size(); j++) {
							if (checktime.equals(m_history_list.get(j).gettime())) {
								find = j;
								break;
							}
						}

						if (m_arrayList.get(i).g_codeType == -1 && find == -1) {
							deleteDB(i);
						} else {
							saveDB(i, find);
						}
					}
				}

				// An empty response leaves downloadcheck false, so tapped positions keep the
				// checkCount shift.
				if (responseBody.equals("")) {
					downloadcheck = false;
				} else {
					int check = 0;
					nullCheck = new boolean[m_arrayList.size()];
					for (int j = 0; j < m_arrayList.size(); j++) {
						check = 0;
						for (int i = 0; i < m_history_list.size(); i++) {
							String checktime = m_arrayList.get(j).g_saveTime;

							if (checktime.equals(m_history_list.get(i).gettime())) {
								m_equalCount++;
							} else {
								check++;
							}
						}
						if (m_arrayList.get(j).g_codeType == -1) {
							// check counts non-matching entries; with 3 server entries and one
							// match, check is 2, which equals 3 - 1, so the flag is false.
							if (m_history_list.size() - 1 == check) {
								nullCheck[j] = false;
							} else {
								nullCheck[j] = true;
							}
						} else {
							m_equalCount++;
							nullCheck[j] = false;
						}
					}

					// From here on moveDetailPage indexes m_arrayList without the checkCount
					// shift.
					downloadcheck = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
				responseBody = "";
				downloadcheck = false;
			}
			return responseBody;
		}

		@Override
		protected void onPostExecute(String s) {
			// Runs on the UI thread, so the redraw shows rows updated in the background.
			m_progress_history_down.setVisibility(View.GONE);

			try {
				// m_listAdapter is set to null in onDestroy; the catch covers the adapter being
				// gone.
				m_listAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				e.printStackTrace();
			}

			super.onPostExecute(s);
		}
	}

	/**
	 * 리스트 아이템 클릭 시 리스너
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The row at index max - 1 does not open the detail page; any other row does.
			if (position + 1 != max) {
				moveDetailPage(position);
			}
		}
	};

	/**
	 * 리스트 아이템 롱클릭시 나타나는 리스너
	 */
	private AdapterView.OnItemLongClickListener listItemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
			// Taps are disabled while the delete dialog is open; both of its buttons put the
			// listener back.
			m_listView.setOnItemClickListener(null);
			delItem(position);
			return false;
		}

	};

	/**
	 * 전체삭제시 확인 다이얼로그에서 삭제 버튼 클릭 시 리스너
	 */
	private DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// DB에 저장된 데이터 삭제
			SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(HistoryActivity.this).getWritableDatabase();

			// Every row in m_arrayList is removed from the table before the list and adapter are
			// replaced with new empty ones.
			SmartHologramDBHelper.deleteAllHistoryTable(l_db, m_arrayList);

			l_db.close();

			// 리스트 뷰 초기화
			m_arrayList = null;
			m_arrayList = new ArrayList<>();
			m_listAdapter = null;
			m_listAdapter = new HistoryListAdapter(HistoryActivity.this, R.layout.history_list_row1);
			// A new adapter is set on the list view, so the old one is no longer shown.
			m_listView.setAdapter(m_listAdapter);
			m_listAdapter.notifyDataSetChanged();

			dialog.dismiss();

			emptyView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);

			titleText.setVisibility(View.GONE);
			m_dellButton.setVisibility(View.GONE);
		}
	};

	/**
	 * 전체삭제 확인 다이얼로그에서 취소 버튼 클릭 시 리스너
	 */
	private DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	};

	/**
	 * Builds the contents string for one local row and writes it to the table. With a match, the
	 * server entry's wmoption picks a prefix ("iqr=", "vcard=", "email=", "gps=", "tel=", "sms=",
	 * "message=") and fields joined with "&&". For example, option "4" with lat 37.5 and lon 127.0
	 * gives "gps=37.5&&127.0". Without a match the local contents are written unchanged.
	 */
	private void saveDB(int position, int find) {
		final int max = m_arrayList.size();
		HistoryStorage l_storage = new HistoryStorage();
		if (find == -1) {
			l_storage.g_contents = m_arrayList.get(position).g_contents;
		} else {

			String checkwmoption = m_history_list.get(find).getwmpotion();
			if (checkwmoption.equals("1")) {
				l_storage.g_contents = "iqr=" + m_history_list.get(find).getcondition() + "&&" + m_history_list.get(find).getdata() + "&&" + m_history_list.get(find).getaddress_a() + "&&" + m_history_list.get(find).getscancnt() + "&&"
						+ m_history_list.get(find).getcustomer() + "&&" + m_history_list.get(find).getIqrindex() + "&&" + m_history_list.get(find).getcategory();
				// An "isBiz" marker in the local contents is kept by appending "&&isBiz".
				if (m_arrayList.get(position).g_contents.contains("isBiz")) {
					l_storage.g_contents = l_storage.g_contents + "&&isBiz";
				}
			} else if (checkwmoption.equals("2")) {
				l_storage.g_contents = "vcard=" + m_history_list.get(find).getoffice() + "&&" + m_history_list.get(find).getfax() + "&&" + m_history_list.get(find).gettel() + "&&" + m_history_list.get(find).geturl() + "&&"
						+ m_history_list.get(find).getemail() + "&&" + m_history_list.get(find).getaddress() + "&&" + m_history_list.get(find).getname() + "&&" + m_history_list.get(find).getnote() + "&&" + m_history_list.get(find).getmobile();
			} else if (checkwmoption.equals("3")) {
				l_storage.g_contents = "email=" + m_history_list.get(find).getdata() + "&&";
			} else if (checkwmoption.equals("4")) {
				l_storage.g_contents = "gps=" + m_history_list.get(find).getlat() + "&&" + m_history_list.get(find).getlon();
			} else if (checkwmoption.equals("5")) {
				l_storage.g_contents = "tel=" + m_history_list.get(find).getdata() + "&&";
			} else if (checkwmoption.equals("6")) {
				l_storage.g_contents = "sms=" + m_history_list.get(find).gettel() + "&&" + m_history_list.get(find).getcontent();
			} else if (checkwmoption.equals("7")) {
				l_storage.g_contents = "message=" + m_history_list.get(find).getdata() + "&&";
			}

			// The in-memory row only takes the new string when its contents were empty, while the
			// table always receives it.
			if (m_arrayList.get(position).g_contents.equals("")) {
				m_arrayList.get(position).g_contents = l_storage.g_contents;
			}

		}
		SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(mContext).getWritableDatabase();
		l_storage.g_id = m_arrayList.get(position).g_id;
		SmartHologramDBHelper.updateHistoryTable(l_db, l_storage, l_storage.g_contents, l_storage.g_id);
		l_db.close();
		// After the last index is handled, save_db is cleared in memory and in preferences, so the
		// next onCreate does not sync again.
		if (position + 1 == max) {
			saveDB = false;
			SmartHologramSharedPrefrerence.putSharePrefrerenceBooleanData(mContext, "save_db", saveDB);
		}
	}

	/**
	 * Removes only the table row; the entry stays in m_arrayList, so the indexes used by the
	 * matching loop stay the same.
	 */
	private void deleteDB(int position) {
		HistoryStorage l_storage = new HistoryStorage();
		SQLiteDatabase l_db = SmartHologramDBHelper.getInstance(mContext).getWritableDatabase();
		l_storage.g_id = m_arrayList.get(position).g_id;
		SmartHologramDBHelper.deleteHistoryTable(l_db, l_storage.g_id);
		l_db.close();
	}


}
