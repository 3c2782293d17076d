/*
 * Shows the signed-in user's insurance policy. initView fills the screen from the copy cached in
 * the local database under the user's id, and initData asks the server for the current policy. A
 * successful reply repaints the same views through updateView and writes the policy back to the
 * cache, so a later visit can show it before the network answers. Both buttons open the same phone
 * dialog, and the renewal button's background and clickability follow the days left on the policy.
 */
package com.zalvirio.app.ui;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.InsureDao;
import com.zalvirio.app.db.helper.InsureHelper;
import com.zalvirio.app.entity.InsureInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.UIHelper;

public class PolicyInfoActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView tvPlate, tvChassis, tvPolicyNo, tvApplicant, tvEndDate, tvCompany, tvContent, tvSurplusDays, tNum;

    private Button xuBao;

    private Button btnDial;

    /**
     * Last policy received from the server; only the success callback of requestInsureInfo assigns
     * it.
     */
    private InsureInfo insure;

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("保单信息");
    }

    @Override
    public void initView() {
        checkUserIsLogin();
        tNum = (TextView) findViewById(R.id.policy_num);
        tvPlate = (TextView) findViewById(R.id.policy1);
        tvChassis = (TextView) findViewById(R.id.policy2);
        tvPolicyNo = (TextView) findViewById(R.id.policy3);
        tvApplicant = (TextView) findViewById(R.id.policy4);
        tvEndDate = (TextView) findViewById(R.id.policy5);
        tvCompany = (TextView) findViewById(R.id.policy6);
        tvContent = (TextView) findViewById(R.id.policy7);
        tvSurplusDays = (TextView) findViewById(R.id.policy8);
        xuBao = (Button) findViewById(R.id.policy_xubao);
        xuBao.setVisibility(View.GONE);
        btnDial = (Button) findViewById(R.id.policy_dial_btn);
        // A cached policy, if one exists, fills the views at once; a null result leaves the
        // layout's own text, and the server reply overwrites these views when it arrives.
        InsureInfo dbInsure = InsureHelper.selectInsureById(db, currentUser.id);
        if (dbInsure != null) {
            updateView(dbInsure);
        }
    }

    @Override
    public void initListener() {
        xuBao.setOnClickListener(this);
        btnDial.setOnClickListener(this);
    }

    @Override
    public void initData() {
        requestInsureInfo();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.policy_info_layout;
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.policy_dial_btn:
                dialPhone();
                break;
            // The renewal button has no action of its own; it leads to the same phone dialog as
            // the dial button.
            case R.id.policy_xubao:
                dialPhone();
                break;
        }
    }

    private void dialPhone() {
        UIHelper.showPhoneDialog(this, "baoxian_dianhua");
    }

    /**
     * @dw 请求保单信息
     */
    private void requestInsureInfo() {
        showRoundProcessDialog();
        // The user's id and password go with the request. The round dialog opened above is closed
        // in both the success and the failure callback, so each branch must keep its hide call.
        InsureDao.requestInsureList(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                if (result.object != null) {
                    insure = (InsureInfo) result.object;
                    updateView(insure);
                    // Caches the reply under the user's id, which is the key initView reads back
                    // with selectInsureById.
                    InsureHelper.insertOrUpdateById(db, currentUser.id, insure);
                } else {
                    Toast.makeText(getApplicationContext(), "保单信息为空", Toast.LENGTH_SHORT).show();
                }
                hideRoundProcessDialog();
            }

            @Override
            public void onFailed(Result result) {
                Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT)
                        .show();
                hideRoundProcessDialog();
            }
        }, currentUser.id, currentUser.password);
    }

    /**
     * Each field is written only when non-null, so a missing value leaves whatever the view
     * already shows, such as cached text from an earlier call.
     */
    private void updateView(InsureInfo info) {
        if (info.licensePlate != null) {
            tvPlate.setText(info.licensePlate);// 车牌号
        }
        if (info.chassisNumber != null) {
            tvChassis.setText(info.chassisNumber);// 车架号
        }
        if (info.policyNumber != null) {
            tvPolicyNo.setText(info.policyNumber);// 保单号
        }
        if (info.applicant != null) {
            tvApplicant.setText(info.applicant);// 投保人
        }
        if (info.endDate != null) {
            tvEndDate.setText(info.endDate);// 到期时间
            // Zero days still counts as valid: 0 shows "0天", while -1 or less shows "已过期".
            if (info.getSurplusDays() >= 0) {
                tvSurplusDays.setText(new StringBuilder().append(info.getSurplusDays()).append("天")
                        .toString());// 剩余天数
            } else {
                tvSurplusDays.setText("已过期");
            }
        }
        if (info.company != null) {
            tvCompany.setText(info.company);
        }
        if (info.content != null) {
            String text;
            try {
                // Policy text marks line breaks as the two characters "/n"; for example "a/nb" is
                // shown on two lines.
                text = info.content.replace("/n", "\n");
            } catch (Exception e) {
                text = info.content;
            }
            tvContent.setText(text);
        }
        // Runs whether or not endDate is set. With 120 days left the button gets the inactive
        // background and stops taking clicks; with 90 or fewer, including negative values for an
        // expired policy, it gets the other background and is clickable.
        if (info.getSurplusDays() > 90) {
            xuBao.setBackgroundResource(R.drawable.insure_maintain_btn);
            xuBao.setClickable(false);
        } else {
            xuBao.setBackgroundResource(R.drawable.button_subscribe_cancel);
            xuBao.setClickable(true);
        }
    }
}
