/*
 * Shows one maintenance record passed in the intent and lets the user rate and comment on it once.
 * initView looks up the views, and initData fills them from the CareInfo extra and, by its state,
 * either unlocks the rating bar, comment box and submit button or locks them and shows the stored
 * score. onSubmit checks the input, rewrites the comment text into an escaped form and sends it;
 * on success it locks the screen the same way and marks the record as rated. A counter beside the
 * box tracks the typed length against 140.
 */
package com.zalvirio.app.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.BaoyangDao;
import com.zalvirio.app.entity.CareInfo;
import com.zalvirio.app.entity.CommentInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;

public class ServicedRecordActivity extends BaseActionBarActivity {

	@Override
	public int getLayoutResID() {
		return R.layout.serviced_record_layout;
	}

	@Override
	public void initView() {
		// The record's number for display; 1 when the caller sends none.
		int num = getIntent().getIntExtra("text_num", 1);
		setTitle("保养记录详情");
		checkUserIsLogin();
		tvTime = (TextView) findViewById(R.id.serviced1);
		tvStaffName = (TextView) findViewById(R.id.serviced3);
		tvStaffPhone = (TextView) findViewById(R.id.serviced4);
		tvCost = (TextView) findViewById(R.id.serviced_t);
		tvMiles = (TextView) findViewById(R.id.serviced6);
		tvServiceType = (TextView) findViewById(R.id.serviced7);
		tvRateState = (TextView) findViewById(R.id.serviced8);
		showCommentNum = (TextView) findViewById(R.id.serviced_showCommentNum);
		srScore = (RelativeLayout) findViewById(R.id.sr_score);
		mEditText = (EditText) findViewById(R.id.editText1);
		tvNum = (TextView) findViewById(R.id.serviced_num);
		tvNum.setText(new StringBuilder().append(num).toString());
		mRatingBar = (RatingBar) findViewById(R.id.more_privilege_bar);
		mSubmit = (Button) findViewById(R.id.seviced_btn);
	}

	@Override
	public void initListener() {
		mSubmit.setOnClickListener(onSubmit);
		mRatingBar
				.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
					public void onRatingChanged(RatingBar ratingBar,
							float rating, boolean fromUser) {
					}
				});
		mEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows typed length against the limit, for example 12 characters read "12/140";
				// the limit is used only for this text.
				showCommentNum.setText(new StringBuilder().append(s.length())
						.append("/").append(LIMIT_COMMENT_NUM).toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public void initData() {
		// The extra must carry a CareInfo whose staff and comment objects are non-null, since
		// their fields are read without checks.
		mCareInfo = (CareInfo) getIntent().getSerializableExtra("CareInfo");
		if (mCareInfo.time != null)
			tvTime.setText(mCareInfo.time);
		if (mCareInfo.staff.name != null)
			tvStaffName.setText(mCareInfo.staff.name);
		if (mCareInfo.staff.phone != null)
			tvStaffPhone.setText(mCareInfo.staff.phone);
		if (mCareInfo.cost != null)
			tvCost.setText(mCareInfo.cost);
		if (mCareInfo.miles != null)
			tvMiles.setText(mCareInfo.miles);
		if (mCareInfo.serviceType != null)
			tvServiceType.setText(mCareInfo.serviceType);
		if (mCareInfo.state != null) {
			// "0" means not yet rated and opens the controls for input; any other non-null state
			// counts as rated. A null state skips both branches and leaves the layout defaults.
			if ("0".equals(mCareInfo.state)) {
				tvRateState.setText("未评分");
				mRatingBar.setIsIndicator(false);
				mEditText.setFocusable(true);
				mSubmit.setVisibility(View.VISIBLE);
			} else {
				tvRateState.setText("已评分");
				mRatingBar.setIsIndicator(true);
				// The stored score is read as a number of stars, whole ("4") or as this screen
				// sends it ("4.0").
				mRatingBar.setRating(Float.parseFloat(mCareInfo.comment.score));
				mSubmit.setVisibility(View.GONE);
				mEditText.setFocusable(false);
			}
		}
		// Stored comment text encodes line breaks as "/n", which are turned back into real breaks;
		// an empty string leaves the box untouched.
		if (mCareInfo.comment.content != null
				&& !"".equals(mCareInfo.comment.content)) {
			String text;
			try {
				text = mCareInfo.comment.content.replace("/n", "\n");
			} catch (Exception e) {
				text = mCareInfo.comment.content;
			}
			mEditText.setText(text);
		}
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	View.OnClickListener onSubmit = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// An empty box, or one of whitespace alone (the text is trimmed below), is refused.
			if ("".equals(mEditText.getText().toString().trim())) {
				Toast.makeText(ServicedRecordActivity.this, "请输入评论内容", Toast.LENGTH_LONG).show();
				return;

			}
			// A bar left at zero stars is refused.
			if (mRatingBar.getRating() <= 0) {
				Toast.makeText(ServicedRecordActivity.this, "请打分", Toast.LENGTH_LONG).show();
				return;
			}
			CommentInfo comment = new CommentInfo();
			comment.careId = mCareInfo.id;
			// Float.toString gives forms such as "3.5" for three and a half stars.
			comment.score = Float.toString(mRatingBar.getRating());

			// Escapes the text before sending: the ASCII apostrophe becomes a curly quote, "\r\n"
			// becomes the two characters "/n" (undone in initData), < and > become HTML entities,
			// @ + = % * $ # become full-width forms and curly double quotes become straight ones;
			// the trim runs last. For example "a<b#" becomes "a&lt;b＃".
			comment.content = mEditText.getText().toString().replace("'", "\u2018")
					.replace("\r\n", "/n").replace("<", "&lt;")
					.replace(">", "&gt;").replace("@", "＠")
					.replace("+", "＋").replace("=", "＝").replace("%", "％")
					.replace("*", "＊").replace("“", "\"").replace("”", "\"")
					.replace("$", "﹩").replace("#", "＃").trim();
			StringBuilder contentTemp = new StringBuilder();
			for (int i = 0; i < comment.content.length(); i++) {
				char c = comment.content.charAt(i);
				if (c != '\n')
					contentTemp.append(c);

			}
			showRoundProcessDialog();
			BaoyangDao.commitEvaluate(new CallBackListener() {

				@Override
				public void onSuccess(Result result) {
                    Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_LONG).show();
					mRatingBar.setIsIndicator(true);
					mSubmit.setVisibility(View.GONE);
					mEditText.setFocusable(false);
					tvRateState.setText("已评分");
					// Any value other than "0" means rated under initData's rule, matching the
					// locked controls set above.
					mCareInfo.state = "99";
					hideRoundProcessDialog();
				}

				@Override
				public void onFailed(Result result) {
					hideRoundProcessDialog();
					// The dialog is closed first and the controls stay open, so the user can
					// submit again.
					Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_LONG).show();
				}
			}, currentUser.id, currentUser.password, comment);
			return;
		}
	};
	private TextView tvTime;
	private TextView tvStaffName;
	private TextView tvStaffPhone;
	private TextView tvCost;
	private TextView tvMiles;
	private TextView tvServiceType;
	private TextView tvRateState;
	private static final int LIMIT_COMMENT_NUM = 140;
	/**
	 * Package-private; set in initData, read by onSubmit for the care id and given a new state
	 * after a successful submit.
	 */
	CareInfo mCareInfo;
	private TextView showCommentNum;
	private RelativeLayout srScore;
	private EditText mEditText;
	private TextView tvNum;
	private RatingBar mRatingBar;
	private Button mSubmit;
}
