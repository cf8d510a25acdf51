/*
 * Android helpers: modal prompt dialogs, a blocking HTTP GET that returns text, marker-based
 * substring extraction used by the query templates, a check that this app's FsService
 * accessibility service is on, and a sleep that absorbs interrupts.
 */
package com.project.scanproblem.Utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.project.scanproblem.Service.FsService;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class Util {
    /**
     * Class.toString gives "class " followed by the full class name, which is used as the log tag.
     */
    public static final String TAG = Util.class.toString();

    /***
     * 显示提示框
     */
    public static void showAlert(Context context,String message, String item1, DialogInterface.OnClickListener ck1, String item2, DialogInterface.OnClickListener ck2) {
        // Not cancelable, so the user must press one of the buttons. Showing the dialog needs an
        // activity context.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(item1, ck1);
        builder.setNegativeButton(item2, ck2);
        builder.create().show();
    }
    /***
     * 显示提示框
     */
    public static void showAlert(Context context,String message, DialogInterface.OnClickListener ck1) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton("确定", ck1);
        builder.create().show();
    }


    /**
     * Blocks the calling thread. Any failure, including HTTP error statuses that make
     * getInputStream throw, ends in an empty string rather than an exception.
     */
    public static String httpGET(String url,String cookie){
        try {
            URL mURL = new URL(url);
            HttpURLConnection uc = (HttpURLConnection) mURL.openConnection();
            uc.setRequestMethod("GET");
            if(cookie!=null){
                uc.addRequestProperty("Cookie",cookie);
            }
            uc.connect();

            InputStream inputStream = uc.getInputStream();

            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String line;
            String result = "";
            while ((line = bufferedReader.readLine())!=null) {
                // readLine drops line terminators, so lines are joined with no separator.
                result += line;
            }
            bufferedReader.close();
            return result;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    public static String httpGET(String url){
        return httpGET(url,null);
    }



    /***
     * 截取部分字符串
     * @param str 源字符串
     * @param start 开始的部分字符串
     * @param end 结束的部分字符串
     * @return 返回截取的部分
     */
    public static String getSubString(String str,String start,String end){
        // Returns the text between the first start marker and the next end marker after it. For
        // example, "a[b]c" with "[" and "]" gives "b". A null or empty start begins at index 0. A
        // missing, null or empty end runs to the end of the string. An absent start marker gives
        // "".
        int startInt = 0;
        if(start!=null && !start.isEmpty()){
            startInt = str.indexOf(start);
            if(startInt<=-1){
                return "";
            }
            startInt+=start.length();
        }
        int endInt = end == null ? -1 : str.indexOf(end,startInt);
        if(endInt<0 || end == null || end.isEmpty()) {
            endInt = str.length();
        }
        if(startInt>endInt){
            return "";
        }
        return str.substring(startInt,endInt);
    }

    /**判断辅助功能是否开启
     */
    public static boolean isAccessibilitySettingsOn(Context mContext) {
        int accessibilityEnabled = 0;
        // Builds the id as package name, slash, then the canonical class name. It is compared
        // case-insensitively against each colon-separated entry of the enabled services list.
        final String service = mContext.getPackageName() + "/" + FsService.class.getCanonicalName();
        try {
            // If the setting is missing, the value stays 0 and the method returns false.
            accessibilityEnabled = Settings.Secure.getInt(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
        } catch (Settings.SettingNotFoundException e) {
            Log.e(TAG, "Error finding setting, default accessibility to not found: "
                    + e.getMessage());
        }
        TextUtils.SimpleStringSplitter mStringColonSplitter = new TextUtils.SimpleStringSplitter(':');

        if (accessibilityEnabled == 1) {
            Log.v(TAG, "***ACCESSIBILITY IS ENABLED*** -----------------");
            String settingValue = Settings.Secure.getString(
                    mContext.getApplicationContext().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (settingValue != null) {
                mStringColonSplitter.setString(settingValue);
                while (mStringColonSplitter.hasNext()) {
                    String accessibilityService = mStringColonSplitter.next();

                    Log.v(TAG, "-------------- > accessibilityService :: " + accessibilityService + " " + service);
                    if (accessibilityService.equalsIgnoreCase(service)) {
                        Log.v(TAG, "We've found the correct setting - accessibility is switched on!");
                        return true;
                    }
                }
            }
        } else {
            Log.v(TAG, "***ACCESSIBILITY IS DISABLED***");
        }
        return false;
    }

    /***
     * 休眠时间
     */
    public static void sleep(long time){
        try {
            // An interrupt ends the sleep early and the method returns normally.
            Thread.sleep(time);
        } catch (InterruptedException e) {
        }
    }
}
