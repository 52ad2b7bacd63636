/*
 * Keeps server response text in files named by a code under Constant.ROOTPATH plus content/js/,
 * reading it back into an HttpData or writing it from one through FileUtil.
 */
package com.melvitix.activity.controller;

import android.content.Context;

import com.melvitix.activity.utlis.FileUtil;
import com.melvitix.activity.utlis.HttpData;

import java.io.IOException;

public class FileCache {

  /**
   * 读取本地缓存的服务器数据
   */
  public static boolean readUpdateServer(Context context, HttpData httpData, String codes) throws IOException {
    String data = FileUtil.getInstance().readFileByString(context,
        Constant.ROOTPATH + "content/js/" + codes + ".js");
    // A null read means no cached copy: the method returns false and leaves httpData unchanged.
    // Otherwise both the UTF-8 bytes and the string are filled.
    if (data == null) {
      return false;
    } else {
      httpData.setByteArray(data.getBytes("UTF-8"));
      httpData.setHttpdataString(data);
      return true;
    }
  }

  /*
   * 保存服务器数据到本地缓存
   */
  public static void wirteUpDataServer(Context context, HttpData httpData, String codes) throws IOException {
    // Null, empty and "{}" responses are not cached; the byte array, not the string, is what gets
    // written.
    if (null != httpData.getHttpdataString() && !"".equals(httpData.getHttpdataString())
        && !"{}".equals(httpData.getHttpdataString())) {
      FileUtil.getInstance().writeFileByByte(Constant.ROOTPATH + "content/js/" + codes + ".js",
          httpData.getByteArray());
    }

  }

}
