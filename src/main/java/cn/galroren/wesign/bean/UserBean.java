/*
 * Data holder for a user's profile, login token, keys and state, with a getter and setter per
 * field. The password and directory setters pass their input through MD5Util.makeMD5, so their
 * getters return the transformed value, while setStoredHashes writes both fields exactly as given.
 * LoginState names the two values that userState is meant to hold.
 */
package cn.galroren.wesign.bean;

import cn.galroren.wesign.util.MD5Util;

/**
 * 使用于请求响应
 */

public class UserBean {

    private String userName;    //用户名
    private String userEmail;     //用户的邮箱 用户登录的时候使用
    private String userPhone;   // 用户的电话

    private String userId;    //用户Id
    private String userToken;  //用户登录 token

    private String userDeviceKey; //用户设备的Key
    private String userSignKey; //用户签名的Key
    private String userDefaultSealPath;  //默认的印章路径

    private String userPassWord;
    /**
     * Stays 0 until set, which matches neither LoginState value.
     */
    private int userState;      //登陆的状态  1 已登录  2 未登录
    private String userDir;
    private String userOpenId;
    private int userDeviceLock;
    private String userClientId;


    public String getUserEmail() {
        return userEmail;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public String getUserToken() {
        return userToken;
    }
    public String getUserDeviceKey() {
        return userDeviceKey;
    }

    public String getUserSignKey() {
        return userSignKey;
    }

    public String getUserDefaultSealPath() {
        return userDefaultSealPath;
    }
    public String getUserPassWord() {
        return userPassWord;
    }

    public int getUserState() {
        return userState;
    }

    public String getUserDir() {
        return userDir;
    }

    public String getUserOpenId() {
        return userOpenId;
    }

    public int getUserDeviceLock() {
        return userDeviceLock;
    }

    public String getUserClientId() {
        return userClientId;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }


    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public void setUserToken(String userToken) {
        this.userToken = userToken;
    }

    public void setUserDeviceKey(String userDeviceKey) {
        this.userDeviceKey = userDeviceKey;
    }

    public void setUserSignKey(String userSignKey) {
        this.userSignKey = userSignKey;
    }

    public void setUserDefaultSealPath(String userDefaultSealPath) {
        this.userDefaultSealPath = userDefaultSealPath;
    }


    //MD5加密
    public void setUserPassWord(String userPassWord) {
        // Passing in a value that is already hashed hashes it a second time, so values read back
        // from storage belong in setStoredHashes.
        this.userPassWord = MD5Util.makeMD5(userPassWord);
    }

    // The hashes as the database holds them, not hashed again
    public void setStoredHashes(String userPassWord, String userDir) {
        // Since setUserDir hashes as well, this is the only setter that stores userDir unchanged.
        this.userPassWord = userPassWord;
        this.userDir = userDir;
    }

    public void setUserState(int userState) {
        this.userState = userState;
    }


    public void setUserDir(String userDir) {
        // Unlike the other string fields, userDir goes through makeMD5, so getUserDir returns that
        // result rather than the raw input.
        this.userDir = MD5Util.makeMD5(userDir);
    }

    public void setUserOpenId(String userOpenId) {
        this.userOpenId = userOpenId;
    }

    public void setUserDeviceLock(int userDeviceLock) {
        this.userDeviceLock = userDeviceLock;
    }

    public void setUserClientId(String userClientId) {
        this.userClientId = userClientId;
    }

    /**
     * Constants for userState; setUserState does not check that it receives one of them.
     */
    public static final class LoginState {
        public static final int LOGINED = 1;  //已登录
        public static final int UNLOGINED = 2;    //未登录
    }


}
