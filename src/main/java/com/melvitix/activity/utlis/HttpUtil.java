/*
 * Sends JSON requests over HttpURLConnection and returns the response in an HttpData. It also
 * provides helpers for reading a stream, checking connectivity and building an Apache HttpClient.
 * sendRequest reads the session id from Constant, attaches fixed client headers, writes a body
 * only when one is given, and reads the body only on HTTP 200.
 */
package com.melvitix.activity.utlis;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.melvitix.activity.controller.Constant;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class HttpUtil {

	public static String sessionId = null;

	public static HttpData sendRequest(String urlPath, String requestType, String request) throws SocketException {
		String result = null;
		HttpData data = new HttpData();
		InputStream is = null;
		OutputStream os = null;
		try {

			URL url = new URL(urlPath);
			Log.e("aa", "urlPath--------------" + urlPath);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// An empty requestType keeps the connection's default method, GET.
			if (!"".equals(requestType)) {
				conn.setRequestMethod(requestType); // 'get|post'
			}
			conn.setDoInput(true);
			conn.setDoOutput(request != null && !"".equals(request)); // output turns a GET into a POST
			// Both the read and connect timeouts are 60 seconds (1000 * 60 ms).
			conn.setReadTimeout(1000 * 60);
			conn.setConnectTimeout(1000 * 60);

			// 传递会话标识
			if (Constant.sessionId != null) {
				conn.setRequestProperty("sessionId", Constant.sessionId);
			}
			conn.setRequestProperty("Content-Type", "application/json;charset=utf-8"); // 指定编码
			conn.setRequestProperty("Connection", "keep-alive");
			conn.setRequestProperty("User-Agent", "Openwave");
			conn.setRequestProperty("version_type", "0");
			// Content-Length counts the bytes of the same request.getBytes() that is written
			// below; for example, the body {} gives 2.
			if (request != null && !request.equals("")) {
				conn.setRequestProperty("Content-Length", Integer.toString(request.getBytes().length));
			}

			conn.setRequestProperty("terminal_models", "android");

			if (request != null && !"".equals(request)) {
				Log.e("aa", "request---------" + request);
				os = conn.getOutputStream();
				os.write(request.getBytes());
				os.flush();
			}

			// Only a 200 response is read. Any other status returns data with nothing set, and no
			// error is raised.
			if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
				is = conn.getInputStream();
				byte[] temp = readStream(is);
				data.setByteArray(temp);
				result = new String(temp);
				data.setHttpdataString(result);
				Log.e("aa", "result-------" + result);
			}

		} catch (SocketTimeoutException e) {
			// Timeouts and socket failures reach the caller as a SocketException with a fixed
			// message. Malformed URLs, other I/O errors and any other exception are only printed,
			// and an empty HttpData is returned.
			throw new SocketException("--------------网络链接超时了");
		} catch (SocketException e) {
			throw new SocketException("--------------手机网络不好");
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (is != null)
					is.close();
				if (os != null)
					os.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		if (result != null) {
			data.setHttpdataString(result);
		}
		return data;

	}

	/**
	 * Copies the stream in 2048-byte chunks until read returns -1, then closes it, so
	 * sendRequest's finally block closes the same stream a second time.
	 */
	public static byte[] readStream(InputStream is) throws Exception {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		byte[] buffer = new byte[2048];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			os.write(buffer, 0, len);
		}
		is.close();
		return os.toByteArray();
	}

	/**
	 * Callback that receives an error code and the exception behind it.
	 */
	public interface HttpRequestErrorHandler {
		public void handleError(int errCode, Exception e);
	}

	/**
	 * 判断手机当前网络是否可以使用
	 */
	public static boolean isConnectInternet(Activity activity) {
		// Unlike Act_Update.isNetworkAvailable, this checks isAvailable rather than isConnected
		// and does not catch exceptions. No active network gives false.
		ConnectivityManager conManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			return networkInfo.isAvailable();
		}
		return false;
	}

	public static HttpClient getDefaultHttpClient(int mTimeout) {
		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), mTimeout);
		// mTimeout sets only the connect timeout, in milliseconds. The socket read timeout is
		// fixed at 60000 ms whatever the argument.
		HttpConnectionParams.setSoTimeout(httpClient.getParams(), 60000);
		return httpClient;
	}

}
