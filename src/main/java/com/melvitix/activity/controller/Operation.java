/*
 * Turns each Command's parameter map into a GET URL for one of the HttpURL endpoints, sends it
 * with HttpUtil.sendRequest, and returns an android Message whose what is the command key and
 * whose obj is the same Command, now holding the response and a success flag. Every request method
 * has the same shape: build the URL with getUrl, send, catch and print any exception, then mark
 * success only when a response string came back. Three methods read a file cache keyed by the
 * URL's hash before going to the network, and the advertisement method writes or reads a cache
 * depending on the server's result code. The class keeps no state besides the singleton reference.
 */
package com.melvitix.activity.controller;

import android.content.Context;
import android.os.Message;

import com.melvitix.activity.utlis.HttpData;
import com.melvitix.activity.utlis.HttpUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class Operation {
	private static Operation _operation = null;
	
	private Operation(){}
	
	public synchronized static Operation getInstance(){
		if(_operation == null){
			_operation = new Operation();
		}
		return _operation;
	}
	/**
	 * Appends each entry as key=URL-encoded value followed by '&', in the map's iteration order,
	 * then cuts the last character, which removes the trailing '&'. Example: LOGIN_URL with {a=1}
	 * gives LOGIN_URL + "a=1". With an empty map the cut removes the endpoint's '?' instead; a
	 * null value makes toString throw, which each caller catches and reports as failure.
	 */
	private String getUrl(String url,HashMap<String, Object> bean){
		StringBuffer urlPath = new StringBuffer() ;
		if(url != null){
			urlPath.append(url);
		}
		  Set<String> keys =  bean.keySet();
		for (String key : keys ) {
			urlPath.append(key).append("=").append(URLEncoder.encode(bean.get(key).toString())).append("&") ;
		}
		return urlPath.substring(0, urlPath.length()-1);
	}
	public Message extcuteGetLoginRequest(Context context, Command cmd){
		HttpData data = null;
		try {
			// The unchecked cast needs _param to be a HashMap<String, Object>; any other type
			// throws ClassCastException, which lands in the catch and yields a failure message.
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.LOGIN_URL,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// data is still null if building or sending threw, so the null check must come before
		// reading its body string.
		Message msg = Message.obtain();
		if (data != null && data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		// The receiving handler tells requests apart by what, copied from cmd._cmdKey; the
		// response itself is reachable only through cmd._resData.
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	public Message extcuteInitVipCodeRequest(Context context,Command cmd){
		HttpData data = null;
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.INITVIPCODE,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data != null && data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	public Message extcuteInitADVRequest(Context context,Command cmd){
		HttpData data = null;
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.INITADV,bean);
			data = HttpUtil.sendRequest(urls,"","");
			/**
			 * "result"为200时写入缓存，为400时读取缓存
			 */
			if (data.getHttpdataString() != null) {
				// The body is parsed as JSON and its result code read; codes other than 200 and
				// 400 leave data as it came back. A parse error or a missing "result" key is
				// caught, and the response is still reported as success because its body string is
				// non-null.
				JSONObject object = new JSONObject(data.getHttpdataString());
				int result = object.getInt("result");
				if(result == 200){
					// The cache entry for advertisements uses the fixed key "adv", unlike the
					// URL-hash keys of the other cached requests.
					FileCache.wirteUpDataServer(context, data, "adv");
				}else if (result == 400) {
					FileCache.readUpdateServer(context, data, "adv");
				}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data != null && data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
		
	}
	
	public Message extcuteInitContentRequest(Context context,Command cmd){
		// Starts with an empty HttpData so the cache read can fill it; when readUpdateServer
		// returns true the network is skipped and that cached data is what gets reported.
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.COURESPREVIEW,bean);
			// The key is the decimal hash of the full URL string, so only the same endpoint with
			// the same parameters in the same order reaches the same entry; changing any parameter
			// value gives a new key.
			if(!FileCache.readUpdateServer(context, data, urls.hashCode()+"")){//缓存中没有时从服务器请求
				data = HttpUtil.sendRequest(urls,"","");
				if (data.getHttpdataString() != null) {
					JSONObject object = new JSONObject(data.getHttpdataString());
					int result = object.getInt("result");
					// Only replies whose result is 200 are cached, so an error reply is returned
					// this time and fetched again on the next call.
					if(result == 200){
						FileCache.wirteUpDataServer(context, data, urls.hashCode()+"");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
		
	}
	
	/**
	 * Same cache-first flow as extcuteInitContentRequest, with TASKACTION_LIST as the endpoint.
	 */
	public Message extcuteTaskActionListRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.TASKACTION_LIST,bean);
			if(!FileCache.readUpdateServer(context, data, urls.hashCode()+"")){//缓存中没有时从服务器请求
				data = HttpUtil.sendRequest(urls,"","");
				if (data.getHttpdataString() != null) {
					JSONObject object = new JSONObject(data.getHttpdataString());
					int result = object.getInt("result");
					if(result == 200){
						FileCache.wirteUpDataServer(context, data, urls.hashCode()+"");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
		
	}
	
	/**
	 * Same cache-first flow as extcuteInitContentRequest, with START_TRA as the endpoint.
	 */
	public Message extcuteStartTraRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.START_TRA,bean);
			if(!FileCache.readUpdateServer(context, data, urls.hashCode()+"")){//缓存中没有时从服务器请求
				data = HttpUtil.sendRequest(urls,"","");
				if (data.getHttpdataString() != null) {
					JSONObject object = new JSONObject(data.getHttpdataString());
					int result = object.getInt("result");
					if(result == 200){
						FileCache.wirteUpDataServer(context, data, urls.hashCode()+"");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
		
	}
	
	/**
	 * Sends with no cache. Here and in the methods down to extcutGetStateRequest, data starts as a
	 * new HttpData, so success depends only on the body string of whatever object data holds at
	 * the end.
	 */
	public Message extcutetSubmiTraRequest(Context context,Command cmd){
		HttpData data =  new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.SUBMIT,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	/**
	 * Same uncached flow as the submit request; this method and the ones after it differ only in
	 * the HttpURL constant used.
	 */
	public Message extcutetCodeRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.CUSTOMER,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	public Message extcutTestRecodeRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.TEST_RECORD,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	public Message extcutInfoRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.INFO,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	public Message extcutUserUnfoRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.GET_USERINFO,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}

	public Message extcutGetMoneyRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.MYMONEY,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	public Message extcutGetMoneyMoreRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.MYMONEYMORE,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	/*
	 * 版本比对
	 */
public Message extcutGetVerstonUpdataeRequest(Context context,Command cmd){
		
		// Sends the parameters to VERSION_CONTROL with no caching; the caller reads the reply from
		// cmd._resData.
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.VERSION_CONTROL,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	public Message extcutGetStateRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			HashMap<String, Object> bean = (HashMap<String, Object>) cmd._param;
			String urls = getUrl(HttpURL.STATE_URL,bean);
			data = HttpUtil.sendRequest(urls,"","");
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
	
	/**
	 * Sends nothing: it sleeps eighteen one-second steps, about 18 s, then reports on the HttpData
	 * it just created. An interrupt ends the wait early and is only printed.
	 */
	public Message extcutetBitmapDataRequest(Context context,Command cmd){
		HttpData data = new HttpData();
		try {
			for(int i=0;i<18;i++){//等待18秒
				Thread.sleep(1000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Message msg = Message.obtain();
		if (data.getHttpdataString() != null) {
			cmd._resData = data;
			cmd._isSuccess = Constant.SUCCESS;
		}else {
			cmd._isSuccess = Constant.FAILURE;
		}
		msg.what = cmd._cmdKey;
		msg.obj = cmd;
		return msg;
	}
}
