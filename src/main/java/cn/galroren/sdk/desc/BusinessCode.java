/*
 * Four-digit business category codes, readable as string or int; CommonStatusCode combines COMMON
 * with its own codes through DescriptionCode.build.
 */
package cn.galroren.sdk.desc;

public enum BusinessCode {
    COMMON("0010"),           //通用
    SIGN("0011"),             //签名
    VERIFY("0012"),           //验证
    UPLOAD("0013"),           //文件上传
    DOWNLOAD("0014"),         //文件下载
    APPLY_AUTH_CODE("0020"),  //申请授权码
    USBKEY_ACCESS("0021"),    //USBKey接入
    ACCOUNT_AUTH("0022");     //获取用户层证书

    private String code;

    BusinessCode(String code) {
        this.code = code;
    }

    public String get() {
        return code;
    }

    /**
     * parseInt drops leading zeros, so "0010" gives 10.
     */
    public int getAsInt() {
        return Integer.parseInt(code);
    }
}
