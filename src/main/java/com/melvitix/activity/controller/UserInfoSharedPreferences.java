/*
 * Reads and writes user settings in the private SharedPreferences file "userinfo" through a lazily
 * created singleton. Each method opens the file from the Context it is given, keeps the handle in
 * the shared field, and writes with commit, so the value is stored before the call returns.
 * Readers fall back to null for strings and 0 for ints.
 */
package com.melvitix.activity.controller;

import android.content.Context;
import android.content.SharedPreferences;

public class UserInfoSharedPreferences {
	public static final String USER_SEX = "sex";
	public static final String NAME = "userinfo";
    public static final String USER_ACCOUNT = "userAccount";
    public static final String USER_ONE_OPEN = "oneOpen";//判断用户是否第一次打开应用
    public static final String USER_TIPO_DE_VOZ = "tipedevoz"; //判断用户是否为自定义选择的男女声
    /**
     * Reassigned on every call, so it only holds the handle opened last; no method relies on its
     * earlier value.
     */
    private SharedPreferences sharedPreferences;
    private static UserInfoSharedPreferences Instance;

    private UserInfoSharedPreferences() {

    }

    public static UserInfoSharedPreferences getInstance() {
        if (Instance == null) {
            Instance = new UserInfoSharedPreferences();
        }
        return Instance;
    }

    /**
     * 查找String类型SharedPreferences
     *
     * @param context
     * @param userinfStringKey
     * @return
     */
    public String getUserInfoStringKey(Context context, String userinfStringKey) {
        // The literal "userinfo" equals NAME, so readers and writers use one file.
        sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        return sharedPreferences.getString(userinfStringKey, null);
    }
    /**
     * 查找于SharedPreferences，int型
     * @param context
     * @param userinfoIntKey
     * @return
     */
    public int getUserInfoIntKey(Context context,String userinfoIntKey){
    	sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
    	// A missing key reads as 0, so a stored 0 and no value look the same to callers.
    	return sharedPreferences.getInt(userinfoIntKey, 0);
    }
    
    public void setUserTipoVoz(Context context,int userTipoDeVoz){//用户声音类型的选择后存储
    	sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	sharedPreferences.edit().putInt(USER_TIPO_DE_VOZ, userTipoDeVoz).commit();
    }
    
    public void setUserOpenOne(Context context,int number){//用户第一次打开app后存储
    	sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	sharedPreferences.edit().putInt(USER_ONE_OPEN, number).commit();
    }
    /**
     * 存储 int类型
     * @param context
     * @param value
     * @param key 相应的key 
     * @param MenuChildId
     */
    public void setInt(Context context,int value,int key,int MenuChildId){
    	sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	// The key is MenuChildId's digits followed by key's digits, e.g. 3 and 12 give "312"; the
    	// pair 31 and 2 gives the same string and so the same entry.
    	sharedPreferences.edit().putInt(MenuChildId+""+key, value).commit();
    }

    /**
     * 存储是否有广告数据
     */
    public void setString(Context context,String key){
    	sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	// The argument is stored as the value under the fixed key "ADV".
    	sharedPreferences.edit().putString("ADV", key).commit();
    	
    }
    /**
     * 存储用户的ID
     * @param context
     * @param value 用户ID
     */
    public void setUserNumber(Context context,String value,int sex){
    	sharedPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    	// Account and sex are written in two separate edits, each committed on its own.
    	sharedPreferences.edit().putString(USER_ACCOUNT, value).commit();
    	sharedPreferences.edit().putInt(USER_SEX, sex).commit();
    }
    
    /**
     * 清除用户信息
     * @param context
     */
    public void clearAP(Context context) {
        sharedPreferences = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // Putting null removes the account key, so getUserInfoStringKey then returns null; the
        // voice type goes back to 0, while sex and the first-open flag are kept.
        sharedPreferences.edit().putString(USER_ACCOUNT, null).commit();
        sharedPreferences.edit().putInt(USER_TIPO_DE_VOZ, 0).commit();
    }

}
