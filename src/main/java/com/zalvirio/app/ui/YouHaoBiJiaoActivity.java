/*
 * Draws a five-slot comparison chart of fuel amounts, with a car name, from data passed in the
 * starting intent. initView binds the label, value, bar and row views for each slot. initData
 * reads the "mmYouSum" and "months" string arrays and the "carName" extra. It then sets each
 * slot's label, value text and bar height. Slot i+1 uses index i of both arrays.
 */
package com.zalvirio.app.ui;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvirio.app.R;

public class YouHaoBiJiaoActivity extends BaseActionBarActivity {

  private TextView month_1_sum;
  private TextView month_2_sum;
  private TextView month_3_sum;
  private TextView month_4_sum;
  private TextView month_5_sum;
  private TextView month_1_sum_month;
  private TextView month_2_sum_month;
  private TextView month_3_sum_month;
  private TextView month_4_sum_month;
  private TextView month_5_sum_month;
  
  private TextView carName;
  
  private ImageView month_1_sum_img;
  private ImageView month_2_sum_img;
  private ImageView month_3_sum_img;
  private ImageView month_4_sum_img;
  private ImageView month_5_sum_img;
  
  private LinearLayout month_1_layout;
  private LinearLayout month_2_layout;
  private LinearLayout month_3_layout;
  private LinearLayout month_4_layout;
  private LinearLayout month_5_layout;
  
   double month=0;
   double lastMonth=0;

   /**
    * Fuel amounts as text, one per slot. Each value is shown as written and also sets its bar's
    * height.
    */
   private String[] mmYouSum;
   /**
    * Label text for each slot. Only the first three are shown as given.
    */
   private String[] months;
   
   private String name;
  @Override
  public int getLayoutResID() {
    
    return R.layout.youhaobijiao;
  }

  @Override
  public boolean isShowBack() {
    
    return true;
  }

  @Override
  public void initView() {
    setTitle("油量比较");
    
    carName=(TextView) findViewById(R.id.bijiao_car_name);
    month_1_sum = (TextView) findViewById(R.id.month_1_sum);
    month_2_sum = (TextView) findViewById(R.id.month_2_sum);
    month_3_sum =(TextView) findViewById(R.id.month_3_sum);
    month_4_sum = (TextView) findViewById(R.id.month_4_sum);
    month_5_sum = (TextView) findViewById(R.id.month_5_sum);
    
    month_1_sum_month = (TextView) findViewById(R.id.month_1_sum_month);
    month_2_sum_month = (TextView) findViewById(R.id.month_2_sum_month);
    month_3_sum_month = (TextView) findViewById(R.id.month_3_sum_month);
    month_4_sum_month =(TextView) findViewById(R.id.month_4_sum_month);
    month_5_sum_month = (TextView) findViewById(R.id.month_5_sum_month);
    
    month_1_sum_img = (ImageView) findViewById(R.id.month_1_sum_img);
    month_2_sum_img = (ImageView) findViewById(R.id.month_2_sum_img);
    month_3_sum_img = (ImageView) findViewById(R.id.month_3_sum_img);
    month_4_sum_img = (ImageView) findViewById(R.id.month_4_sum_img);
    month_5_sum_img = (ImageView) findViewById(R.id.month_5_sum_img);
    
    month_1_layout = (LinearLayout) findViewById(R.id.linearLayout1);
    month_2_layout = (LinearLayout) findViewById(R.id.linearLayout2);
    month_3_layout = (LinearLayout) findViewById(R.id.linearLayout3);
    month_4_layout = (LinearLayout) findViewById(R.id.linearLayout4);
    month_5_layout = (LinearLayout) findViewById(R.id.linearLayout5);
    
  }

  @Override
  public void initListener() {
    
  }

  @Override
  public void initData() {
    Bundle bundle=getIntent().getExtras();
    
    // Nothing is filled unless "mmYouSum" is present. months is then read without a check, so both
    // arrays must hold at least five entries.
    if((getIntent().getStringArrayExtra("mmYouSum")!=null)){
      mmYouSum= getIntent().getStringArrayExtra("mmYouSum");
      months=getIntent().getStringArrayExtra("months");
      
      name=bundle.getString("carName");
          
      if(name!=null){
        carName.setText(name);
      }
          
      // An empty string keeps the label from the layout.
      if(!"".equals(months[0])){
        month_1_sum_month.setText(months[0]);
      }
      if(!"".equals(months[1])){
        month_2_sum_month.setText(months[1]);
      }
      if(!"".equals(months[2])){
        month_3_sum_month.setText(months[2]);
      }
      if(!"".equals(months[3])){
        // Slots 4 and 5 get fixed "last month" and "this month" labels. Their array entries only
        // decide whether a label is set.
        month_4_sum_month.setText("上月");
      }
      if(!"".equals(months[4])){
        month_5_sum_month.setText("本月");
      }
      
      if(!"".equals(mmYouSum[0])){
        month_1_sum.setText(mmYouSum[0]);
        // The bar height is the value truncated to an int and capped at 300, with 3 kept if
        // parsing fails. For example "125.7" gives 125, "450" gives 300 and "abc" gives 3.
        int height=3;
        try {
          height=(int) Float.parseFloat(mmYouSum[0]);
          if(height > 300){
            height = 300;
          }
        }catch(Exception e){
          e.printStackTrace();
        }
         
          // Replaces the bar's layout params with a fixed 40-pixel width and the computed height
          // in pixels.
          LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
              40,height);
          month_1_sum_img.setLayoutParams(barParams);
      }
      
      // Same rule as slot 1: text as given, bar height truncated, capped at 300, default 3.
      if(!"".equals(mmYouSum[1])){
        month_2_sum.setText(mmYouSum[1]);
        int height=3;
        try {
          height=(int) Float.parseFloat(mmYouSum[1]);
          if(height > 300){
            height = 300;
          }
        }catch(Exception e){
          e.printStackTrace();
        }
         
          LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(40,height);
          month_2_sum_img.setLayoutParams(barParams);
      }
      
      if(!"".equals(mmYouSum[2])){
        month_3_sum.setText(mmYouSum[2]);
        int height=3;
        try {
          height=(int) Float.parseFloat(mmYouSum[2]);
          if(height > 300){
            height = 300;
          }
        }catch(Exception e){
          e.printStackTrace();
        }
          LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(40,height);
          month_3_sum_img.setLayoutParams(barParams);
      }
      
      // Slot 4 holds the amount labelled as last month, with the same height rule.
      if(!"".equals(mmYouSum[3])){
        month_4_sum.setText(mmYouSum[3]);
        int height=3;
        try {
          height=(int) Float.parseFloat(mmYouSum[3]);
          if(height > 300){
            height = 300;
          }
        }catch(Exception e){
          e.printStackTrace();
        }
      
          LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(40, height);
          month_4_sum_img.setLayoutParams(barParams);
      }
      
      // Slot 5 holds the amount labelled as this month, with the same height rule.
      if(!"".equals(mmYouSum[4])){
        month_5_sum.setText(mmYouSum[4]);
        int height=3;
        try {
          height=(int) Float.parseFloat(mmYouSum[4]);
          if(height > 300){
            height = 300;
          }
        }catch(Exception e){
          e.printStackTrace();
        }
          LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(40,height);
          month_5_sum_img.setLayoutParams(barParams);
      }

    }
  }
}
