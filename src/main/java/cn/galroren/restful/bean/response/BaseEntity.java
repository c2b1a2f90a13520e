package cn.galroren.restful.bean.response;

import java.io.Serializable;

/**
 * What every reply of the REST server carries: resultCode (0 = ok) and resultDesc, the text the
 * screens show when the call failed.
 */
public class BaseEntity implements Serializable {

    private int resultCode;

    private String resultDesc;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }
}
