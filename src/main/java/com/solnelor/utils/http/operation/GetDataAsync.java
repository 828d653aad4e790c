/*
 * Runs one POST request per execution on a background thread and passes the parsed response bean
 * to an IUpdateUI callback on the main thread. The EFaceType given to doThread supplies the target
 * URL and, through the switch in doInBackground, the bean class the JSON reply is parsed into.
 * Request parameters come from the BaseMap given at construction and are turned into form pairs by
 * getPairList. No connection and parse failures become ExceptionType values instead of exceptions,
 * so onPostExecute can filter them out before calling back.
 */
package com.solnelor.utils.http.operation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.solnelor.bean.BannerBean;
import com.solnelor.bean.CitysBean;
import com.solnelor.bean.EditShopBean;
import com.solnelor.bean.HomeFenleiBean;
import com.solnelor.bean.MyShopBean;
import com.solnelor.bean.NearFenleiBean;
import com.solnelor.bean.OrderBean;
import com.solnelor.bean.PersonalBean;
import com.solnelor.bean.PinglunListBean;
import com.solnelor.bean.QianggouBean;
import com.solnelor.bean.ShopDetailsBean;
import com.solnelor.bean.ShopListBean;
import com.solnelor.bean.SuccessMsgBean;
import com.solnelor.bean.VersionBean;
import com.solnelor.utils.ProgressUtils;
import com.solnelor.utils.http.BaseMap;
import com.solnelor.utils.http.HttpUtil2;
import com.solnelor.utils.http.IUpdateUI;
import com.solnelor.utils.http.JsonUtil;
import com.solnelor.utils.http.NetUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;

public class GetDataAsync extends AsyncTask<EFaceType, Integer, Object> {
	
	/**
	 * Form fields sent with the request; may be null, in which case an empty parameter list is
	 * posted.
	 */
	private BaseMap requestMap;

	/**
	 * Raw response body of the latest request, logged before it is parsed.
	 */
	String returnString;
	private IUpdateUI callback;

	/**
	 * The dialog appears only when this is false: onPreExecute and onPostExecute both test
	 * !isShowProgress, so passing true suppresses it.
	 */
	private boolean isShowProgress = false;
	private boolean isShowToast = true;
	ProgressUtils pu=null;
	private Activity activity;

	public GetDataAsync(Activity activity, IUpdateUI callback, boolean isShowProgress, BaseMap requestMap) {
		this.activity=activity;
		this.callback = callback;
		this.isShowProgress = isShowProgress;
		this.requestMap = requestMap;
	    pu = new ProgressUtils();
	}

	/**
	 * Only params[0] is read by doInBackground; extra values are ignored. The shared thread pool
	 * lets several requests run in parallel instead of queueing on the default serial executor.
	 */
	public void doThread(EFaceType... params) {
		this.executeOnExecutor(THREAD_POOL_EXECUTOR, params);
	}

	@Override
	protected void onPreExecute() {
		if (!isShowProgress) {
			pu.showDialog(activity);
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (!isShowProgress) {
			pu.dismissDialog();
		}
		// failures are reported as ExceptionType and never reach the callback
		if (!(result instanceof ExceptionType) && callback != null) {
			callback.updata(result);
		}
	}
	
	@Override
	protected Object doInBackground(EFaceType... params) {
		// Checked before any network call, so an offline device yields NoNetworkException, which
		// onPostExecute drops without invoking the callback.
		if (!NetUtils.isConnected(activity)) {
			return ExceptionType.NoNetworkException;
		} else {
			returnString = HttpUtil2.doPost(
					params[0].getUrlAll(),
					getPairList(requestMap));

			Log.e("---returnString-->", "----->" + returnString);
			Object result = null;
			// Each endpoint maps to the bean its JSON is parsed into, and several write endpoints
			// share SuccessMsgBean. An EFaceType with no case leaves result null, and that null
			// still reaches the callback because it is not an ExceptionType.
			switch (params[0]) {

			case URL_HOME_FENLEI:
				result = parserClass(returnString, HomeFenleiBean.class);
				break;
			case  URL_HOME_LUNBO:
				result = parserClass(returnString, BannerBean.class);
				break;
			case URL_PERSONAL:
				result = parserClass(returnString, PersonalBean.class);
				break;
			case URL_UPDATE_HEADE:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_CITYS:
				result = parserClass(returnString, CitysBean.class);
				break;
			case  URL_UPDATE_NAME:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case  URL_UPDATE_PWD:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case  URL_UPDATE_CITY:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_MY_ORDER:
				result = parserClass(returnString, OrderBean.class);
				break;
			case URL_CANCEL_ORDER:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_DELETE_ORDER:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_FEEK_BACK:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_NEAR_SERVER_FENLEI:
				result = parserClass(returnString, NearFenleiBean.class);
				break;
			case URL_NEAR_SERVER_LIST:
				result = parserClass(returnString, ShopListBean.class);
				break;
			case URL_SHOP_DETAILS:
				result = parserClass(returnString, ShopDetailsBean.class);
				break;
			case URL_SHOP_COLLECT:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_VERSION:
				result = parserClass(returnString, VersionBean.class);
				break;
			case URL_ADD_CALL:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_ADD_SHOP:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_MY_SHOP:
				result = parserClass(returnString, MyShopBean.class);
				break;
			case URL_UPDATE_SHOP_DETAILS:
				result = parserClass(returnString, EditShopBean.class);
				break;
			case URL_UPDATE_SHOP:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_DELETE_SHOP:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_PINGLUN_SHOP:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_SHITI_PINGLUN_SHOP:
				result = parserClass(returnString, SuccessMsgBean.class);
				break;
			case URL_PINGLUN_LIST:
				result = parserClass(returnString, PinglunListBean.class);
				break;
			case URL_SHITI_PINGLUN_LIST:
				result = parserClass(returnString, PinglunListBean.class);
				break;
			case URL_MIAOSHA_LIST:
				result = parserClass(returnString, QianggouBean.class);
				break;
			case URL_ACTIVITY_IMG:
				result = parserClass(returnString, BannerBean.class);
				break;
			}
			return result;
		}
	}

	/**
	 * Sentinel values returned in place of a bean; a result of this type is how a failure is
	 * signalled from the background thread to onPostExecute.
	 */
	enum ExceptionType {
		JsonParseException, JsonMappingException, IOException, Exception, NoNetworkException
	};

	/**
	 * Maps each Jackson failure to the matching ExceptionType. The specific catches must come
	 * first because JsonParseException and JsonMappingException are IOException subclasses, so a
	 * broader catch placed earlier would make them unreachable.
	 */
	@SuppressWarnings("unchecked")
	private static Object parserClass(String returnString, Class classIn) {

		Object result = null;
		try {
			result  =  JsonUtil.toObjectByJson(returnString, classIn);
		} catch (JsonParseException e) {
			result=ExceptionType.JsonParseException;
		} catch (JsonMappingException e) {
			result=ExceptionType.JsonMappingException;
		} catch (IOException e) {
			result=ExceptionType.IOException;
		} catch (Exception e) {
			result=ExceptionType.Exception;
		}

		return result;
	}
	
	/**
	 * Turns the request map into a list of POST form parameters.
	 */
	private List<NameValuePair> getPairList(BaseMap bm) {
		List<NameValuePair> paramList = new ArrayList<NameValuePair>();

		if (bm != null) {
			// Each map key becomes one form pair with its value read back through bm.get(key); for
			// example, keys uid and page yield two pairs.
			for (Iterator<String> iter = bm.getMap().keySet().iterator(); iter
					.hasNext();) {
				String key = iter.next();
				NameValuePair param = new BasicNameValuePair(key, bm.get(key));
				paramList.add(param);
			}
			return paramList;
		} else {
			return paramList;
		}

	}

}
