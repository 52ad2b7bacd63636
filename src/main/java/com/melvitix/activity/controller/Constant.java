/*
 * Holds the app-wide constants and mutable static settings shared by the controller layer: message
 * and command keys, result flags, cache and database names, advertisement download states and
 * session values. The command keys are numbered by pre-incrementing BEAR as the static fields
 * initialize in textual order, so the controller and each UI handler compare the same int values.
 */
package com.melvitix.activity.controller;

import java.util.HashMap;
import java.util.List;

/**
 * BEAR starts at 999, so STARTWAITIG gets 1000, STOPWAITING 1001 and so on up to STATE_URL at
 * 1019; inserting or moving a ++BEAR field shifts every key after it. SUCCESS, FAILURE and IMGCOMD
 * sit below 1000, so they cannot collide with these keys.
 */
public class Constant {

  /** 命令字基数，每个命令字依次自增 */
  public static int BEAR = 999;

  /** 开始等待框 */
  public final static int STARTWAITIG = ++BEAR;

  /** 结束等待框 */
  public final static int STOPWAITING = ++BEAR;

  /** 是否弹出等待框 */
  public static boolean ISSHOWWAITING = false;

  /** 更新等待框 */
  public final static int UPDATEWAITING = ++BEAR;

  /** 获取手机列表 */
  public final static int GET_PHONE_LIST = ++BEAR;
  /** 登陆 */
  public final static int LOGIN_REQUEST = ++BEAR;
  /** 获取vipCode */
  public final static int INIT_VIPCODE = ++BEAR;
  /** 获取广告 */
  public final static int INIT_ADV = ++BEAR;
  /** 获取内容 */
  public final static int COURESPREVIEW = ++BEAR;
  /** 获取试用列表 */
  public final static int TASKACTION_LIST = ++BEAR;
  /** 开始试用返回ID */
  public final static int STRAT_TRA = ++BEAR;
  /** 提交试用 */
  public final static int SUBMIT = ++BEAR;

  /** 获取客服代码 */
  public final static int CUSTOMER = ++BEAR;
  /** 加载图片 */
  public final static int IMAGE_LOAD = ++BEAR;
  /** 试用记录 */
  public final static int TEST_RECORD = ++BEAR;

  /** 信息 */
  public final static int INFO = ++BEAR;
  /** 初始化用户信息 */
  public final static int GET_USERINFO = ++BEAR;
  /** 我的收益 */
  public final static int MYMONEY = ++BEAR;
  /** 更多收益 */
  public final static int MYMONEYMORE = ++BEAR;
  /** 检测版本是否更新 */
  public final static int GET_VERSTION = ++BEAR;

  /** 提交,状态汇报 */
  public final static int STATE_URL = ++BEAR;

  /** 请求成功 */
  public final static int SUCCESS = 100;

  /** 请求失败 */
  public final static int FAILURE = 101;

  /** 图片加载命令字 */
  public final static int IMGCOMD = 99;

  public final static boolean isCache = true;
  public final static boolean ISCACHE = true;

  /** 版本号 */
  public final static String versionCode = "";

  /** 性别 */
  public static int SEX = 0;

  /** vipCode码 */
  public static String vipCode = null;

  /** 广告各个版本号 */
  public static String advertiseVersion = "1.4";

  /** 会话ID */
  public static String sessionId = null;

  /** 单个页面列表数据 */
  public static List<HashMap<String, Object>> byFilePage_List = null;

  /** 数据库名 */

  public static String DATABASE_NAME = "gdDatabase";
  /** 数据库版本号 */
  public static int DATABASE_VERSION = 1;
  /** 数据库表名 */
  public static String DATABASE_TABLE_TIME = "time";
  /**
   * FileCache appends "content/js/" and a code directly to this value, so it must end with a
   * slash.
   */
  public static String ROOTPATH = "/data/data/com.jb.notepad/android/";
  public static boolean isLoactActivity = false;

  /** 换不同主题 */
  public static int ThemeId = 0;

  /** 判断是否是cmwap 联网 */
  public static boolean ISCMWAP = false;

  /** 广告状态 */
  public static final int APP_STATE_0 = 0;
  /**
   * The download states follow on from APP_STATE_0, giving the values 1 through 5 in order down to
   * APP_STATE_OPNE.
   */
  public static final int APP_STATE_DOWN_ING = APP_STATE_0 + 1;
  public static final int APP_STATE_DOWNLOAD_STOP = APP_STATE_DOWN_ING + 1;
  public static final int APP_STATE_INSTALL = APP_STATE_DOWNLOAD_STOP + 1;
  public static final int APP_STATE_UPDATA = APP_STATE_INSTALL + 1;
  public static final int APP_STATE_OPNE = APP_STATE_UPDATA + 1;

  /**
   * Not assigned here; it reads 0.0f until some other code stores the screen density.
   */
  public static float DENSITY;

}
