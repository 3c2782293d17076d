/*
 * Shows the logged-in user's profile: it first fills the screen from the locally stored user row,
 * then asks the server for fresh data, saves the reply and shows it again. updateView is the
 * single path from a UserInfo to the screen. It sets the text fields, starts a background avatar
 * download, rebuilds the level badges and draws a QR code of the name and phone. The downloaded
 * avatar is kept in bmp so that finish can release it.
 */
package com.zalvirio.app.ui;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalvirio.app.R;
import com.zalvirio.app.dao.impl.UserDao;
import com.zalvirio.app.db.helper.UserHelper;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.entity.UserInfo;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.util.DowloadFile;
import com.zalvirio.app.util.SystemUtil;

import java.util.Hashtable;

public class UserInfoActicity extends BaseActionBarActivity {

  private UserInfo user;

  private TextView userName;
  private TextView userJifeng;
  private ImageView userAvatar;
  private TextView userSex;
  private TextView userPhone;
  private LinearLayout userinfo_layout_level;
  private ImageView userTwoCode;

  private TextView userLvelv;
  
  /**
   * Set by the download task on its worker thread and read by finish. It holds the only reference
   * this class keeps to the avatar bitmap.
   */
  private Bitmap bmp = null;
  /**
   * QR size in bitmap pixels, also used as the row stride when the pixel array is filled.
   */
  int QR_WIDTH = 400;
  int QR_HEIGHT = 400;

  private static final String TAG = null;
  
  @Override
  public int getLayoutResID() {
    return R.layout.user_info;
  }

  @Override
  public void initView() {
    checkUserIsLogin();
    
    userinfo_layout_level=(LinearLayout) findViewById(R.id.userinfo_layout_level);
    userName = (TextView) findViewById(R.id.userinfo_name);
    userJifeng = (TextView) findViewById(R.id.userinfo_jifeng);
    userSex = (TextView) findViewById(R.id.userinfo_sex);
    userPhone = (TextView) findViewById(R.id.userinfo_phone);
    userAvatar = (ImageView) findViewById(R.id.userinfo_avatar);
    userTwoCode = (ImageView) findViewById(R.id.user_info_qrcode);

    // The cached row is shown first so the screen fills before the network reply; the reply then
    // overwrites it. Without a logged-in user the login screen is already open.
    if (currentUser != null) {
      UserInfo userInfo = UserHelper.selectById(db, currentUser.id);
      updateView(userInfo);
      requestUserInfo();
    }

  }

  @Override
  protected void onResume() {
    setTitle(getString(R.string.user_info_title));
    super.onResume();
  }
  
  @Override
  public void initListener() {
  }

  @Override
  public void initData() {

  }

  @Override
  public boolean isShowBack() {
    return true;
  }

  /**
   * 生成图片
   */ 
  private void createImage(String str) {
    // Renders str as a 400x400 QR bitmap into userTwoCode. A null or empty string returns early
    // and leaves the previous image, and a WriterException is printed with the image left
    // unchanged.
    try {
      QRCodeWriter writer = new QRCodeWriter();
      Log.i(TAG, "生成的文本：" + str);
      if (str == null || "".equals(str) || str.length() < 1) {
        return;
      }
      // 把输入的文本转为二维码
      BitMatrix martix = writer.encode(str, BarcodeFormat.QR_CODE,
          QR_WIDTH, QR_HEIGHT);

      System.out.println("w:" + martix.getWidth() + "h:"
          + martix.getHeight());
      
      Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
      // The UTF-8 character-set hint lets non-ASCII text such as Chinese names encode correctly.
      hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

      BitMatrix bitMatrix = new QRCodeWriter().encode(str,
          BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);
      int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

      for (int y = 0; y < QR_HEIGHT; y++) {
        for (int x = 0; x < QR_WIDTH; x++) {
          if (bitMatrix.get(x, y)) {
            // Pixels are stored row by row, so (x=5, y=2) lands at index 2*400+5 = 805. Set
            // modules become opaque black and all others opaque white.
            pixels[y * QR_WIDTH + x] = 0xff000000;
          } else {
            pixels[y * QR_WIDTH + x] = 0xffffffff;
          }
        }
      }

      Bitmap bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
          Bitmap.Config.ARGB_8888);

      bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
      // 显示到一个ImageView上面
      userTwoCode.setImageBitmap(bitmap);
    } catch (WriterException e) {
      e.printStackTrace();
    }
  }
  
  private void requestUserInfo() {
    showProgressBar();
    // Passes the stored id and password. The progress bar is hidden on both success and failure,
    // and a reply with no object leaves the cached view as it was.
    UserDao.requestUserInfo(new CallBackListener() {
      @Override
      public void onSuccess(Result result) {
        if (result.object != null) {
          user = (UserInfo) result.object;
          // The reply's id is replaced with the current user's id so the saved row is found again
          // by selectById on the next open.
          user.id = currentUser.id;
          userToDB(user);
          updateView(user);
        }
        hideProgressBar();
      }

      @Override
      public void onFailed(Result result) {
        hideProgressBar();
      }
    }, currentUser.id, currentUser.password);
  }

  /**
   * A null field leaves the view's previous text, so cached values survive a reply that omits
   * them.
   */
  private void updateView(UserInfo user) {
    if (user.headUrl != null) {
      new DiscountImgTask().execute(user.headUrl);
    }
    if (user.name != null) {
      userName.setText(user.name);
    }
    if (user.point != null) {
      userJifeng.setText(user.point);
    }
    if (user.phone != null) {
      userPhone.setText(user.phone);
    }
    if (user.sex != null) {
      userSex.setText(user.sex);
    }
    if(userinfo_layout_level!=null){
      // Existing badges are removed first because this runs twice per open, once for the cached
      // row and once for the reply, and would otherwise stack.
      userinfo_layout_level.removeAllViews();
    }
    
    if(user.level!=null){
      int level=Integer.parseInt(user.level);
      // Level 0 still shows one badge, and level n shows n badges, for example level 3 gives
      // three.
      if(level==0){
        TextView badge = new TextView(this);
        badge.setBackgroundResource(R.drawable.user_lecel_1);
        userinfo_layout_level.addView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT));
      }else{
        for(int i=0;i<level;i++){
          TextView badge = new TextView(this);
          badge.setBackgroundResource(R.drawable.user_lecel_1);
          userinfo_layout_level.addView(badge, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
              ViewGroup.LayoutParams.WRAP_CONTENT));
        }
      }
    }

    createImage(user.name+":"+user.phone);
  }

  private void userToDB(UserInfo user) {
    UserHelper.insertToUserDB(db, user);
  }

  /**
   * Loads the avatar through the app's image cache directory off the UI thread. It then sets the
   * image on the UI thread.
   */
  private class DiscountImgTask extends AsyncTask<Object, Object, Bitmap> {
    @Override
    protected Bitmap doInBackground(Object... params) {
      String imgURl = (String) params[0];
      String imgCacheDirctory = DowloadFile.makeDirs(UserInfoActicity.this,
          ".buick/avatar").getAbsolutePath();
      bmp = SystemUtil.loadImageUrl(imgCacheDirctory, imgURl);
      return bmp;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
      // Checks for a recycled bitmap because finish may have recycled bmp before this runs.
      if (result != null && !result.isRecycled()) {
        userAvatar.setImageBitmap(result);
      }
    }
  }
  
  /**
   * The avatar bitmap is taken off the screen and released, and its reference dropped, when the
   * screen closes.
   */
  @Override
  public void finish() {
    super.finish();
    if (bmp != null) {
      if (!bmp.isRecycled()) {
        // The view is cleared before recycle so it never draws a recycled bitmap.
        userAvatar.setImageBitmap(null);
        bmp.recycle();
      }
      bmp = null;
    }
  }
}
