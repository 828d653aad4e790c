/*
 * Runs one POST request off the main thread and hands the result to an IUpdateUI callback on the
 * main thread. doThread starts the task on the shared pool, and onPreExecute may show a progress
 * dialog. doInBackground checks connectivity, posts requestMap as form pairs to the URL of the
 * first EFaceTypeFENG value, and then picks either the raw reply or a bean parsed by parserClass.
 * onPostExecute closes the dialog and passes on every result except an ExceptionType value, which
 * it drops. Each instance serves one request, since an AsyncTask executes only once.
 */
package com.solnelor.utils.http.operation;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.solnelor.bean.AddDressBean;
import com.solnelor.bean.CreateGoodsBean;
import com.solnelor.bean.DeleteGoodsBean;
import com.solnelor.bean.DeleteImgBean;
import com.solnelor.bean.DiSanFangBean;
import com.solnelor.bean.DressListBean;
import com.solnelor.bean.EnterEventBean;
import com.solnelor.bean.GoodsAddFenLeiDataBean;
import com.solnelor.bean.GoodsAddUpdateImgBean;
import com.solnelor.bean.GoodsFenLeiBean;
import com.solnelor.bean.HaiTaoBean;
import com.solnelor.bean.HaiTaoInfoBean;
import com.solnelor.bean.LoadLannerDataBean;
import com.solnelor.bean.LoginBean;
import com.solnelor.bean.RegisterBean;
import com.solnelor.bean.SearchWaiMaiBean;
import com.solnelor.bean.ShouCangBean;
import com.solnelor.bean.UpdateGoodsBean;
import com.solnelor.bean.UploadDingDanBean;
import com.solnelor.bean.WaiMaiBean;
import com.solnelor.bean.WaiMaiInfoBean;
import com.solnelor.bean.WaiMaiListZiLei;
import com.solnelor.bean.WeiXinLoginGetTokenBean;
import com.solnelor.bean.WeiXinLoginGetUserinfoBean;
import com.solnelor.bean.YzmBean;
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
 * value or null, depending on the request type and the outcome.
 */
public class GetDataAsyncFENG extends AsyncTask<EFaceTypeFENG, Integer, Object>{
	private Activity activity;
    private IUpdateUI callback;
    /**
     * Read by onPreExecute and onPostExecute, which test it with the same condition, so a dialog
     * opened before the request is closed after it.
     */
    private boolean isShowProgress = false;
    private boolean isShowToast = true;
    /**
     * Created in the constructor; it holds the dialog that onPreExecute shows and onPostExecute
     * dismisses.
     */
    ProgressUtils pu = null;
    /**
     * Raw reply of the last request, written on the background thread by doInBackground.
     */
    String returnString;
 

    /**
     * requestMap may be null; the POST is then sent with no parameters, as getPairList returns an
     * empty list.
     */
    public GetDataAsyncFENG(Activity activity, IUpdateUI callback, boolean isShowProgress,BaseMap requestMap) {
        this.activity = activity;
        this.callback = callback;
        this.isShowProgress = isShowProgress;
        this.requestMap = requestMap;
        pu = new ProgressUtils();
    }

    /**
     * Form parameters for the POST; set only by the constructor.
     */
    private BaseMap requestMap;


    /**
     * doInBackground reads only the first type, and at least one must be passed or type[0] throws.
     * A second call on the same instance fails because an AsyncTask executes once.
     * THREAD_POOL_EXECUTOR lets several instances run at the same time instead of one after
     * another.
     */
    public void doThread(EFaceTypeFENG... type) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, type);//执行
    }

    /**
     * Runs on the main thread before doInBackground.
     */
    @Override
    protected void onPreExecute() {
        if (!isShowProgress) {
            pu.showDialog(activity);
        }
    }

    

    /**
     * Runs on the main thread after doInBackground. A null result from an unmatched type still
     * reaches the callback as null. Any ExceptionType value, NoNetworkException included, is never
     * delivered, so the callback is not called for those outcomes.
     */
    @Override
    protected void onPostExecute(Object result) {
        if (!isShowProgress) {//用于是否显示进度条显示，需要修改标志位处理
            pu.dismissDialog();
        }
        if(!(result instanceof ExceptionType)){//异常操作放到这里统一处理
            if (callback != null){//联网进行中，非异常
                callback.updata(result);
            }
        }
    }

    /**
     * 异常错误类
     */
    enum ExceptionType {
        /**
         * Failures come back as these values instead of thrown exceptions; parserClass yields the
         * first four, and doInBackground yields NoNetworkException.
         */
        JsonParseException,
        JsonMappingException,
        IOException,
        Exception,
        NoNetworkException,
    }

    /**
     * Runs on a pool thread. Example: with URL_GET_LOGIN the reply is parsed into a LoginBean;
     * with URL_GET_HAITAOINFOWEB the reply string itself is returned; a type with no case of its
     * own returns null.
     */
    @Override
    protected Object doInBackground(EFaceTypeFENG... type) {
        Object object = null;
        //检测网络环境
        if (!NetUtils.isConnected(activity)) {//没有可以链接的网络☹

            // Returned before any request, so no POST is made without a connection.
            return ExceptionType.NoNetworkException;//网络异常
        }
        // Blocks this pool thread until the reply arrives; the parameters come from getPairList
        // and the URL from the first type only.
        returnString = HttpUtil2.doPost(type[0].getUrlAll(), getPairList(requestMap));
        // 只记录返回长度，避免令牌等敏感数据进入日志
        Log.e("---returnString-->", "----->" + (returnString == null ? 0 : returnString.length()));
            // Several request types share one bean class; for example, address add, delete and
            // update, deleting an order and both payment steps all parse into AddDressBean.
            switch (type[0]) {
            case URL_1_1_ACCOUNT_REG:
                    object = returnString;
                    break;
            case URL_GET_GOODSFENLEIDATA:
                object = parserClass(returnString, GoodsAddFenLeiDataBean.class);
                break;
            case URL_GET_LOGIN:
                object = parserClass(returnString, LoginBean.class);
                break;
            case URL_GET_OTHERLOGIN:
                object = parserClass(returnString, DiSanFangBean.class);
                break;
            case URL_GET_REGISTER:
                object = parserClass(returnString, RegisterBean.class);
                break;
            case URL_GET_YZM:
                object = parserClass(returnString, YzmBean.class);
                break;
                //验证验证码
            case URL_GET_YZM_YANZHENG:
                object = parserClass(returnString, YzmBean.class);
                break;
                //海淘列表
            case URL_GET_HAITAOLIST:
                object = parserClass(returnString,HaiTaoBean.class);
                break;
                //海淘详情
            case URL_GET_HAITAOINFO:
                object = parserClass(returnString,HaiTaoInfoBean.class);
                break;
                //海淘详情图文详情（网页）
            case URL_GET_HAITAOINFOWEB:
                object = returnString;
                break;
                //外卖
            case URL_GET_WAIMAILIST:
                object = parserClass(returnString,WaiMaiBean.class);
                break;
                //外卖列表子类
            case URL_GET_WAIMAILISTZILEI:
                object = parserClass(returnString,WaiMaiListZiLei.class);
                break;
                //外卖详情
            case URL_GET_WAIMAIINFO:
                object = parserClass(returnString,WaiMaiInfoBean.class);
                break;
                //收藏接口
            case URL_GET_SHOUCANG:
                object = parserClass(returnString,ShouCangBean.class);
                break;
                //外卖搜索接口
            case URL_GET_SEARVCH:
                object = parserClass(returnString,SearchWaiMaiBean.class);
                break;
                //开店铺
            case URL_GET_CREATESHOP:
                object = parserClass(returnString,CreateGoodsBean.class);
                break;
                //商品分类
            case URL_GET_GOODSFENLEI:
                object = parserClass(returnString,GoodsFenLeiBean.class);
                break;
                //删除商品
            case URL_GET_DELETEGOODS:
                object = parserClass(returnString,DeleteGoodsBean.class);
                break;
                //删除商品图片
            case URL_GET_DELETEGOODSIMG:
                object = parserClass(returnString,DeleteImgBean.class);
                break;
                //添加修改商品图片
            case URL_GET_ADDUPDATEGOODSIMG:
                object = parserClass(returnString,GoodsAddUpdateImgBean.class);
                break;
                //更改商品信息
            case URL_GET_UPDATEGOODS:
                object = parserClass(returnString,UpdateGoodsBean.class);
                break;
                //收货地址列表
            case URL_GET_DRESSLIST:
                object = parserClass(returnString,DressListBean.class);
                break;
                //添加收货地址
            case URL_GET_ADDDRESS:
                object = parserClass(returnString,AddDressBean.class);
                break;
                //删除收货地址
            case URL_GET_DELETEDRESS:
                object = parserClass(returnString,AddDressBean.class);
                break;
                //修改收货地址
            case URL_GET_UPDATEDRESS:
                object = parserClass(returnString,AddDressBean.class);
                break;
                //提交订单
            case URL_GET_UPLOADDINGDAN:
                object = parserClass(returnString,UploadDingDanBean.class);
                break;
                //删除未付款订单
            case URL_GET_DELETEDINGDAN:
                object = parserClass(returnString,AddDressBean.class);
                break;
                //第一次付款
            case URL_GET_GETPASSONE:
                object = parserClass(returnString,AddDressBean.class);
                break;
                //第二次付款
            case URL_GET_GETPASSTWO:
                object = parserClass(returnString,AddDressBean.class);
                break;
                //微信登录取得access_token
            case URL_GET_GETTOKEN:
                object = parserClass(returnString,WeiXinLoginGetTokenBean.class);
                break;
                //微信登录用access_token和openid换取用户信息
            case URL_GET_GETUSERINFO:
                object = parserClass(returnString,WeiXinLoginGetUserinfoBean.class);
                break;
                //上传展示信息
            case URL_GET_UPLOADINFO:
                object = parserClass(returnString,EnterEventBean.class);
                break;
                //启动页
            case URL_GET_GETLOADLANNER:
                object = parserClass(returnString,LoadLannerDataBean.class);
                break;
            // Leaves object null, which onPostExecute passes to the callback as a null result.
            default:
                break;
        }
        return object;
    }

	/**
	 * Maps a reply to an instance of classIn, or to the ExceptionType value that matches what was
	 * thrown, so it never throws itself. The Jackson exceptions extend IOException, so they are
	 * caught before it to keep their own values.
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
            // Any other exception from the conversion ends here.
            object = ExceptionType.Exception;
        }
        return object;
    }

    /*
     * 把请求参数转换为键值对列表
     */
	
	private List<NameValuePair> getPairList(BaseMap bm) {
        // Builds one pair per key; a null map gives an empty list, so the POST then carries no
        // parameters. Pair order follows the iteration order of the map's key set.
        List<NameValuePair> paramList = new ArrayList<NameValuePair>();
        if (bm != null) {
            Iterator<String> iter = bm.getMap().keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                // The value is read through bm.get(key), not taken from the map returned by
                // getMap.
                NameValuePair param = new BasicNameValuePair(key, bm.get(key));
                paramList.add(param);
            }
            return paramList;
        } else {
            return paramList;
        }
    }
}
