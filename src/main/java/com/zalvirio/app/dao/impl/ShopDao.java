/*
 * Requests shop data: the boutique list and one boutique's details for the current shop, and 4S
 * shop information by sid. Each static method builds an anonymous BaseRequestDom subclass that
 * supplies parameters, a command and an onSuccess override, then calls onExecutor. On code "1",
 * the raw String[] rows are copied into BoutiqueInfo or FourSShopInfo objects, and text fields are
 * run through DataProc.hexStringToString; any other code goes to onFailed. The two shop-info
 * methods take the shop id as an argument instead of reading JocApplication's current shop.
 */
package com.zalvirio.app.dao.impl;

import com.zalvirio.app.JocApplication;
import com.zalvirio.app.entity.BoutiqueInfo;
import com.zalvirio.app.entity.FourSShopInfo;
import com.zalvirio.app.entity.Result;
import com.zalvirio.app.net.BaseRequestDom;
import com.zalvirio.app.net.listener.CallBackListener;
import com.zalvirio.app.net.parse.DataProc;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public abstract class ShopDao extends BaseRequestDom {

	public ShopDao(CallBackListener cb) {
		super(cb);
	}

	// 请求精品商城列表
	public static void requestBoutiqueList(CallBackListener cb, final String userId, final String password) {
		ShopDao dao = new ShopDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "bmall_list";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<BoutiqueInfo> list_boutiqueInfo = new ArrayList<BoutiqueInfo>();
					for (String[] item : list_item) {
						BoutiqueInfo info = new BoutiqueInfo();
						info.id = item[0];
						info.price = item[1];
						info.boutiNo = item[2];
						// Only the name is decoded, and only when it is present; a null name
						// leaves info.name unset while the other fields are copied as received.
						if (item[3] != null) {
							info.name = DataProc.hexStringToString(item[3]);
						}
						// The list fills imgUrlS, while the detail request fills imgUrlB instead.
						info.imgUrlS = item[4];
						list_boutiqueInfo.add(info);
					}
					result.object = list_boutiqueInfo;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		// Five fields under the tag "bmall"; item[2] is "serialnum" and is stored as boutiNo.
		dao.onExecutor(BaseRequestDom.METHOD_GET, "bmall", new String[] { "id", "price", "serialnum", "name", "photo" });
	}

	// 请求4S店
	public static void request4SshopInfo(CallBackListener cb, final String shopId) {
		ShopDao dao = new ShopDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				// When shopId is null, no "sid" pair is sent at all rather than a null value, so
				// the parameter list is empty.
				if (shopId != null)
					postParameters.add(new BasicNameValuePair("sid", shopId));
				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "sshopinfo";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// Each row becomes one FourSShopInfo; several rows give several shops, and an
					// empty list gives an empty result.
					@SuppressWarnings("unchecked")
					List<String[]> list_item = (ArrayList<String[]>) result.object;
					ArrayList<FourSShopInfo> list_shopInfo = new ArrayList<FourSShopInfo>();
					for (String[] item : list_item) {
						FourSShopInfo shopInfo = new FourSShopInfo();
						shopInfo.shopId = item[0];
						shopInfo.logoUrl = item[1];
						// Name, address and description are decoded with hexStringToString;
						// address and description are skipped when null, which leaves those fields
						// unset.
						shopInfo.name = DataProc.hexStringToString(item[2]);
						shopInfo.phoneTotal = item[3];
						shopInfo.ip = item[4];
						if (item[5] != null) {
							shopInfo.address = DataProc.hexStringToString(item[5]);
						}
						shopInfo.posx = item[6];
						shopInfo.posy = item[7];
						if (item[8] != null) {
							shopInfo.desc = DataProc.hexStringToString(item[8]);
						}
						// item[9] and item[10] are "httpport" and "vtsport", so each row must fill
						// all eleven positions of the field array.
						shopInfo.httpPort = item[9];
						shopInfo.vtsPort = item[10];
						list_shopInfo.add(shopInfo);
					}
					result.object = list_shopInfo;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		// This variant asks the central server (METHOD_FOURSHOP), where the by-id variant asks the
		// current shop (METHOD_GET); otherwise both requests are the same.
		dao.onExecutor(BaseRequestDom.METHOD_FOURSHOP, "sshop", new String[] { "id", "logo", "name", "phone", "ip", "addr", "posx", "posy", "desc", "httpport", "vtsport" });
	}
	
	// 请求4S店
		public static void request4SshopInfoByid(CallBackListener cb, final String shopId) {
			ShopDao dao = new ShopDao(cb) {

				@Override
				public List<NameValuePair> getNameValuePairs() {
					List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
					// Handles sid the same way as request4SshopInfo: it is left out when shopId is
					// null.
					if (shopId != null)
						postParameters.add(new BasicNameValuePair("sid", shopId));

					return postParameters;
				}

				@Override
				public String getCmdString() {
					return "sshopinfo";
				}

				@Override
				public void onSuccess(Result result) {
					if (result.code.equals("1")) {
						// The row conversion is identical to request4SshopInfo, so a change to the
						// field list has to be made in both methods.
						@SuppressWarnings("unchecked")
						List<String[]> list_item = (ArrayList<String[]>) result.object;
						ArrayList<FourSShopInfo> list_shopInfo = new ArrayList<FourSShopInfo>();
						for (String[] item : list_item) {
							FourSShopInfo shopInfo = new FourSShopInfo();
							shopInfo.shopId = item[0];
							shopInfo.logoUrl = item[1];
							shopInfo.name = DataProc.hexStringToString(item[2]);
							shopInfo.phoneTotal = item[3];
							shopInfo.ip = item[4];
							if (item[5] != null) {
								shopInfo.address = DataProc.hexStringToString(item[5]);
							}
							shopInfo.posx = item[6];
							shopInfo.posy = item[7];
							if (item[8] != null) {
								shopInfo.desc = DataProc.hexStringToString(item[8]);
							}
							shopInfo.httpPort = item[9];
							shopInfo.vtsPort = item[10];
							list_shopInfo.add(shopInfo);
						}
						result.object = list_shopInfo;
						super.onSuccess(result);
					} else {
						super.onFailed(result);
					}

				}
			};
			// Same command and field list as request4SshopInfo, differing only in the request type
			// passed to onExecutor.
			dao.onExecutor(BaseRequestDom.METHOD_GET, "sshop", new String[] { "id", "logo", "name", "phone", "ip", "addr", "posx", "posy", "desc", "httpport", "vtsport" });
		}
	
	//用户点击精品商城列表 查看某一个精品商城详细信息
	
	public static void requestBoutiqueDetailById(CallBackListener cb,final String userId,final String password,final String boutiID){
		ShopDao dao = new ShopDao(cb) {

			@Override
			public List<NameValuePair> getNameValuePairs() {
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				postParameters.add(new BasicNameValuePair("userid", userId));
				postParameters.add(new BasicNameValuePair("password", password));
				// The boutique id is sent as "pid", separately from the shop's "sid".
				postParameters.add(new BasicNameValuePair("pid", boutiID));
				postParameters.add(new BasicNameValuePair("sid", JocApplication.getApplication().getCurrentShop().shopId));

				return postParameters;
			}

			@Override
			public String getCmdString() {
				return "bmall_info";
			}

			@Override
			public void onSuccess(Result result) {
				if (result.code.equals("1")) {
					// The detail comes back as one row whose positions follow the six names below,
					// so the indexes differ from the list: price is item[0] here but item[1] in
					// requestBoutiqueList.
					String[] item = (String[]) result.object;
					BoutiqueInfo info = new BoutiqueInfo();
					info.price = item[0];
					info.boutiNo = item[1];
					if (item[2] != null) {
						info.name = DataProc.hexStringToString(item[2]);
					}
					info.contactPhone = item[3];
					info.imgUrlB = item[4];
					// The summary is decoded like the name and stored in introduce.
					if (item[5] != null) {
						info.introduce = DataProc.hexStringToString(item[5]);
					}
					result.object = info;
					super.onSuccess(result);
				} else {
					super.onFailed(result);
				}

			}
		};
		// The tag is null, as in the other single-row requests in this package.
		dao.onExecutor(BaseRequestDom.METHOD_GET, null, new String[] { "price", "serialnum", "name", "phone", "photo", "summary" });

	}
}
