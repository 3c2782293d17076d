/*
 * The user taps a day in the month grid, which fetches that date's time slots, staff and
 * categories. These lists then back the time and category dialogs and the staff picker. submit
 * checks that a date, slot, category and staff member are all chosen and sends the booking. On
 * success it passes the returned value to VTSHelper, stores a preference flag and closes the
 * screen.
 */
package com.zalvirio.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.BaoyangDao;
import com.zalvirio.app.entity.ApptArea;
import com.zalvirio.app.entity.ApptCatecory;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.StaffInfo;
import com.zalvirio.app.net.VTSHelper;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.UIHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 预约保养：选日期、时间段、保养类型和服务顾问后提交
 */
public class CalendarActivity extends BaseActionBarActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Request code that onActivityResult matches to recognise the staff picker's result.
	 */
	private static final int REQUEST_STAFF = 1;

	private TextView topDate, timeText, categoryText, nameText;
	private GridView dayGrid;
	/** 当前显示的月份（1号） */
	private Calendar month;
	/**
	 * Texts of the grid cells: empty strings pad the days before the 1st, followed by "1" up to
	 * the month's last day.
	 */
	private final List<String> days = new ArrayList<String>();
	/** 选中的日期 yyyy-MM-dd */
	private String selectedDate;

	/**
	 * Each successful date request replaces these lists whole. Until the first success they are
	 * empty, so the dialogs show no items.
	 */
	private ArrayList<ApptArea> areas = new ArrayList<ApptArea>();
	private ArrayList<StaffInfo> staffs = new ArrayList<StaffInfo>();
	private ArrayList<ApptCatecory> catecorys = new ArrayList<ApptCatecory>();
	private ApptArea selectedArea;
	private StaffInfo selectedStaff;
	private ApptCatecory selectedCatecory;

	@Override
	public int getLayoutResID() {
		return R.layout.calendar_main;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		checkUserIsLogin();
		setTitle("预约保养");
		topDate = (TextView) findViewById(R.id.Top_Date);
		dayGrid = (GridView) findViewById(R.id.calender_layout);
		timeText = (TextView) findViewById(R.id.calendar_time_text);
		categoryText = (TextView) findViewById(R.id.calendar_category_text);
		nameText = (TextView) findViewById(R.id.calendar_name_text);
		month = Calendar.getInstance();
		month.set(Calendar.DAY_OF_MONTH, 1);
		showMonth();
	}

	@Override
	public void initListener() {
		findViewById(R.id.btn_pre_month).setOnClickListener(this);
		findViewById(R.id.btn_next_month).setOnClickListener(this);
		findViewById(R.id.calender_time_btn).setOnClickListener(this);
		findViewById(R.id.calender_category_btn).setOnClickListener(this);
		findViewById(R.id.calender_ren_btn).setOnClickListener(this);
		findViewById(R.id.calendar_call).setOnClickListener(this);
		findViewById(R.id.calendar_submit).setOnClickListener(this);
		dayGrid.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
	}

	/** 显示 month 所在月的日期格 */
	private void showMonth() {
		topDate.setText(new SimpleDateFormat("yyyy年MM月").format(month.getTime()));
		days.clear();
		// DAY_OF_WEEK is 1 for Sunday, so a month that starts on a Wednesday (4) gets 3 blank
		// cells and the 1st becomes the fourth item.
		for (int i = 1; i < month.get(Calendar.DAY_OF_WEEK); i++) {
			days.add("");
		}
		for (int d = 1; d <= month.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
			days.add(String.valueOf(d));
		}
		dayGrid.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, days));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (days.get(position).equals("")) {
			return;
		}
		Calendar day = (Calendar) month.clone();
		day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(days.get(position)));
		Calendar today = Calendar.getInstance();
		// day keeps month's time of day, which is earlier than now, so even today's date counts as
		// before today and is refused. Only later dates pass.
		if (day.before(today)) {
			Toast.makeText(getApplicationContext(), "请选择明天以后的日期", Toast.LENGTH_SHORT).show();
			return;
		}
		selectedDate = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
		// The previous slot belonged to the previous date, so it is cleared and must be picked
		// again.
		selectedArea = null;
		timeText.setText(selectedDate);
		showRoundProcessDialog();
		// The success result is an Object[] holding the slot, staff and category lists in that
		// order.
		BaoyangDao.requestApptBaseInfo(new CallBackListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Result result) {
				hideRoundProcessDialog();
				Object[] base = (Object[]) result.object;
				areas = (ArrayList<ApptArea>) base[0];
				staffs = (ArrayList<StaffInfo>) base[1];
				catecorys = (ArrayList<ApptCatecory>) base[2];
			}

			@Override
			public void onFailed(Result result) {
				hideRoundProcessDialog();
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		}, currentUser.id, currentUser.password, selectedDate);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pre_month:
			month.add(Calendar.MONTH, -1);
			showMonth();
			break;
		case R.id.btn_next_month:
			month.add(Calendar.MONTH, 1);
			showMonth();
			break;
		case R.id.calender_time_btn:// 时间段
			if (selectedDate == null) {
				Toast.makeText(getApplicationContext(), "请先选择预约日期", Toast.LENGTH_SHORT).show();
				break;
			}
			// Items are built from whatever areas holds at the moment of the click; each one shows
			// the slot time and how many bookings it already has.
			String[] times = new String[areas.size()];
			for (int i = 0; i < times.length; i++) {
				times[i] = areas.get(i).time + "  (已预约" + areas.get(i).apptNum + "人)";
			}
			new AlertDialog.Builder(this).setTitle("预约时间")
					.setItems(times, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedArea = areas.get(which);
							timeText.setText(selectedDate + " " + selectedArea.time);
						}
					}).show();
			break;
		case R.id.calender_category_btn:// 保养类型
			String[] names = new String[catecorys.size()];
			for (int i = 0; i < names.length; i++) {
				names[i] = catecorys.get(i).getName();
			}
			new AlertDialog.Builder(this).setTitle("保养类型")
					.setItems(names, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedCatecory = catecorys.get(which);
							categoryText.setText(selectedCatecory.getName());
						}
					}).show();
			break;
		case R.id.calender_ren_btn:// 服务顾问
			Intent intent = new Intent(this, StaffActivity.class);
			// Passes the current staff list; the picker sends its choice back under
			// "selected_staff".
			intent.putExtra("staff_list", staffs);
			startActivityForResult(intent, REQUEST_STAFF);
			break;
		case R.id.calendar_call:
			UIHelper.showPhoneDialog(this, "baoyang_dianhua");
			break;
		case R.id.calendar_submit:
			submit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_STAFF && resultCode == RESULT_OK) {
			// The chosen StaffInfo comes back serialized in the result intent.
			selectedStaff = (StaffInfo) data.getSerializableExtra("selected_staff");
			nameText.setText(selectedStaff.name);
		}
	}

	private void submit() {
		// The checks run in this order and stop at the first missing choice, so the user sees one
		// prompt at a time.
		if (selectedDate == null || selectedArea == null) {
			Toast.makeText(getApplicationContext(), "请选择预约时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedCatecory == null) {
			Toast.makeText(getApplicationContext(), "请选择保养类型", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedStaff == null) {
			Toast.makeText(getApplicationContext(), "请选择服务顾问", Toast.LENGTH_SHORT).show();
			return;
		}
		showRoundProcessDialog();
		BaoyangDao.commitReserve(new CallBackListener() {

			@Override
			public void onSuccess(Result result) {
				hideRoundProcessDialog();
				// 告诉推送服务器订阅此预约的状态
				VTSHelper.sendSubcriToVTS(currentUser.phone, selectedStaff.id, (String) result.object);
				// Stores 1 under "YUYUE_STATE" before the screen finishes.
				MyPreferences.putInt("YUYUE_STATE", 1);
				Toast.makeText(getApplicationContext(), "预约成功", Toast.LENGTH_SHORT).show();
				finish();
			}

			@Override
			public void onFailed(Result result) {
				hideRoundProcessDialog();
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		}, currentUser.id, currentUser.password, selectedDate, selectedArea.id,
				selectedStaff.id, selectedCatecory.getId());
	}
}
