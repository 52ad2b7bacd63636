/*
 * Sends GET and POST requests through Apache HttpClient and packs the reply into an HttpData. Each
 * request builds a new DefaultHttpClient with 10-second connection and socket timeouts, logs the
 * request and response headers, and copies two custom length headers into the HttpData. For status
 * 200 it reads the whole body into bytes and text. Every request is aborted in a finally block
 * once the body has been read or the call has failed, and a business return code is checked
 * separately through parseStatusCode.
 */
package com.melvitix.activity.controller;

import android.util.Log;

import com.melvitix.activity.utlis.HttpData;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class HttpConnection {
    private static final String TAG = "HttpConnection";
    /**
     * Chunk size of 10 KiB for reading bodies, also used by retrieveInputStream as its buffer when
     * the length is unknown.
     */
    private static final int MAX_BYTE = 1024 * 10;
    public static final int HTTP_TIMEOUT=20000;
    /** GET连接超时时间 */
    public static final Integer DEFAULT_GET_REQUEST_TIMEOUT = 10 * 1000;
    /** POST连接超时时间 */
    public static final Integer DEFAULT_POST_REQUEST_TIMEOUT = 10 * 1000;
    /**
     * 发送http get请求并解析返回值
     */
    public static HttpData getRequest(HttpGet httpget) throws SocketTimeoutException,
            SocketException, ClientProtocolException, IOException {
        HttpData httpData = new HttpData();
        try {

            // These headers are added to the caller's HttpGet, so sending the same object twice
            // adds them again.
            httpget.addHeader("Content-Type", "text/xml; charset=utf-8");
            httpget.addHeader("User-Agent", "Openwave");
            httpget.addHeader("terminal_models", "android");

            printGetRequestHeader(httpget);

            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());

            // 设置连接超时和 Socket 超时
          
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_GET_REQUEST_TIMEOUT);
            // Both the wait to connect and the wait between incoming data are capped at 10 000 ms;
            // exceeding either ends the call with an exception.
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                    DEFAULT_GET_REQUEST_TIMEOUT);

            HttpResponse httpresponse = httpclient.execute(httpget);
            printResponseHeader(httpresponse, httpData);

            String statusCode = null;

            httpData.setStatusCode(statusCode);

            // Only status 200 fills the body; any other status is logged and returns an HttpData
            // with no bytes, no text and a null status code.
            if (httpresponse.getStatusLine().getStatusCode() == 200) {
                // An empty body gives a zero-length array and the length "0"; a read failure
                // inside ImageInputStream gives null and leaves the length unset.
                byte[] byteArray = ImageInputStream(httpresponse.getEntity());
                if (null != byteArray) {
                    httpData.setHttplength(Integer.toString(byteArray.length));
                }
                httpData.setByteArray(byteArray);
                if (null != byteArray) {
                    httpData.setHttpdataString(new String(byteArray, "UTF-8"));
                    Log.e("aa", (new String(byteArray,"UTF-8")));
                } else {
                    Log.v(TAG, "--------Response Data");
                }
            } else {
                Log.e(TAG, "httpResponse.getStatusLine().getStatusCode():---------"
                        + httpresponse.getStatusLine().getStatusCode());
            }
        } catch (SocketTimeoutException e) {
            // Each caught exception is replaced by a new one of the same type, so callers can
            // branch on the type but lose the original message and cause.
            throw new SocketTimeoutException();
        } catch (SocketException e) {
            throw new SocketException();
        } catch (ClientProtocolException e) {
            throw new ClientProtocolException();
        } catch (IOException e) {
            throw new IOException();
        } finally {
            // Abort also runs on success, after the body has been fully read, and releases the
            // connection.
            httpget.abort();
        }
        return httpData;
    }

    public static void printGetRequestHeader(HttpGet httpget) {
        URI addr = httpget.getURI();
        Log.v("HttpConnetion", "URL=" + addr);
        Header[] headers = httpget.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
            Log.v("HttpConnection Get Request", headers[i].getName() + " :  "
                    + headers[i].getValue());
        }
    }

    public static void printPostRequestHeader(HttpPost requests) {
        URI addr = requests.getURI();
        Log.v("aa", "URL=" + addr);
        Header[] headers = requests.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
            Log.v("HttpConnection Post Request", headers[i].getName() + " :  "
                    + headers[i].getValue());
        }
    }

    /**
     * Header names are matched exactly, including case, and values are stored as strings without
     * parsing.
     */
    public static void printResponseHeader(HttpResponse response, HttpData httpData) {
        Header[] headers = response.getAllHeaders();
        for (int i = 0; i < headers.length; i++) {
            String name = headers[i].getName();
            String value = headers[i].getValue();
            Log.d("HttpConnection Response", name + " :  " + value);
            if ("DCMP-content-length".equals(name)) {
                httpData.set_dcmpContentLength(value);
            } else if ("Text-content-length".equals(name)) {
                httpData.set_textContentLength(value);
            }
        }
    }

    /**
     * Returns the raw body bytes for any status code, with 10 s timeouts; exceptions propagate,
     * and the caught timeout is rethrown unchanged.
     */
    public static byte[] getImageResource(HttpGet httpget)
            throws IllegalStateException, IOException {
        byte[] byteArray = null;
        try {
          HttpConnectionParams.setConnectionTimeout(new BasicHttpParams(), HTTP_TIMEOUT);
            HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
            // 设置连接超时和 Socket 超时
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            HttpResponse httpresponse = httpclient.execute(httpget);
            byteArray = ImageInputStream(httpresponse.getEntity());
        } catch (SocketTimeoutException e) {
            throw e;
        } finally {
            httpget.abort();
        }
        return byteArray;
    }

    /**
     * get response content
     */
    public static byte[] retrieveInputStream(HttpEntity httpEntity) {
        byte[] data = null;
        try {
            InputStream in = httpEntity.getContent();
            // getContentLength returns -1 when the server does not declare a length.
            int leng = (int) httpEntity.getContentLength();
            // A declared length of 0 returns null, not an empty array. Otherwise the loop reads to
            // end of stream: for example, a length of 2500 gives a 2500-byte buffer, while -1
            // gives 10 KiB reads.
            if (leng != 0) {
                ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
                // 长度未知时(-1)使用固定大小的缓冲区
                byte[] buffer = new byte[leng > 0 ? leng : MAX_BYTE];
                int count = -1;
                while ((count = in.read(buffer)) != -1) {
                    bytestream.write(buffer, 0, count);
                }
                data = bytestream.toByteArray();
                in.close();
                bytestream.close();
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalStateException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return data;
    }

    /**
     * 读取响应实体的全部字节
     */
    protected static byte[] ImageInputStream(HttpEntity httpEntity) {
        byte[] data = null;
        try {
            InputStream in = httpEntity.getContent();
            ByteArrayOutputStream outstream=new ByteArrayOutputStream();
            byte[] buffer = new byte[MAX_BYTE];
            int count = 0;
            while((count = in.read(buffer))!=-1)
            {
              outstream.write(buffer,0,count);
            }
            data=outstream.toByteArray();
            outstream.close();

            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 判断返回码
     * 
     * @param resCode
     *            返回码
     */
    public static boolean parseStatusCode(HttpData httpdata, String resCode) {
        // Only "0000" counts as success and is stored in httpdata; any other code, including null,
        // returns false and leaves httpdata untouched.
        if ("0000".equals(resCode)) {
            httpdata.setStatusCode(resCode);
            return true;
        }
        return false;
    }

    public static HttpData postRequest(HttpPost postRequest,List<NameValuePair> params) throws ClientProtocolException, SocketException, IOException, SocketTimeoutException {
        HttpData httpData = new HttpData();
        try {
            
            // Form encoding: params become name=value pairs joined by & and encoded with the
            // entity's default charset.
            postRequest.addHeader("Content-Type", "application/x-www-form-urlencoded");
            postRequest.addHeader("Connection", "Keep-Alive");
            postRequest.addHeader("User-Agent", "Openwave");
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params);
            postRequest.setEntity(entity);
            
            Log.e("aa", entity.toString());
            
            printPostRequestHeader(postRequest);

              final HttpParams httpParameters = new BasicHttpParams();
            
              // Set the timeout in milliseconds until a connection is established.
              HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_TIMEOUT);
            // The client is built on httpParameters, so the 10 s connection timeout set next
            // replaces the 20 s one set just above.
            HttpClient httpclient = new DefaultHttpClient(httpParameters);
            // 设置连接超时和 Socket 超时
            httpclient.getParams().setIntParameter(CoreConnectionPNames.CONNECTION_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            
            httpclient.getParams().setIntParameter(CoreConnectionPNames.SO_TIMEOUT,
                    DEFAULT_POST_REQUEST_TIMEOUT);
            HttpResponse httpResponse = httpclient.execute(postRequest);
            // A null response is treated as a timeout.
            if (null == httpResponse) {
                throw new SocketTimeoutException();
            } else {
                printResponseHeader(httpResponse, httpData);
                // For status 200 the body bytes and text are stored; otherwise only the numeric
                // status is stored as text, for example 404 becomes "404", and the bytes stay
                // null.
                if (httpResponse.getStatusLine().getStatusCode() == 200) {
                    byte[] byteArray = ImageInputStream(httpResponse.getEntity());
                    httpData.setByteArray(byteArray);
                    if (null != byteArray) {
                      httpData.setHttpdataString(new String(byteArray));//此处使用默认编码
                      Log.v(TAG, "--------Response Data " + new String(byteArray,"utf-8"));
                    }
                     
                } else {
                    httpData.setStatusCode(httpResponse.getStatusLine().getStatusCode() + "");
                }
            }
        } catch (SocketException e) {
            // As in getRequest, only the exception type reaches the caller.
            throw new SocketException();
        } catch (SocketTimeoutException e) {
            throw new SocketTimeoutException();
        } catch (ClientProtocolException e) {
            throw new ClientProtocolException();
        } catch (IOException e) {
            throw new IOException();
        } finally {
            // Runs whether or not the request succeeded.
            postRequest.abort();
        }
        return httpData;
    }
}
