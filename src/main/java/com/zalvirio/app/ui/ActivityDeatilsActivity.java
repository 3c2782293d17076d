/*
 * Shows one activity's details, fetched by the id passed in the "activity_id" extra, and lets a
 * logged-in user join it with a chosen head count. Views are bound in initView and listeners are
 * set in initListener during creation. initData runs from BaseActivity.onResume, so the detail
 * request is sent again on every resume. The reply is kept in thisInfo, which updateView renders
 * and the map click reads for coordinates. Joining goes from the submit button to a confirm dialog
 * and then to submit, which sends the spinner's count and closes the screen on success.
 */
package com.zalvirio.app.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.common.ImageLoader;
import com.zalvirio.app.dao.impl.ActivityDao;
import com.zalvirio.app.entity.ActivityInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.ui.widget.NumericWheelAdapter;
import com.zalvirio.app.ui.widget.WheelView;
import com.zalvirio.app.util.MMAlert;

public class ActivityDeatilsActivity extends BaseActionBarActivity implements
		AdapterView.OnItemSelectedListener {

	private ImageLoader loader;
	private TextView tTitle, tCompany, tIntroduce, tTime, tPlace, tNeedPts,
			tGetPts;
	private ImageView ivHead, ivMap;
	private LinearLayout llMap;
	private Spinner spinner;
	private Button bSubmit;
	/**
	 * Built by showOutMenu on its first call and kept for later calls.
	 */
	private PopupWindow window;
	/**
	 * Id from the launching intent, null if the extra is absent; both the detail and the join
	 * request send it unchanged.
	 */
	private String acId;
	/**
	 * Last detail received from the server; it stays null until a success reply carries an object,
	 * which is why the map click checks it first.
	 */
	private ActivityInfo thisInfo;

	@Override
	public void initView() {
		// Fills currentUser, whose id and password both requests in this screen send.
		checkUserIsLogin();
		loader = new ImageLoader(this);
		acId = getIntent().getStringExtra("activity_id");
		ivHead = (ImageView) findViewById(R.id.ac_head_detail);
		ivMap = (ImageView) findViewById(R.id.ac_detail_map);
		llMap = (LinearLayout) findViewById(R.id.ll_map);
		tTitle = (TextView) findViewById(R.id.ac_title_detail);
		tCompany = (TextView) findViewById(R.id.ac_company_detail);

		tIntroduce = (TextView) findViewById(R.id.ac_jieshao);
		tTime = (TextView) findViewById(R.id.ac_time_detail);
		tPlace = (TextView) findViewById(R.id.ac_place_detail);
		tNeedPts = (TextView) findViewById(R.id.ac_need_pts);
		bSubmit = (Button) findViewById(R.id.ac_submit_detail);

		spinner = (Spinner) findViewById(R.id.ac_spinner_detail);
		tGetPts = (TextView) findViewById(R.id.ac_getpoint_detail);
		// mActionBar is already bound here, because BaseActionBarActivity sets it before calling
		// super.onCreate, and that call is what runs initView.
		setTitle("活动介绍");

		// Spinner entries come from a string array resource; submit later parses the head count
		// from the chosen entry's text.
		ArrayAdapter<CharSequence> adapter = ArrayAdapter
				.createFromResource(this, R.array.ac_spinner_array,
						R.layout.ac_myspinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(this);

	}

	@Override
	public int getLayoutResID() {
		return R.layout.listview_details;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initListener() {

		bSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showCommitAlert();
			}
		});
		llMap.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click needs loaded detail with both coordinates and otherwise does nothing.
				// Note the mapping: posy is sent as latitude and posx as longitude.
				if (thisInfo != null && thisInfo.posx != null
						&& thisInfo.posy != null) {
					Intent intent = new Intent(getApplicationContext(),
							NavigationActivity.class);
					double posx = Double.parseDouble(thisInfo.posx);
					double posy = Double.parseDouble(thisInfo.posy);
					intent.putExtra("latitude", posy);
					intent.putExtra("longitude", posx);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {
		requestDetail(acId);
	}

	/**
	 * 请求活动详情
	 * @param id  活动id
	 */
	private void requestDetail(String id) {
		// The action bar progress bar stays visible until one of the two callbacks hides it.
		showProgressBar();
		ActivityDao.requestActivityDetail(new CallBackListener() {
			@Override
			public void onSuccess(Result result) {
				// A success reply without an object leaves the views as they were, and thisInfo
				// keeps its earlier value.
				if(result.object != null) {
					thisInfo = (ActivityInfo) result.object;
					updateView();
				}
				hideProgressBar();
			}
			
			@Override
			public void onFailed(Result result) {
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
				hideProgressBar();
			}
		}, currentUser.id, currentUser.password, id);
	}
	

	@SuppressLint("NewApi")
	private void updateView() {
		if(thisInfo.title != null) {
			tTitle.setText(thisInfo.title);
		}
		if(thisInfo.time != null) {
			tTime.setText(thisInfo.time);
		}
		if(thisInfo.desc != null) {
			String text;
			try {
				// Each literal "/n" in the description becomes a real line break, so "a/nb" is
				// shown on two lines.
				text = thisInfo.desc.replace("/n", "\n");
			} catch (Exception e) {
				text = thisInfo.desc;
			}
			tIntroduce.setText(text);
		}
		if(thisInfo.companyName != null) {
			tCompany.setText(thisInfo.companyName);
		}
		if(thisInfo.address != null) {
			tPlace.setText(thisInfo.address);
		}
		if(thisInfo.joinPts != null) {
			// The points value is shown with a unit suffix, so joinPts "50" shows as "50积分".
			tNeedPts.setText(thisInfo.joinPts + "积分");
		}
		
		if(thisInfo.imgUrl != null) {
			loader.DisplayImage(thisInfo.imgUrl, ivHead, false);
		}
		
		if(thisInfo.joinState != null) {
			// Only "0" means not yet joined. Any other non-null state locks both the button and
			// the spinner, so a joined user cannot change the count.
			if(thisInfo.joinState.equals("0")) {
				//未参加
				bSubmit.setClickable(true);
				bSubmit.setText("提交");
				spinner.setEnabled(true);
			} else {
				// 已参加
				bSubmit.setClickable(false);
				bSubmit.setText("已报名参加");
				spinner.setEnabled(false);
				if(thisInfo.fcounts != null) {
					try {
						// fcounts is the head count; the spinner's first entry is one person. A
						// value that is not a number is ignored, and the spinner keeps its selection.
						spinner.setSelection(Integer.parseInt(thisInfo.fcounts) - 1);
					} catch (NumberFormatException e) {
						
					}
				}
			}
		}
		
		 //推荐积分
		if(thisInfo.recommendPts != null) {
			updateGetPtsTextView(thisInfo.recommendPts);
		}
		
	}

	private void updateGetPtsTextView(String pts) {
		// For pts "20" the text is "20分/人". The red span runs from index 0 to 2, so it colours
		// only the number and not the unit.
		SpannableStringBuilder builder = new SpannableStringBuilder(pts + "分/人");
		ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
		builder.setSpan(redSpan, 0, pts.length(),
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tGetPts.setText(builder);
	}

	private void showOutMenu() {

		LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupView = layoutInflater.inflate(R.layout.wheel_layout, null);
		Button btn1 = (Button) popupView.findViewById(R.id.wheel_btn1);
		Button btn2 = (Button) popupView.findViewById(R.id.wheel_btn2);

		WheelView wheel = (WheelView) popupView.findViewById(R.id.wheel_01);
		// Wheel for a count from 1 to 10. Both buttons only dismiss the popup, and no chosen value
		// is read back from the wheel.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(1, 10);
		wheel.setAdapter(numericWheelAdapter);
		wheel.setLabel("人");
		wheel.setCurrentItem(1);

		btn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				window.dismiss();
			}
		});

		// The PopupWindow is built on the first call only. Later calls show that same window with
		// its first content, so the views inflated above on later calls are not displayed.
		if (window == null) {
			window = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);

			window.setAnimationStyle(R.style.popuStyle);
			window.setBackgroundDrawable(new BitmapDrawable());
		}
		// The popup is anchored to the bottom of the screen's root view, ac_detail.
		window.showAtLocation((View) findViewById(R.id.ac_detail), Gravity.BOTTOM, 0,
				0);
	}
	
	private void showCommitAlert() {
		// submit runs only from the dialog's click listener, so no join request is sent without
		// going through this dialog.
		MMAlert.showActivityCommitDialog(this, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				submit();
			}

		});
	}

	private void submit() {
		// The head count is the first character of the selected entry, parsed as a digit. An entry
		// starting with "3" sends "3", so only single-digit counts can be expressed.
		String selected = spinner.getSelectedItem().toString();
		int num = Integer.parseInt(selected.charAt(0) + "");
		
		
		showRoundProcessDialog();
		// On success the screen closes. On failure it stays open and shows the server's message,
		// so the user can try again.
		ActivityDao.requestJoinActivity(new CallBackListener() {
			@Override
			public void onSuccess(Result result) {
				hideRoundProcessDialog();
				Toast.makeText(getApplicationContext(), "参加活动成功...", Toast.LENGTH_SHORT).show();
				finish();
			}
			
			@Override
			public void onFailed(Result result) {
				hideRoundProcessDialog();
				Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
			}
		}, currentUser.id, currentUser.password, acId, num+"");
		

		
	}

	/**
	 * Nothing happens when the selection changes; submit reads the selection when it runs.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
