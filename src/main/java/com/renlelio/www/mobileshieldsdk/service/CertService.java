package com.renlelio.www.mobileshieldsdk.service;

import com.renlelio.www.mobileshieldsdk.interfaces.ResultForShieldInterface;
import com.renlelio.www.mobileshieldsdk.sdkresultvo.User;

/**
 * The certificate of the session: applied for by SOF_Initialize, kept under its certificate id
 * (the container id), queried, revoked and renewed. The callback methods hand their result to
 * callBack on the main thread.
 */
public interface CertService {

    int SOF_Initialize(String businessCode, String account, User user, String pwd, String certId) throws Exception;

    int SOF_DestoryData() throws Exception;

    void SOF_Finalize();

    String SOF_GetCertSerialNo(int nType) throws Exception;

    String SOF_GetCertBase64(String certId) throws Exception;

    void queryCert(String businessUserID, String businessCode, ResultForShieldInterface callBack);

    void updateCertStatus(String businessUserID, String businessCode, int certType, ResultForShieldInterface callBack);

    void extendCertDate(String businessUserID, String businessCode, String startDate, String endDate,
            String extend1, ResultForShieldInterface callBack);
}
