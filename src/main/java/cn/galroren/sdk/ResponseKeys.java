/*
 * Field-name strings matching BaseResponse's resultDesc, resultCode and resultData properties.
 */
package cn.galroren.sdk;

public class ResponseKeys {

    public static final String RESULT_DESC = "resultDesc";
    public static final String RESULT_CODE = "resultCode";
    public static final String RESULT_DATA = "resultData";
}
