/*
 * Builds a list of 25 dealers from five parallel arrays and shows it, then asks the Baidu location
 * client for the device position. The first non-null fix that arrives while the stop flag is clear
 * is turned into a GeoPoint and posted to mHandler; the client is then stopped, so distances are
 * worked out once. The handler fills in each dealer's distance in kilometres, sorts the list
 * nearest first and hands it back to the adapter. Tapping a row opens NavigationActivity with that
 * dealer's coordinates.
 */
package com.zalvirio.app.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.LocationData;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.zalvirio.app.R;
import com.zalvirio.app.entity.DealerInfo;
import com.zalvirio.app.ui.adapter.DealerAdapter;
import com.zalvirio.app.util.MLogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DealerActivity2 extends BaseActionBarActivity implements
		AdapterView.OnItemClickListener {

	private ListView mListView;
	private DealerAdapter adapter;
	/**
	 * Shared by initView, the handler and onItemClick; the click handler reads it by position, so
	 * it relies on the adapter showing rows in this list's order, including after sorting.
	 */
	private List<DealerInfo> list;
	LocationClient mLocClient;
	/**
	 * Set by onPause and onDestroy so that a late location callback is ignored; initData clears
	 * it.
	 */
	private boolean isLocationClientStop=false;
	/**
	 * Scratch holder for the latest fix; only its latitude and longitude feed the distance step.
	 */
	LocationData locData = null;
	/**
	 * Registered in initView and unregistered after the first accepted fix and again in onDestroy.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Index i in this array and in phones, companys, latitudes and longitudes describes one
	 * dealer; initView loops over companys.length, so the other arrays must be at least that long.
	 */
	private String[] addresses={
			"示例市演示路01号",
			"示例市演示路02号",
			"示例市演示路03号",
			"示例市演示路04号",
			"示例市演示路05号",
			"示例市演示路06号",
			"示例市演示路07号",
			"示例市演示路08号",
			"示例市演示路09号",
			"示例市演示路10号",
			"示例市演示路11号",
			"示例市演示路12号",
			"示例市演示路13号",
			"示例市演示路14号",
			"示例市演示路15号",
			"示例市演示路16号",
			"示例市演示路17号",
			"示例市演示路18号",
			"示例市演示路19号",
			"示例市演示路20号",
			"示例市演示路21号",
			"示例市演示路22号",
			"示例市演示路23号",
			"示例市演示路24号",
			"示例市演示路25号"
	};
	private String[] phones={
			"销售电话:000-0000-0001",
			"销售电话:000-0000-0002",
			"销售电话:000-0000-0003",
			"销售电话:000-0000-0004",
			"销售电话:000-0000-0005",
			"销售电话:000-0000-0006",
			"销售电话:000-0000-0007",
			"销售电话:000-0000-0008",
			"销售电话:000-0000-0009",
			"销售电话:000-0000-0010",
			"销售电话:000-0000-0011",
			"销售电话:000-0000-0012",
			"销售电话:000-0000-0013",
			"销售电话:000-0000-0014",
			"销售电话:000-0000-0015",
			"销售电话:000-0000-0016",
			"销售电话:000-0000-0017",
			"销售电话:000-0000-0018",
			"销售电话:000-0000-0019",
			"销售电话:000-0000-0020",
			"销售电话:000-0000-0021",
			"销售电话:000-0000-0022",
			"销售电话:000-0000-0023",
			"销售电话:000-0000-0024",
			"销售电话:000-0000-0025"
	};
	private String[] companys={
			"示例经销商01",
			"示例经销商02",
			"示例经销商03",
			"示例经销商04",
			"示例经销商05", 
			"示例经销商06", 
			"示例经销商07", 
			"示例经销商08", 
			"示例经销商09", 
			"示例经销商10", 
			"示例经销商11", 
			"示例经销商12", 
			"示例经销商13", 
			"示例经销商14",
			"示例经销商15", 
			"示例经销商16", 
			"示例经销商17", 
			"示例经销商18", 
			"示例经销商19", 
			"示例经销商20", 
			"示例经销商21", 
			"示例经销商22", 
			"示例经销商23", 
			"示例经销商24", 
			"示例经销商25"
	};
	/**
	 * Degrees, paired with longitudes by index.
	 */
	private double[] latitudes={
			23.192917,
			23.115520,
			23.127784,
			23.147466,
			23.021822,
			22.986868,
			23.239207,
			23.432370,
			22.559402,
			22.736761,
			22.571500,
			22.518819,
			22.634326,
			22.649769,
			23.095177,
			22.910542,
			23.051696,
			22.789040,
			23.074938,
			23.720633,
			23.378685,
			21.267794,
			23.109088,
			22.578141,
			22.315033
	};
	private double[] longitudes={
			113.269695,
			113.407239,
			113.352577,
			113.326479,
			113.342729,
			113.363712,
			113.312253,
			113.220683,
			114.035921,
			113.851118,
			113.904415,
			113.922298,
			114.141484,
			114.030992,
			113.841698,
			114.084596,
			113.728593,
			113.746646,
			113.131139,
			114.700561,
			116.755113,
			110.387174,
			112.505855,
			113.333114,
			113.482884
	};

	@Override
	public int getLayoutResID() {
		return R.layout.dealer_layout;
	}

	@Override
	public boolean isShowBack() {
		return true;
	}

	@Override
	public void initView() {
		setTitle("查经销商");
		mListView=(ListView)findViewById(R.id.dealer_listview);
		adapter=new DealerAdapter(this);
		mListView.setAdapter(adapter);
		list=new ArrayList<DealerInfo>();
		// Copies one array slot of each kind into a DealerInfo, so the list holds entries 0 to 24
		// in array order until distances are known.
		for (int i = 0; i < companys.length; i++) {
			DealerInfo info=new DealerInfo();
			info.company=companys[i];
			info.address=addresses[i];
			info.phone=phones[i];
			info.latitude=latitudes[i];
			info.longtitude=longitudes[i];
			list.add(info);
		}
		// The list is shown unsorted right away; the order changes only after a location fix.
		adapter.setList(list);
		mLocClient = new LocationClient( this );
		locData = new LocationData();
		mLocClient.registerLocationListener(myListener);
		// Requests a fix every 5000 ms with GPS on, in bd09ll coordinates, though only the first
		// accepted fix is used.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);//打开gps
		option.setCoorType("bd09ll");//设置坐标类型
		option.setScanSpan(5000);	//设置定位间隔
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void initListener() {
		mListView.setOnItemClickListener(this);
	}

	@Override
	public void initData() {
		isLocationClientStop=false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Sends the dealer's coordinates as double extras under "latitude" and "longitude".
		Intent intent=new Intent(this,NavigationActivity.class);
		intent.putExtra("latitude",list.get(position).latitude);
		intent.putExtra("longitude",list.get(position).longtitude);
		startActivity(intent);
	} 
	
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null)
				return;
			// A fix that lands after onPause or onDestroy is dropped here.
			if(isLocationClientStop==false){

				locData.latitude=location.getLatitude();
				locData.longitude=location.getLongitude();
				locData.accuracy = location.getRadius();
				locData.direction = location.getDerect();
				// GeoPoint takes microdegrees as ints, so 23.192917 becomes 23192917 after the
				// cast drops any fraction.
				GeoPoint myGeoPoint = new GeoPoint((int)(locData.latitude*1e6), (int)(locData.longitude*1e6));
				// Message code 1 is the only case the handler acts on; the point travels in
				// msg.obj.
				mHandler.sendMessage(mHandler.obtainMessage(1, myGeoPoint));//开始计算距离
				// Stopping and unregistering after one fix means later scan intervals produce no
				// further callbacks.
				mLocClient.stop();
				mLocClient.unRegisterLocationListener(myListener);

			}
		}
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	@Override
	protected void onPause() {
		// Pausing only sets the flag; the client keeps running until a fix arrives or onDestroy
		// stops it.
		super.onPause();
		//不再处理定位结果
		isLocationClientStop=true;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stop and unregister run here even when the listener has already done so after its first
		// fix.
		isLocationClientStop=true;
		//没等到定位结果就离开时停止定位
		mLocClient.stop();
		mLocClient.unRegisterLocationListener(myListener);
	}
	
	/**
	 * Runs on the looper this Handler was built with, so the list and adapter are touched there
	 * rather than on the location callback's thread.
	 */
	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				GeoPoint myGeoPoint=(GeoPoint)msg.obj;
				for (int i = 0; i < list.size(); i++) {
					DealerInfo info=list.get(i);
					double latitude=info.latitude;
					double longitude=info.longtitude;
					// Converts each dealer to microdegrees the same way as the device point so
					// both use one unit.
					GeoPoint dest=new GeoPoint((int)(latitude*1e6), (int)(longitude*1e6));
					double dis=DistanceUtil.getDistance(myGeoPoint,dest);
					// DistanceUtil returns metres, so 2500 m is stored as 2.5 km.
					info.distance=dis/1000;
					MLogUtils.printIMsg("距离:"+i+" - "+dis);
				}
				// Sorts in place, so the same list object handed to the adapter and used by
				// onItemClick is reordered.
				sortList(list);
				adapter.setList(list);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Ascending by distance via Double.compare; Collections.sort is stable, so dealers at equal
	 * distance keep their array order.
	 */
	private void sortList(List<DealerInfo> list){
		Comparator<DealerInfo> comparator=new Comparator<DealerInfo>() {
			@Override
			public int compare(DealerInfo lhs, DealerInfo rhs) {
				return Double.compare(lhs.distance, rhs.distance);
			}
		};
		Collections.sort(list, comparator);
	}
	
}
