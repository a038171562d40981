/*
 * Obtains the device position from the Baidu location client and reports it to the server. A
 * caller constructs it with a context, an observer and a BaseManager, then calls getLocation,
 * which creates the client, registers the inner listener, applies options and starts scanning. On
 * the first GPS or network fix, the listener stops the client and sends "latitude,longitude"
 * through BaseManager.sendLocation with the stored observer. It then writes the normalized
 * province and city onto the shared Constants.userBean.
 */
package com.ixletia.ezine.logic;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixletia.ezine.httpclient.Observer;
import com.ixletia.ezine.util.BaseManager;
import com.ixletia.ezine.util.Constants;
import com.garratia.lib.utils.ToolUtils;

public class SendLocation {
	
	/**
	 * Scan interval in milliseconds: 1000*10*60 = 600000, or ten minutes between periodic fixes.
	 */
	public final int MINTIME=1000*10*60;
	/**
	 * 百度地图
	 */
	
	public LocationClient mLocationClient = null;
	private GeofenceClient mGeofenceClient;
	private MyLocationListenner myListener = new MyLocationListenner();
	Context context;
	Observer observer;
	BaseManager mManager;
	public SendLocation(Context context,Observer observer,BaseManager mManager){
		this.context=context;
		this.mManager=mManager;
		this.observer=observer;

	}
	
	/**
	 * 设置百度地图参数
	 */
	private void setLocationOption(){
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true); 
		option.setCoorType("bd09ll");
		option.setServiceName("com.baidu.location.service_v2.9");
		option.setPoiExtraInfo(true);
		option.setAddrType("all");
		option.setScanSpan(MINTIME);
		option.setPriority(LocationClientOption.GpsFirst);      //设置GPS优先
		option.setPoiNumber(10);
		option.disableCache(true);
		// mLocationClient must already exist, so this runs only after getLocation has created it.
		mLocationClient.setLocOption(option);
	}
	
	/**
	 * 初始化并获得位置
	 */
	public void getLocation(){
		// Each call builds and registers a fresh client, while the listener stays one shared
		// instance.
		mLocationClient = new LocationClient(context);    //声明LocationClient类
		mLocationClient.setAK("YOUR_BAIDU_AK");
		mLocationClient.registerLocationListener( myListener );    //注册监听函数
		mGeofenceClient = new GeofenceClient(context);
		setLocationOption();
		mLocationClient.start();
	}
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored, and the client keeps scanning until a usable result arrives.
			if (location == null)
				return;
			/**
			 *保存用户位置到服务器 type: 61 ： GPS定位结果，GPS定位成功
			 * 62 ： 扫描整合定位依据失败。此时定位结果无效。
			 * 63 ： 网络异常，没有成功向服务器发起请求。此时定位结果无效。
			 * 65 ： 定位缓存的结果。
			 * 67 ： 离线定位结果。通过requestOfflineLocaiton调用时对应的返回结果
			 * 68 ： 网络连接失败时，查找本地离线定位时对应的返回结果。
			 * 161： 表示网络定位结果
			 * 162~167： 服务端定位失败。
			 */
			if(location.getLocType() == BDLocation.TypeNetWorkLocation || location.getLocType() == BDLocation.TypeGpsLocation){
				// Only network (161) and GPS (61) fixes are used; stopping here means each
				// getLocation call sends at most one location.
				mLocationClient.stop();
				// Latitude comes first, so 39.9 and 116.4 give "39.9,116.4".
				String gps=String.valueOf(location.getLatitude()) 
						+","+ String.valueOf(location.getLongitude());
				mManager.sendLocation(context, Constants.userBean.id, gps, observer);
				/**
				 * 保存用户所在省份与城市
				 */
				String lProvince = location.getProvince();
				String lCity = location.getCity();
				Constants.userBean.nowProvince=ToolUtils.getProvince(lProvince);
				Constants.userBean.nowCity=ToolUtils.getCityName(lCity);
			}
			
		}
		public void onReceivePoi(BDLocation poiLocation) {}
	}
}
