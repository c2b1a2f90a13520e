/*
 * Common success and failure statuses; each stored code is built at construction by
 * DescriptionCode.build from the COMMON business code and the given four-digit value.
 */
package cn.galroren.sdk.desc;

public enum CommonStatusCode {
    SUCCESS("0000", "操作成功"),
    FAILTURE("0100", "操作失败");
    private String code;
    private String desc;

    CommonStatusCode(String code, String desc) {
        this.code = DescriptionCode.build(BusinessCode.COMMON, code);
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public int getCodeAsInt() {
        return Integer.parseInt(this.code);
    }

    public String getDescription() {
        return desc;
    }
}
