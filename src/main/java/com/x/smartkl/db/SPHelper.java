/*
 * Persists app-wide settings and session data in one private SharedPreferences file through a
 * lazily created singleton. getInstance opens the file and a shared Editor the first time it runs,
 * and every other method reads or writes those static fields, so getInstance must be called before
 * any instance method. Each setter commits at once, and the user record is stored as Gson JSON
 * text.
 */
package com.x.smartkl.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.x.smartkl.App;
import com.x.smartkl.InitVolley;
import com.x.smartkl.entity.User;

public class SPHelper
{
	private static SPHelper spHelper;
	private static SharedPreferences mSharedPreferences;
	private static SharedPreferences.Editor editor;
	private static String SHARED_TOKEN_XG = "xg_token";
	private static String SHARED_KEY_USER = "user";
	private static String SHARED_SMS_CODE = "smscode";
	private static String SHARED_FIRST_ENTER = "firstenter";
	private static String SHARED_FIRST_LOGIN = "firstlogin";
	
	public static SPHelper getInstance()
	{
		// Only the first call creates the preferences and the single Editor that every setter
		// reuses afterwards.
		if(null == spHelper)
		{
			spHelper = new SPHelper();
			mSharedPreferences = App.getInstance().getSharedPreferences("weizhuan", Context.MODE_PRIVATE);
			editor = mSharedPreferences.edit();
		}
		return spHelper;
	}
	
	public void setFirstEnter()
	{
		editor.putBoolean(SHARED_FIRST_ENTER, false).commit();
	}
	
	public boolean isFirstEnter()
	{
		return mSharedPreferences.getBoolean(SHARED_FIRST_ENTER, true);
	}
	
	public void setFirstLogin()
	{
		editor.putBoolean(SHARED_FIRST_LOGIN, false).commit();
	}
	
	public boolean isFirstLogin()
	{
		return mSharedPreferences.getBoolean(SHARED_FIRST_LOGIN, true);
	}
	
	public User getUserInfo()
	{
		// The empty default means no saved user, and Gson yields null for empty input, which
		// hasLogin relies on.
		String userJson = mSharedPreferences.getString(SHARED_KEY_USER, "");
		return InitVolley.getInstance().getGson().fromJson(userJson, User.class);
	}
	
	public void setUserInfo(User user)
	{
		String json = InitVolley.getInstance().getGson().toJson(user);
		editor.putString(SHARED_KEY_USER, json).commit();
	}
	
	public boolean hasLogin()
	{
		// Logged in means a user parses and the first entry of its d list has a non-empty uid.
		return null != getUserInfo() && !TextUtils.isEmpty(getUserInfo().d.get(0).uid);
	}
	
	public void saveSmsCodeTime(long time)
	{
		editor.putLong(SHARED_SMS_CODE, time);
		editor.commit();
	}
	
	public void saveXgpushToken(String token)
	{
		editor.putString(SHARED_TOKEN_XG, token);
		editor.commit();
	}
	
	public String getXgpushToken()
	{
		return mSharedPreferences.getString(SHARED_TOKEN_XG, "");
	}
	
	public long getSmsCodeTime()
	{
		return mSharedPreferences.getLong(SHARED_SMS_CODE, 0);
	}
	
	public boolean checkSmsCodeUseable()
	{
		long last_time = mSharedPreferences.getLong(SHARED_SMS_CODE, 0);
		// Zero means no code was ever sent. For example, if the code was sent at 1000000 ms and it
		// is now 1045000 ms, then 45000 < 60000, so this stays false until a full minute has
		// passed.
		return (0 == last_time || System.currentTimeMillis() - last_time >= 60 * 1000) ? true : false;//60 * 1000不少于1分钟
	}
	
	public void setCookieString(String cookie)
	{
		editor.putString("user_cookie", cookie).commit();
	}
	
	public String getCookieString()
	{
		return mSharedPreferences.getString("user_cookie", "");
	}
	
	public int getFontsize()
	{
		return mSharedPreferences.getInt("font_size", 15);
	}
	
	public void setFontSize(int fontsize)
	{
		editor.putInt("font_size", fontsize).commit();
	}
	
	public int getFontBarIndex()
	{
		return mSharedPreferences.getInt("font_bar_index", 1);
	}
	
	public void setFontBarIndex(int index)
	{
		editor.putInt("font_bar_index", index).commit();
	}
}
