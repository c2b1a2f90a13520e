/*
 * Default descriptions and numeric result codes; BaseResponse.isSuccess treats 0 as success.
 */
package cn.galroren.sdk;

public class ResponseResults {
    public static final String DESC_RESULT_SUCCESS = "操作成功";
    public static final String DESC_RESULT_FAILURE = "操作失败";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAILURE = 1;
}
