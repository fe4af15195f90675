/*
 * Starts asynchronous HTTP requests and adapts their results to the SDK's INet callback. Each
 * entry point builds an HttpAsyncTask with a request-kind code (0 for get, 2 for form post, 3 for
 * JSON post) and wraps the listener in HttpListener. HttpListener turns both failures and
 * successes into a NetBean before calling back. JSON posts serialize the payload with Gson, with
 * HTML escaping off, and send it as the single form field jsonMap.
 */
package cn.org.bjca.sdk.core.utils.network;

import android.text.TextUtils;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.listener.INet;
import cn.org.bjca.sdk.core.inner.model.LogModel;
import cn.org.bjca.sdk.core.utils.network.entity.HttpResult;
import cn.org.bjca.sdk.core.v3.bean.NetRequestBean;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：网络调用管理库
 */

public class NetManage {
    /**
     * 方法摘要： get请求服务器。
     * @param url 服务器地址
     * @param params 请求参数
     * @param mInet 回调监听
     */
    public static  void get(String url, Map<String, String> params,INet mInet){
        // params may be null; the url-only overload passes null through unchanged.
        new HttpAsyncTask(0, url,params,new HttpListener(mInet)).execute();
    }

    /**
     * 方法摘要： post请求服务器，参数以 JSON 形式放入 jsonMap 字段。
     * @param url 服务器地址
     * @param params 请求参数
     * @param mInet 回调监听
     */
    public static  void post(String url, Map<String, String> params,INet mInet){
        Gson mGson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String jsonString = mGson.toJson(params);
        // e.g. params {a=1} is sent as the one field jsonMap={"a":"1"}.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("jsonMap", jsonString);
        new HttpAsyncTask(3, url,hashMap,new HttpListener(mInet)).execute();
    }

    /**
     * 方法摘要： 以表单形式post请求服务器。
     * @param url 服务器地址
     * @param params 请求参数
     * @param mInet 回调监听
     */
    public static  void postForm(String url, Map<String, String> params,INet mInet){
        new HttpAsyncTask(2, url,params,new HttpListener(mInet)).execute();
    }

    /**
     * 方法摘要： get请求服务器。
     * @param url 服务器地址
     * @param mInet 回调监听
     */
    public static  void get(String url,INet mInet){
        get(url, null, mInet);
    }
    /**
     * 方法摘要： post请求服务器，请求对象以 JSON 形式放入 jsonMap 字段。
     * @param url  服务器地址
     * @param bean 请求参数
     * @param mInet 回调监听
     */
    public static  void post(String url, NetRequestBean bean,INet mInet){
        Gson mGson = new GsonBuilder()
                .disableHtmlEscaping()
                .create();
        String jsonString = mGson.toJson(bean);
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("jsonMap",jsonString);
        new HttpAsyncTask(3, url,hashMap,new HttpListener(mInet)).execute();
    }

    public static class HttpListener implements IHttpResult {

        private INet netListener;
        public HttpListener(INet listener){
            this.netListener = listener;
        }

        @Override
        public void onFailure(HttpResult result) {
            // Failures always report status "2001"; the message is the response body when it is
            // non-empty, otherwise the text with the status code.
            NetBean bean = new NetBean();
            bean.setStatus("2001");
            String message = "网络请求失败，网络错误码："+result.getStatus();
            bean.setMessage(TextUtils.isEmpty(result.getContent()) ? message:result.getContent()  );
            netListener.callback(bean);
        }

        @Override
        public void onSuccess(HttpResult result) {
            NetBean netBean = new NetBean();
            Gson gson = new Gson();
            String content = result.getContent();
            try {
                // An empty body parses to null; the empty bean is kept then, as for a bad body.
                netBean = gson.fromJson(result.getContent(), NetBean.class);
                if (netBean == null) netBean = new NetBean();
            }catch (Exception e){
                e.printStackTrace();
                LogModel.getInstance().e(result.getStatus()+"", e, "data string is : " +content);
            }
            // When check() rejects the bean, its data is cleared, so the listener gets no payload
            // from a response that fails the check.
            if(!netBean.check()){
                netBean.setData(null);
            }
            netListener.callback(netBean);
        }
    }


}
