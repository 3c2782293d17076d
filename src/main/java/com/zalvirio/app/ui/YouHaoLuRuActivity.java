/*
 * Records one refuelling entry. The screen collects a date, mileage, cost, fuel quantity and fuel
 * grade, and checks them in a fixed order. It then writes a row to the local "youhao" table and
 * sends the mileage to the server. initView wires the views and reads an optional previous record
 * from the intent; onClick handles both the submit button and the fuel-grade chooser;
 * showDateDialog fills the date text. The fields which and startDate carry the chosen grade index
 * and the last picked date between these steps, and the activity closes only from the upload
 * callbacks after a successful insert.
 */
package com.zalvirio.app.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.config.Constants;
import com.zalvirio.app.dao.impl.CarDao;
import com.zalvirio.app.db.DBHelper;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.YouHaoInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.SystemUtil;

import java.sql.Date;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YouHaoLuRuActivity extends BaseActionBarActivity implements
		View.OnClickListener {

	private EditText licheng;
	private EditText money;
	private TextView time;
	private EditText liang;
	private Button youhaoluru_xiala;
	private LinearLayout layout_youhao_xiala;
	private Button submitBtn;
	// 使用数据库存储数据
	DBHelper db;
	static final int S_TIME = 0;
	static final int E_TIME = 1;
	
	YouHaoInfo youHaoInfo;
	/**
	 * startDate stays null until a date is picked; while it is null the dialog opens on today.
	 */
	private Calendar startDate, endDate;
	/**
	 * Index of the chosen fuel grade in the list dialog; -1 means none has been chosen yet and
	 * blocks submission.
	 */
	private int which = -1;
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Accepts a non-negative decimal with no leading zero and at most two decimals: "0", "12" and
	 * "12.34" match, while "012", "1.", "1.234" and "-1" do not. The mileage, cost and quantity
	 * fields all share it.
	 */
	private Pattern pattern=Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){1,2})?$");

	@Override
	public int getLayoutResID() {
		return R.layout.youhaoluru;
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTitle(getString(R.string.luru_title));
	}

	@Override
	public void initView() {
		// Extras are optional; when present, "youhaoinfo" is the previous record whose mileage the
		// new entry must exceed.
		Bundle bundle = getIntent().getExtras();
		checkUserIsLogin();
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);

		db = DBHelper.getInstance(getApplicationContext());
		submitBtn = (Button) findViewById(R.id.luru_submit);
		submitBtn.setOnClickListener(this);
		youhaoluru_xiala = (Button) findViewById(R.id.youhaoluru_xiala);
		youhaoluru_xiala.setOnClickListener(this);
		licheng = (EditText) findViewById(R.id.luru_licheng);
		money = (EditText) findViewById(R.id.luru_money);
		time = (TextView) findViewById(R.id.luru_time);
		time.setOnClickListener(this);
		liang = (EditText) findViewById(R.id.luru_liang);
		layout_youhao_xiala = (LinearLayout) findViewById(R.id.layout_youhao_xiala);
		layout_youhao_xiala.setOnClickListener(this);
		if (bundle != null) {
			youHaoInfo = (YouHaoInfo) bundle.getSerializable("youhaoinfo");
		}
		// This listener replaces the one set on the date view above, so taps on the date open the
		// picker instead of reaching onClick.
		time.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDateDialog(time, startDate);
			}
		});
		// The date text starts at today, formatted with the shared day format.
		time.setText(Constants.Date.date_formate_day.format(new Date(System
				.currentTimeMillis())));
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void onClick(View v) {
		// Submit checks run in this order: date, mileage, cost, quantity, grade, then mileage
		// against the previous record. The first failure shows a toast, and break leaves the
		// switch without saving.
		switch (v.getId()) {
		case R.id.luru_submit:
			if (time.getText().toString() == null||"".equals(time.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"请选择一个日期",
						Toast.LENGTH_LONG).show();
				break;
			}
			if (licheng.getText().toString() == null||"".equals(licheng.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"请填写里程",
						Toast.LENGTH_LONG).show();
				break;
			}else{
				Matcher matcher=pattern.matcher(licheng.getText().toString());
				
				if(!matcher.matches()){
					Toast.makeText(getApplicationContext(),
							"请输入正确里程数,必须是有效的数字或保留小数点后两位",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			if (money.getText().toString() == null||"".equals(money.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"请填写费用",
						Toast.LENGTH_LONG).show();
				break;
			}else{
				if(!pattern.matcher(money.getText().toString()).matches()){
					Toast.makeText(getApplicationContext(),
							"请输入正确费用,必须是有效的数字或保留小数点后两位",
							Toast.LENGTH_LONG).show();
					break;
				}	
			}
		
			if (liang.getText().toString() == null||"".equals(liang.getText().toString())) {
				Toast.makeText(getApplicationContext(),
						"请填写油量",
						Toast.LENGTH_LONG).show();
				break;
			}else{
				if(!pattern.matcher(liang.getText().toString()).matches()){
					Toast.makeText(getApplicationContext(),
							"请输入正确油量,必须是有效的数字或保留小数点后两位",
							Toast.LENGTH_LONG).show();
					break;
				}
			}
			if (which == -1) {

				Toast.makeText(getApplicationContext(),
						"请选择一种油号",
						Toast.LENGTH_LONG).show();
				break;
			}
			// With a previous record of mileage 1200, an entry of 1200 is rejected and 1200.5 is
			// accepted.
			if (youHaoInfo != null) {
				double oldLicheng = Double.parseDouble(youHaoInfo.licheng);
				double newLicheng = Double.parseDouble(licheng
						.getText().toString());
				if (oldLicheng >= newLicheng) {
					Toast.makeText(getApplicationContext(),
							"里程必须大于最后一次记录",
							Toast.LENGTH_LONG).show();
					break;

				}
			}

			// 使用数据库保存油耗记录
			ContentValues values = new ContentValues();
			values.put("uid", JocApplication.getApplication().getCurrentUser().id);
			values.put("youhaotime",
					SystemUtil.getTime(time.getText().toString()));
			values.put("youhaolicheng", licheng.getText().toString());
			values.put("youhaomoney", money.getText().toString());
			values.put("youhaoliang", liang.getText().toString());
			// The grade is stored as its list index in text form, e.g. "2" for the third entry.
			values.put("youhaonumber", which + "");
			// A failed insert (-1 or an exception) is reported and stops here: nothing is
			// uploaded and no success is shown.
			long row = -1;
			try {
				row = db.insert("youhao", values);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (row < 0) {
				Toast.makeText(getApplicationContext(), "油耗录入失败",
						Toast.LENGTH_LONG).show();
				break;
			}

			// The upload runs only after the insert, and both callbacks close the activity; the
			// success toast below is shown as soon as this call returns.
			CarDao.UploadTotalMiles(new CallBackListener() {

				@Override
				public void onSuccess(Result result) {
					Toast.makeText(YouHaoLuRuActivity.this, "里程上传服务器成功",
							Toast.LENGTH_LONG).show();
					finish();
				}

				@Override
				public void onFailed(Result result) {
					Toast.makeText(YouHaoLuRuActivity.this, "里程上传服务器失败",
							Toast.LENGTH_LONG).show();
					finish();
				}
			}, currentUser.id, currentUser.password, licheng.getText().toString());
			Toast.makeText(this, "油耗录入成功", Toast.LENGTH_LONG).show();

			break;
		case R.id.youhaoluru_xiala:
		case R.id.layout_youhao_xiala:
			new AlertDialog.Builder(this)
					.setTitle("请选择")
					.setItems(R.array.youhao,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// The callback parameter which shadows the field, so the field
									// is reached through the outer instance.
									YouHaoLuRuActivity.this.which = which;
									setYouhao(which);
								}
							}).show();
			break;

		}
	}

	/**
	 * Maps indices 0 to 5 to grade labels on the button; any other index leaves the button text
	 * unchanged.
	 */
	void setYouhao(int which) {
		switch (which) {
		case 0:
			youhaoluru_xiala.setText("0号");
			break;
		case 1:
			youhaoluru_xiala.setText("90号");
			break;
		case 2:
			youhaoluru_xiala.setText("92号");
			break;
		case 3:
			youhaoluru_xiala.setText("93号");
			break;
		case 4:
			youhaoluru_xiala.setText("97号");
			break;
		case 5:
			youhaoluru_xiala.setText("98号");
			break;

		}
	}

	/**
	 * 时间选择器
	 * 
	 * @param textView
	 *            显示所选日期的控件
	 * @param c
	 *            初始日期,为null时使用当前日期
	 */
	@SuppressWarnings("deprecation")
	private void showDateDialog(final TextView textView, Calendar c) {

		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {

				// set() changes only the year, month and day, so both calendars keep the current
				// time of day. Because cSeletected is created first, picking today never counts as
				// a future date.
				Calendar cSeletected = Calendar.getInstance();
				cSeletected.set(year, monthOfYear, dayOfMonth);

				Calendar cNow = Calendar.getInstance();

				if (cSeletected.getTimeInMillis() > cNow.getTimeInMillis()) {
					Toast.makeText(getApplicationContext(), "设置时间不能超过当前时间,请重新设置!",
							Toast.LENGTH_SHORT).show();
					return;
				} else {
					if (textView == time) {
						// The picker's month is zero-based, so month 2 shows as 3; the text has no
						// zero padding.
						time.setText(year + "-" + (monthOfYear + 1) + "-"
								+ dayOfMonth);
						startDate = Calendar.getInstance();
						startDate.set(year, monthOfYear, dayOfMonth);
					}
				}

			}
		};
		if (c == null) {
			c = Calendar.getInstance();
		}
		DatePickerDialog dateDlg = new DatePickerDialog(this, dateListener,
				c.get(Calendar.YEAR), c.get(Calendar.MONTH),
				c.get(Calendar.DAY_OF_MONTH));
		dateDlg.show();
	}
}
