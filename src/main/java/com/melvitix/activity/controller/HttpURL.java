/*
 * Collects the server base address and every request endpoint as compile-time string constants.
 * Each endpoint is the base URL followed by an action path ending in '?', so Operation.getUrl can
 * append key=value pairs right after it and trim the final '&'. VERISON is a plain version string
 * and is not part of any endpoint. Changing URL changes every endpoint, since all of them are
 * built from it.
 */
package com.melvitix.activity.controller;

/**
 * Holds no state or methods, only static final fields. Because each field is a constant
 * expression, classes that read it get the value inlined at compile time.
 */
public class HttpURL {
	/**
	 * 服务器地址
	 */
	public static final String URL = "http://api-server.example:8080/";
	/**
	 * 当前服务器上版本号
	 */
	public static final String VERISON = "1.0";
	/**
	 * 检查登陆
	 */
	public static final String LOGIN_URL = URL + "userLoginInterface_login.action?";
	/**
	 * 查看是否可以再登陆
	 */
	public static final String STATE_URL =  URL + "userInterface_validationCustomerState.action?";
	
	/**
	 * 开始课程请求服务器
	 */
	public static final String START_TRA =  URL + "userInterface_startCourseTraining.action?";
	
	/**
	 * 激活码验证： 返回用户信息
	 */
	public static final String CUSTOMER = URL + "userInterface_customerActivation.action?";
	
	/**
	 * 注册获取激活码
	 */
	public static final String INITVIPCODE = URL + "userInterface_initCustomer.action?";
	
	 /** 
	  * 开始训练时调用： 获取广告信息
	  */
	public static final String INITADV = URL + "userInterface_initAdvertise.action?";
	/**
	 * 获取章节信息
	 */
	public static final String TASKACTION_LIST = URL + "userInterface_taskActionList.action?";
	/**
	 * 提交
	 */
	public static final String SUBMIT = URL + "userInterface_submitTrainingData.action?";
	
	/**
	 * 自定义：获取内容
	 */
	public static final String COURESPREVIEW = URL + "userInterface_coursePreview.action?";
	/**
	 * 获取图片URL
	 */
	public static final String IMAGE_LOAD = URL + "userInterface_customerRecordPicture.action?";
	/**
	 * 测试记录
	 */
	public static final String TEST_RECORD = URL + "userInterface_customerTestRecord.action?";
	/**
	 * 提交信息
	 */
	public static final String INFO = URL + "userInterface_submitCustomerInfo.action?";
	
	/**
	 * 获取用户信息
	 */
	public static final String GET_USERINFO = URL + "userInterface_customerInfo.action?";
	/**
	 * 获取我的精梯点
	 */
	public static final String MYMONEY = URL + "userInterface_myWallet.action?";
	
	/**
	 * 获取获取精梯点的详情
	 */
	public static final String MYMONEYMORE = URL + "userInterface_walletDetailed.action?";
	
	/*
	 * 版本更新
	 */
	public static final String VERSION_CONTROL = URL + "userInterface_versionControl.action?";

}
