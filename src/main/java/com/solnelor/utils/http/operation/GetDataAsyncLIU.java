/*
 * Runs one POST request off the main thread and delivers the outcome to an IUpdateUI callback on
 * the main thread. doThread starts the task on the shared pool, and onPreExecute may show a
 * progress dialog. doInBackground checks connectivity, posts requestMap as form pairs to the first
 * EFaceTypeLIU's URL, and turns the reply into a raw string or a parsed bean. onPostExecute closes
 * the dialog and calls the callback, with null standing for no network, an unmatched type or a
 * parse failure.
 */
package com.solnelor.utils.http.operation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.solnelor.bean.ActiveDetailBean;
import com.solnelor.bean.ActiveListBean;
import com.solnelor.bean.BannerBean;
import com.solnelor.bean.BaseBean;
import com.solnelor.bean.BlackListBean;
import com.solnelor.bean.CommentMessageBean;
import com.solnelor.bean.MyCollectBean;
import com.solnelor.bean.MyCommentBean;
import com.solnelor.bean.MyFavoriteBean;
import com.solnelor.bean.MyPublishArticle;
import com.solnelor.bean.SearchBean;
import com.solnelor.bean.TieCommentListBean;
import com.solnelor.bean.TieDetailBean;
import com.solnelor.bean.TieListBean;
import com.solnelor.bean.WaiMaiListZiLei;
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

/**
 * The result type is Object because a call may yield a String, a parsed bean, an ExceptionType
 * value or null.
 */
public class GetDataAsyncLIU extends AsyncTask<EFaceTypeLIU, Integer, Object>{
	private Activity activity;
    private IUpdateUI callback;
    /**
     * When true, a dialog is shown before the request and dismissed after it, because both
     * callbacks test it the same way.
     */
    private boolean isShowProgress = false;
    private boolean isShowToast = true;
    ProgressUtils pu = null;
    /**
     * Raw reply of the last request, set on the background thread.
     */
    String returnString;
 

    /**
     * A null requestMap sends the POST with no parameters.
     */
    public GetDataAsyncLIU(Activity activity, IUpdateUI callback, boolean isShowProgress,BaseMap requestMap) {
        this.activity = activity;
        this.callback = callback;
        this.isShowProgress = isShowProgress;
        this.requestMap = requestMap;
        pu = new ProgressUtils();
    }

    /**
     * Form parameters for the POST; set only in the constructor.
     */
    private BaseMap requestMap;


    /**
     * Only the first type is read, and at least one must be passed. An instance can be executed
     * once, and the pool lets several instances run at the same time.
     */
    public void doThread(EFaceTypeLIU... type) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, type);//执行
    }

    /**
     * Runs on the main thread before doInBackground.
     */
    @Override
    protected void onPreExecute() {
        if (isShowProgress) {
            pu.showDialog(activity);
        }
    }

    

    /**
     * Runs on the main thread once doInBackground returns; the dialog is closed before the
     * callback runs.
     */
    @Override
    protected void onPostExecute(Object result) {
        if (isShowProgress) {//用于是否显示进度条显示，需要修改标志位处理
            pu.dismissDialog();
        }
        // An ExceptionType result from parserClass (an unreadable reply, or a failed POST) reaches
        // the callback as null, the way no network does. Every other result is passed on.
        if(!(result instanceof ExceptionType)){//异常操作放到这里统一处理
            if (callback != null){//联网进行中，非异常
                callback.updata(result);
            }
        } else if (callback != null) {
            callback.updata(null);
        }
    }

    /**
     * 异常错误类
     */
    enum ExceptionType {
        /**
         * These values are returned as results instead of being thrown, so doInBackground always
         * completes. onPostExecute hands them on as null.
         */
        JsonParseException,
        JsonMappingException,
        IOException,
        Exception,
        NoNetworkException,
    }

    /**
     * Example: URL_TIE_LIST parses into TieListBean, while URL_1_1_ACCOUNT_REG returns the reply
     * string as is. The switch has no default, so any other type returns null.
     */
    @Override
    protected Object doInBackground(EFaceTypeLIU... type) {
        Object object = null;
        //检测网络环境
        if (!NetUtils.isConnected(activity)) {//没有可以链接的网络☹
            // Without a network this returns null, not NoNetworkException, so that enum value is
            // never produced here and no POST is made.
            return object;//网络异常
        }
        // Blocks this pool thread until the reply arrives; only the first type's URL is used.
        returnString = HttpUtil2.doPost(type[0].getUrlAll(), getPairList(requestMap));
        // Logs the whole reply text.
        Log.e("---returnString-->", "----->" + returnString);
            // Most requests that change data, such as delete, report, reply and add, parse only
            // into BaseBean.
            switch (type[0]) {
            case URL_1_1_ACCOUNT_REG:
                    object = returnString;
                    break;
            case URL_MY_SHOP_COLLECT:
                object = parserClass(returnString, MyCollectBean.class);
                break;
            case URL_MY_FORUM_LIST:
                object = parserClass(returnString, MyPublishArticle.class);
                break;
            case URL_MY_FAVORITE:
                object = parserClass(returnString, MyFavoriteBean.class);
                break;
            case URL_MY_COMMENT:
                object = parserClass(returnString, MyCommentBean.class);
                break;
            case URL_MY_MESSAGE:
                object = parserClass(returnString, CommentMessageBean.class);
                break;
            case URL_DELETE_COLLECT:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_TIE_LIST:
                object = parserClass(returnString, TieListBean.class);
                break;
            case URL_PINGBI_AUTHOR:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_DETAIL_TIE:
                object = parserClass(returnString, TieDetailBean.class);
                break;
            case URL_TIE_SHOUCHANG_OR_CANCEL:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_TIE_REPORT:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_ADD_TIE:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_TIE_SEARCH:
                object = parserClass(returnString, SearchBean.class);
                break;
            case URL_REPLY_TIE:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_TIE_COMMENT_LIST:
                object = parserClass(returnString, TieCommentListBean.class);
                break;
            case URL_ADD_CALL_TIME:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_BLACK_LIST:
                object = parserClass(returnString, BlackListBean.class);
                break;
            case URL_DEL_BLACK:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_GET_FIRST_LIST:
                object = parserClass(returnString, WaiMaiListZiLei.class);
                break;
            case URL_DELETE_TIE:
                object = parserClass(returnString, BaseBean.class);
                break;
            case URL_ACTIVE_LIST:
                object = parserClass(returnString, ActiveListBean.class);
                break;
            case URL_ACTIVE_LIST_BABNER:
                object = parserClass(returnString, BannerBean.class);
                break;
            case URL_ACTIVE_DETAIL:
                object = parserClass(returnString, ActiveDetailBean.class);
                break;
        }
        return object;
    }

	/**
	 * Never throws: a failure becomes the matching ExceptionType value, which onPostExecute turns
	 * into null for the callback. The Jackson exceptions extend IOException, so they are caught
	 * before it.
	 */
	private static Object parserClass(String returnString,Class<?> classIn) {
        Object object = null;
        try {
        	object = JsonUtil.toObjectByJson(returnString,classIn);
        } catch (JsonParseException e) {
            object = ExceptionType.JsonParseException;
        } catch (JsonMappingException e) {
            object = ExceptionType.JsonMappingException;
        } catch (IOException e) {
            object = ExceptionType.IOException;
        } catch (Exception e) {
            object = ExceptionType.Exception;
        }

        return object;
    }

    /*
     * 把请求参数转换为键值对列表
     */
	
	private List<NameValuePair> getPairList(BaseMap bm) {
        // A null map yields an empty list, so the POST carries no parameters. Otherwise there is
        // one pair per key, in key-set order, with each value read through bm.get.
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        if (bm != null) {
            Iterator<String> iter = bm.getMap().keySet().iterator();
            while (iter.hasNext()) {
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
