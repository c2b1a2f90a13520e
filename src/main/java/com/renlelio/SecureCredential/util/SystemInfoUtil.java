/*
 * Gathers device identity and platform details for the SDK. IMEI, IMSI and ICCID come from
 * TelephonyManager, the MAC address comes from WifiManager and is cached through
 * AgentSettingsUtil, and version and model values come from Build and a system property. The
 * constructor fetches the TelephonyManager once and keeps the Context, which getMac and isNFC use
 * later. SerialNumberMD5 joins IMEI, optionally IMSI, and MAC into one string, passes it through
 * the MD5 helper, and Base64-encodes the result to form a device fingerprint. The identifier
 * getters can return null, and the concatenation skips null pieces.
 */
package com.renlelio.SecureCredential.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;

public class SystemInfoUtil {
    private TelephonyManager tm = null;
    private String SystemInfoUtil_Tag = "SystemInfoUtil.java";
    private static final String OSVERSIONTAG = "os.version";
    private String TAG = "SystemInfoUtil";
    private Context mContext;


    public SystemInfoUtil(Context cx) {
        GetLog.ShowLog(TAG, "TAG init", "D");
        tm = (TelephonyManager) cx.getSystemService(Context.TELEPHONY_SERVICE);
        mContext = cx;
    }


    private String SerialNumber( boolean isBandSIM){

        String IMEI = getIMEI();
        String IMSI = getIMSI();
        String MACADD = getMac();

        StringBuilder serailNumBuilder = new StringBuilder();
        // The order is fixed as IMEI, IMSI, MAC, with no separators, and null pieces are skipped.
        // For example, with isBandSIM false, IMEI "A" and MAC "B" give "AB"; if all three are null
        // the result is "".
        if(IMEI != null){
            serailNumBuilder.append(IMEI);
        }
        if(isBandSIM){
            if(IMSI != null){
                serailNumBuilder.append(IMSI);
            }
        }


        if(MACADD != null){
            serailNumBuilder.append(MACADD);
        }

        return serailNumBuilder.toString();
    }



    public String SerialNumberMD5( boolean isBandSIM) {
        String serialNum = this.SerialNumber(isBandSIM);
        // MDString returns a String, so the bytes of its characters in the platform default
        // charset are what gets encoded.
        byte[] SerialNum = MD5.MDString(serialNum).getBytes();//加密串获取MD5
        String result = Base64.encodeToString(SerialNum, 0);
        // Removes the final character of the encoded text, so any fingerprint compared against
        // this one must be trimmed the same way.
        return result.substring(0,result.length() - 1);
    }



    /**
     * 获取系统软件版本号
     * */
    public String AndroidVersion(){
        return Build.VERSION.RELEASE;
    }

    public String OSVersion(){
        return getSysProperty(OSVERSIONTAG);
    }

    public String Manufactures(){
        return android.os.Build.MANUFACTURER;
    }

    public String PhonModels(){
        return android.os.Build.MODEL;
    }

    public String SdkIn(){
        // The string form of the API level that SDK_INT returns as an int.
        return android.os.Build.VERSION.SDK;
    }

    public int SDK_INT(){
        return android.os.Build.VERSION.SDK_INT;
    }

    /**
     * 获取IMEI
     * */
    public String getIMEI() {
        GetLog.ShowLog(this.SystemInfoUtil_Tag, (this.tm == null ? "true" : "false"), "D");
        if (this.tm != null) {
            // Unlike getIMSI, nothing is caught here, so any exception from getDeviceId reaches
            // the caller.
            String sDeviceId = this.tm.getDeviceId();
            GetLog.ShowLog(this.SystemInfoUtil_Tag, ("getIMEI tm:" + tm.toString()), "D");
            return sDeviceId;
        }
        return null;
    }

    /**
     * 获取IMSI
     * */
    public String getIMSI() {
        String IMSI = null;
        if (tm != null) {
            try {
                // If getSubscriberId returns null, trim throws; the catch logs it and IMSI stays
                // null. The sentinel "UNKNOW" also yields null.
                IMSI = tm.getSubscriberId().trim();
                if (IMSI.equals("UNKNOW")) {
                    return null;
                }
            } catch (Exception e) {
                GetLog.ShowLog(this.SystemInfoUtil_Tag, ("getIMSI error:" + e.getMessage()), "D");
            }
        }
        return IMSI;
    }

    /**
     * 获取MAC地址
     * @return 获取的MAC地址
     */
    public String getMac() {
        String macAdd = AgentSettingsUtil.getMacAdd(mContext);
        // A stored MAC is returned as is; the hardware is queried only while the stored value
        // still equals the default.
        if (AgentSettingsUtil.mDefaultMacadd.equals(macAdd)) {
            // 没有保存MAC地址
            WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
            // When Wi-Fi is off, it is switched on just long enough to try to read the MAC and then
            // switched off again. This leaves the user's setting as it was.
            if (!wifiManager.isWifiEnabled()) {
                // 需要打开WIFI
                wifiManager.setWifiEnabled(true);
                // Enabling is asynchronous; only read and store the MAC once Wi-Fi reports enabled.
                WifiInfo wifiInfo = wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
                        ? wifiManager.getConnectionInfo() : null;
                macAdd = wifiInfo == null ? null : wifiInfo.getMacAddress();
                if (macAdd != null) {
                    AgentSettingsUtil.setMacAdd(mContext, macAdd);
                }

                // 恢复WIFI关闭状态
                wifiManager.setWifiEnabled(false);
            } else {
                // 无需打开WIFI
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                macAdd = wifiInfo.getMacAddress();
                // Once stored, later calls return this value without touching Wi-Fi.
                AgentSettingsUtil.setMacAdd(mContext, macAdd);
            }
        }

        return macAdd;
    }

    /**
     * 判断手机是否支持NFC
     * */
    public String isNFC(){
        String mIsNfc;
        // Returns the strings "true" or "false" rather than a boolean.
        if (mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC)) {
            // Handle NFC device.
            mIsNfc = "true";
        } else {
            // No NFC support.
            mIsNfc = "false";
        }
        return mIsNfc;
    }

    private String getSysProperty(String str) {
        // System.getProperty returns null for an absent key, and OSVersion passes that through.
        return System.getProperty(str);
    }

    /**
     * 获取ICCID
     * @return ICCID，若获取失败 返回 null
     */
    public String getSimIccid() {
        String simIccid = null;
        if (null != tm) {
            // A null ICCID is logged at error level and returned; when tm is null, the method
            // returns null without logging.
            simIccid = tm.getSimSerialNumber();
            if (null == simIccid) {
                GetLog.ShowLog(TAG, "获取ICCID失败", "E");
            }
        }

        return simIccid;
    }
}
