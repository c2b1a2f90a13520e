/*
 * Declares the calls of a REST signing API, each returning an RxJava Observable typed to a
 * response entity. The calls cover sending and checking verification codes, user lookup,
 * registration, login and account changes, seal management, envelopes with their files and forms,
 * and signing a PDF. The token a call needs differs by group: seal, envelope list and file calls
 * take a refreshToken, while user and single-envelope calls take an accessToken.
 */
package cn.galroren.restful.api;

import cn.galroren.restful.bean.request.FormSignInfo;
import cn.galroren.restful.bean.request.PdfSignInfo;
import cn.galroren.restful.bean.request.SealInfo;
import cn.galroren.restful.bean.response.EnvelopeConfirmEntity;
import cn.galroren.restful.bean.response.EnvelopeFilesEntity;
import cn.galroren.restful.bean.response.EnvelopeFillOutResultEntity;
import cn.galroren.restful.bean.response.EnvelopeFormsEntity;
import cn.galroren.restful.bean.response.EnvelopeInfoEntity;
import cn.galroren.restful.bean.response.EnvelopeListEntity;
import cn.galroren.restful.bean.response.EnvelopeRejectResultEntity;
import cn.galroren.restful.bean.response.EnvelopeRevokeResultEntity;
import cn.galroren.restful.bean.response.InquiryEntity;
import cn.galroren.restful.bean.response.LoginEntity;
import cn.galroren.restful.bean.response.RegisterEntity;
import cn.galroren.restful.bean.response.ReturnDefiniteFileEntity;
import cn.galroren.restful.bean.response.ReturnFilesListEntity;
import cn.galroren.restful.bean.response.SealDeleteEntity;
import cn.galroren.restful.bean.response.SealEntity;
import cn.galroren.restful.bean.response.SealListEntity;
import cn.galroren.restful.bean.response.SendCodeEntity;
import cn.galroren.restful.bean.response.VerifyCodeEntity;

import rx.Observable;

public interface ApiInter {

    /**
     * send, login and verify take no token. login works from an OAuth code, a key id, a user id
     * and a token type.
     */
    Observable<SendCodeEntity> send(String account, String signature);

    Observable<InquiryEntity> inquiryUser(String accessToken);

    Observable<RegisterEntity> register(String accessToken, String userLicense);

    Observable<LoginEntity> login(String oauthCode, String kid, String userId, String tokenType);

    Observable<VerifyCodeEntity> verify(String userId, String verifyCode, String identity);

    /**
     * activeUser, amendUser and checkUser all answer with VerifyCodeEntity, the same type as
     * verify.
     */
    Observable<VerifyCodeEntity> activeUser(String userId, String userLicense, boolean active, String accessToken);

    Observable<VerifyCodeEntity> amendUser(String userId, String operate, String dataValue, String accessToken);

    Observable<VerifyCodeEntity> checkUser(String accessToken);

    Observable<SealListEntity> getSealList(String refreshToken);

    /**
     * Two overloads upload a seal: one takes raw media bytes, a location and a seal string, the
     * other a SealInfo bean.
     */
    Observable<SealListEntity> getUploadResultBySeal(String refreshToken, byte[] mediaData, String location, String seal);

    Observable<SealEntity> getDefiniteSeal(String refreshToken, String sealId);

    Observable<SealListEntity> getUploadResultBySeal(String refreshToken, SealInfo sealInfo);

    Observable<SealDeleteEntity> getDeleteResultBySeal(String refreshToken, String id);

    Observable<EnvelopeListEntity> getEnvelopesList(String refreshToken, String id, int state);

    Observable<EnvelopeFilesEntity> getFilesByEnvelopes(String refreshToken, String id);

    /**
     * getFilesList uploads media bytes with a location and a files string, the same shape as the
     * byte overload of getUploadResultBySeal.
     */
    Observable<ReturnFilesListEntity> getFilesList(String refreshToken, byte[] mediaData, String location, String files);

    Observable<ReturnDefiniteFileEntity> getDefiniteFile(String refreshToken, String fileId);

    Observable<EnvelopeInfoEntity> getEnvelopeInfo(String accessToken, String envelopesId);

    Observable<EnvelopeRevokeResultEntity> getRevokeResultByEnvelope(String accessToken, String revoke, String envelopeId);

    Observable<EnvelopeRejectResultEntity> getRejectResultByEnvelope(String accessToken, String reject
            , String envelopeId, String signerId);

    Observable<EnvelopeConfirmEntity> getConfirmResultByEnvelopes(String accessToken, String confirm, String envelopeId);

    Observable<EnvelopeFormsEntity> getFormsByEnvelopes(String accessToken, String forms, String signerId, String dueDate);

    /**
     * Takes the filled field values as a FormSignInfo, whose lists group the entries by field
     * kind.
     */
    Observable<EnvelopeFillOutResultEntity> getFillOutResultByEnvelopes(String accessToken, String fillOut,
                                                                        String envelopeId, FormSignInfo formSignInfo);

    /**
     * Unlike the other calls, sign yields raw bytes instead of a response entity. The PdfSignInfo
     * supplies placement, page, seal and document.
     */
    Observable<byte[]> sign(String accessToken, String pdfSign, PdfSignInfo pdfSignInfo);
}
