/*
 * Carries the outcome of an API call: the raw JSON text plus a status code string, a numeric
 * result code, a description and optional data. A new instance starts as a success, using
 * CommonStatusCode.SUCCESS and ResponseResults.RESULT_SUCCESS. The basicSuccessMsg and
 * basicFailureMsg overloads all funnel into two four-argument methods that overwrite fields in
 * place and return this, typed as the caller's subclass, so calls can be chained. isSuccess looks
 * only at the numeric result code.
 */
package cn.galroren.sdk;

import cn.galroren.sdk.desc.CommonStatusCode;

import java.io.Serializable;
import java.util.Map;

public class BaseResponse implements Serializable {

    private static final long serialVersionUID = 5014379068811962022L;
    // JSON 响应
    protected String jsonResp;
    // 状态码
    protected String resultStatusCode = CommonStatusCode.SUCCESS.getCode();
    // 结果码
    protected Integer resultCode = ResponseResults.RESULT_SUCCESS;
    // 结果描述
    protected String resultDesc = CommonStatusCode.SUCCESS.getDescription();
    // 结果详细信息
    protected Object resultData = null;

    public String getJsonResp() {
        return jsonResp;
    }

    public void setJsonResp(String jsonResp) {
        this.jsonResp = jsonResp;
    }

    public String getResultStatusCode() {
        return resultStatusCode;
    }

    public void setResultStatusCode(String resultStatusCode) {
        this.resultStatusCode = resultStatusCode;
    }

    public Integer getResultCode() {
        return resultCode;
    }

    public void setResultCode(Integer resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public Object getResultData() {
        return resultData;
    }

    public void setResultData(Object resultData) {
        this.resultData = resultData;
    }

    /**
     * Resets the status code and result code to success; description and data keep their current
     * values because null arguments are skipped.
     */
    public <T extends BaseResponse> T basicSuccessMsg() {
        return this.basicSuccessMsg(CommonStatusCode.SUCCESS.getCode(), ResponseResults.RESULT_SUCCESS, null, null);
    }

    public <T extends BaseResponse> T basicSuccessMsg(String resultDesc) {
        return this.basicSuccessMsg(CommonStatusCode.SUCCESS.getCode(), ResponseResults.RESULT_SUCCESS, resultDesc, null);
    }

    public <T extends BaseResponse> T basicSuccessMsg(String succusCode, String resultDesc) {
        return this.basicSuccessMsg(succusCode, ResponseResults.RESULT_SUCCESS, resultDesc, null);
    }

    /**
     * Sets the common failure status code and RESULT_FAILURE; earlier data is kept.
     */
    public <T extends BaseResponse> T basicFailureMsg(String errorDesc) {
        return this.basicFailureMsg(CommonStatusCode.FAILTURE.getCode(), ResponseResults.RESULT_FAILURE, errorDesc, null);
    }

    public <T extends BaseResponse> T basicFailureMsg(String errorStatusCode, String errorDesc) {
        return this.basicFailureMsg(errorStatusCode, ResponseResults.RESULT_FAILURE, errorDesc, null);
    }

    /**
     * A null status code, description or data leaves the current value in place, while the int
     * code is always written. The unchecked cast returns this as whatever T the caller asks for,
     * so a wrong T fails with ClassCastException at the call site, not here.
     */
    public <T extends BaseResponse> T basicFailureMsg(String errorStatusCode, int errorCode, String errorDesc, Map<String, Object> errorData) {
        if(errorStatusCode != null) {
            this.resultStatusCode = errorStatusCode;
        }
        this.resultCode = errorCode;
        if(errorDesc != null) {
            this.resultDesc = errorDesc;
        }

        if(errorData != null) {
            this.resultData = errorData;
        }
        return (T) this;
    }

    public <T extends BaseResponse> T basicSuccessMsg(String resultStatusCode, int successCode, String successDesc, Map<String, Object> successData) {
        if(resultStatusCode != null) {
            this.resultStatusCode = resultStatusCode;
        }
        this.resultCode = successCode;
        if(successDesc != null) {
            this.resultDesc = successDesc;
        }

        if(successData != null) {
            this.resultData = successData;
        }
        return (T) this;
    }

    /**
     * The null check comes first so a missing code reads as failure instead of throwing on
     * unboxing.
     */
    public boolean isSuccess() {
        return this.resultCode != null && this.resultCode == ResponseResults.RESULT_SUCCESS;
    }
}
