/*
 * First step of account activation. It collects owner name, phone and frame number, requires a
 * selected shop, and asks UserDao.requestVerify to match them. A successful match forwards the
 * carid to ActivateUserActivity. The shop list comes from the local database when it has rows,
 * otherwise from ShopDao, whose results are cached. Each selection, automatic or from the dialog,
 * is stored on JocApplication. Back and the action-bar button both lead to LoginActicity.
 */
package com.zalvirio.app.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.R;
import com.zalvirio.app.config.MyPreferences;
import com.zalvirio.app.dao.impl.ShopDao;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.db.helper.FourShopInfoHelper;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.MLogUtils;

import java.util.ArrayList;

public class ActivateVerifyActicity extends BaseActionBarActivity implements
        OnClickListener {

    private EditText editCarNumber;// 车架号
    private EditText editName;// 车主姓名
    private EditText editPhone;// 车主手机号
    private Button btnList;// 4s店列表
    private Button btnSubmit;// 确认提交

    /**
     * Not passed to requestVerify; verify() only requires it to be non-null. It is set from
     * JocApplication in initView, by updateFourShopList, or by a dialog pick.
     */
    private FourSShopInfo currentFourShop;

    /**
     * Shop names in the same order as fourShopList, so a dialog index selects the matching entry;
     * null until a list loads.
     */
    private String[] items;
    private ArrayList<FourSShopInfo> fourShopList;
    private UserInfo user;

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int getLayoutResID() {
        return R.layout.activate_verify;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_list:
                // Before any list loads, items is null and the button does nothing.
                if (items != null) {
                    showDialog(items);
                }
                break;
            // Runs the same checks as pressing Enter in the frame-number field, as set up in
            // initListener.
            case R.id.ctivate_verify_sumbit: {
                checkInput();
                break;
            }
            default:
                break;
        }
    }

    private void checkInput() {
        // Order: name, phone and frame number must be non-empty, then the phone must be exactly 11
        // trimmed characters. The first failure shows a toast and stops; only then is verify
        // called with the trimmed values.
        if (editName.getText().toString().trim() == null
                || "".equals(editName.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "车主姓名不能为空",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (editPhone.getText().toString().trim() == null
                || "".equals(editPhone.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "车主手机不能为空",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (editCarNumber.getText().toString().trim() == null
                || "".equals(editCarNumber.getText().toString().trim())) {
            Toast.makeText(getApplicationContext(), "车架号不能为空",
                    Toast.LENGTH_LONG).show();
            return;
        }
        if (editPhone.getText().toString().trim().length() != 11) {
            Toast.makeText(getApplicationContext(), "车主手机必须是11位",
                    Toast.LENGTH_LONG).show();
            return;
        }
        String carNumber = editCarNumber.getText().toString().trim();
        String phone = editPhone.getText().toString().trim();
        String name = editName.getText().toString().trim();
        verify(carNumber, phone, name);
    }

    private void showDialog(final String[] items) {
        new AlertDialog.Builder(this).setTitle("请选择")
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The index which selects from items and fourShopList alike. The choice is
                        // also stored on JocApplication, where initView reads its starting shop.
                        ActivateVerifyActicity.this.btnList.setText(items[which]);
                        currentFourShop = fourShopList.get(which);
                        JocApplication.getApplication().setCurrentShop(
                                currentFourShop);
                    }
                }).show();
    }

    @Override
    public boolean isShowBack() {
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle("注册帐号");

    }

    @Override
    public void initView() {

        // Starts from the shop stored on the application, so verify() can proceed even before the
        // shop list loads.
        currentFourShop = JocApplication.getApplication().getCurrentShop();

        editName = (EditText) findViewById(R.id.activate_verify_name);
        editPhone = (EditText) findViewById(R.id.activate_verify_phone);
        editCarNumber = (EditText) findViewById(R.id.activate_verify_car_number);
        btnList = (Button) findViewById(R.id.login_list);
        btnList.setOnClickListener(this);

        btnSubmit = (Button) findViewById(R.id.ctivate_verify_sumbit);
        btnSubmit.setOnClickListener(this);

        requestIP();
    }

    @Override
    public void initListener() {
        editCarNumber.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_ENTER == keyCode
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                    checkInput();
                    return true;
                }
                return false;
            }

        });
    }

    @Override
    public void initData() {
        // The action bar's left button goes to login, matching the back key.
        mActionBar.showLeftButton().setOnClickListener(
                new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        goLogin();
                    }
                });
    }

    private void verify(String carNumber, String phone, String name) {
        if (currentFourShop == null) {
            Toast.makeText(this, "请选择4s店", Toast.LENGTH_LONG).show();
            return;
        }
        showRoundProcessDialog();
        MLogUtils.printEMsg("login");

        // Sends frame number, phone and owner name; the selected shop is not part of the request.
        UserDao.requestVerify(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                String carid = "";
                // result.object is taken as rows of strings, and carid ends as column 0 of the
                // last row. For example, rows [["12",…],["34",…]] give "34", and no rows leave "".
                ArrayList<String[]> list = (ArrayList<String[]>) result.object;
                for (String[] row : list) {
                    carid = row[0];
                }

                // Passes name, frame number and carid to ActivateUserActivity, which reads them in
                // initData, then closes this screen.
                Intent intent = new Intent(ActivateVerifyActicity.this,
                        ActivateUserActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("name", editName.getText().toString().trim());
                intent.putExtra("carNumber", editCarNumber.getText().toString()
                        .trim());
                intent.putExtra("carid", carid);
                startActivity(intent);
                ActivateVerifyActicity.this.finish();
                hideRoundProcessDialog();
            }

            @Override
            public void onFailed(Result result) {
                Toast.makeText(ActivateVerifyActicity.this, result.message,
                        Toast.LENGTH_LONG).show();
                hideRoundProcessDialog();
            }
        }, carNumber, phone, name);

    }

    private void requestIP() {
        // Local cache first. The network is asked only when the shop table is empty, and a
        // non-empty network result is written back so the next open reads from the database.
        ArrayList<FourSShopInfo> listFromDb = FourShopInfoHelper
                .selectAllFourShop(db);
        if (listFromDb.size() > 0) {
            updateFourShopList(listFromDb);// 有缓存就直接显示
        } else {// 没有请求网络
            requestFromHttp();
        }
    }

    /**
     * No extra parameter is passed (null). An empty result leaves items and the button text
     * unchanged.
     */
    private void requestFromHttp() {
        showRoundProcessDialog();
        ShopDao.request4SshopInfo(new CallBackListener() {

            @Override
            public void onSuccess(Result result) {
                ArrayList<FourSShopInfo> list = (ArrayList<FourSShopInfo>) result.object;
                if (list.size() > 0) {
                    updateFourShopList(list);
                    FourShopInfoHelper.insertShops(ActivateVerifyActicity.this.db,list);
                }

                hideRoundProcessDialog();
            }

            @Override
            public void onFailed(Result result) {
                Toast.makeText(getApplicationContext(), result.message,
                        Toast.LENGTH_SHORT).show();
                hideRoundProcessDialog();
            }
        }, null

                );
    }

    /**
     * The first shop is the default, and a shop whose shopId equals the saved "last_shop_id"
     * overrides it. For example, ids ["3","7"] with saved "7" select the second; with no match the
     * first stays selected. Both callers pass non-empty lists.
     */
    private void updateFourShopList(ArrayList<FourSShopInfo> list) {

        String lastLoginShopId = MyPreferences.getString("last_shop_id", "");
        fourShopList = list;
        // 填充4S店
        items = new String[fourShopList.size()];
        for (int i = 0; i < fourShopList.size(); i++) {
            items[i] = fourShopList.get(i).name;
            if (i == 0) {
                btnList.setText(items[i]);
                currentFourShop = fourShopList.get(i);
            }
            if (fourShopList.get(i).shopId.equals(lastLoginShopId)) {
                btnList.setText(items[i]);
                currentFourShop = fourShopList.get(i);
            }
        }
        // Stores the selection on JocApplication, replacing what initView copied from it.
        JocApplication.getApplication().setCurrentShop(currentFourShop);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed and sends the user to login, as the action-bar button does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            goLogin();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * FLAG_ACTIVITY_CLEAR_TOP returns to a LoginActicity lower in the task when one exists,
     * dropping the screens above it.
     */
    private void goLogin() {
        Intent loginIntent = new Intent(this, LoginActicity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }
}
