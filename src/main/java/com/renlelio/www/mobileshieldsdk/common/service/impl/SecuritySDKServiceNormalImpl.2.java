package com.renlelio.www.mobileshieldsdk.common.service.impl;

import android.content.Context;

import com.renlelio.SecureCredential.CoreComponent.Base64;
import com.renlelio.SecureCredential.base.AgentSettingsUtil;
import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.bean.ResultVo;
import com.renlelio.SecureCredential.keyboard.ModPin;
import com.renlelio.SecureCredential.model.SecurityPolicySynModel;
import com.renlelio.SecureCredential.util.CertInfo;
import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.SecureCredential.util.ResultUtil;
import com.renlelio.SecureCredential.util.StringUtil;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Service implementation that checks arguments and init state, then delegates to BaseService.
 * hasInit, mResult and checkAppId are static, so every instance shares them; hasInit is set to
 * true only at the end of policySyn.
 */
public class SecuritySDKServiceNormalImpl implements SecuritySDKService{
    private static SecuritySDKServiceNormalImpl sdk = null;
    ExecutorService executorService;
    private String TAG = "SecuritySDKServiceNormalImpl";
    private Context mContext;
    /**
     * Last error code, shared by all callers. Only some paths write it (updateCert, checkCertTime
     * and verifyServerSig return codes without setting it), so getLastErrorCode can report an
     * older failure.
     */
    private static int mResult = 0;
    BaseService base=null;
    private static boolean hasInit = false;
    private static String checkAppId;

    @Override
    public int fileEncrypt(int pid,String rsPath,String encryptPath,byte[] symKey,boolean isDel) {
        String[] x = {rsPath,encryptPath,new String(symKey)};
        if(!StringUtil.checkNull(x)){
            mResult = -3;
            GetLog.ShowLog(TAG,"fileEncrypt params error ","D");
            return  mResult;
        }else if(symKey.length < 16){//对称密钥长度不少于16字节
            mResult = -31;
            return  mResult;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"fileEncrypt no init ","D");
            return  mResult;
        }
        return base.fileEncrypt(pid,rsPath, encryptPath, symKey,isDel);//文件加密
    }

    @Override
    public int fileDecrypt(int pid,String encryptPath,String plainPath, byte[] symKey,boolean isDel) {
        String[] x = {plainPath,encryptPath,new String(symKey)};
        if(!StringUtil.checkNull(x)){
            mResult = -3;
            GetLog.ShowLog(TAG,"fileDecrypt params error ", "D");
            return  mResult;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"fileDecrypt no init ","D");
            return  mResult;
        }
        return base.fileDecrypt(pid, encryptPath, plainPath, symKey,isDel);//文件解密
    }

    @Override
    public String getCert(String appId, int certType,String ContainerID) {
        String[] x = {appId};
        if(!StringUtil.checkNull(x)){
            mResult = -3;
            GetLog.ShowLog(TAG,"getCert params error ", "D");
            return  null;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"getCert no init ","D");
            return null;
        }
        if(base.getCert(appId,certType,ContainerID) != null){
            // base.getCert is called a second time here, and the bytes of that call are returned.
            return new String(base.getCert(appId,certType,ContainerID));//获取用户系统中的公钥证书
        }
        return null;
    }

    @Override
    public CertInfo analysisCert(byte[] x509cert) {
        if(x509cert == null){
            mResult = -3;
            GetLog.ShowLog(TAG,"analysisCert params error ","D");
            return null;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"analysisCert no init ","D");
            return null;
        }
        return base.analysisCert(x509cert);//证书解析
    }

    @Override
    public ResultVo modPin(String pin,String refreshPin,String ContainerID,int pid){
        ResultVo results = new ResultVo();
        // Both PINs are hashed with algorithm 301 and Base64-encoded before the checks, so base
        // only ever receives the encoded hash.
        pin = Base64.encodeToString(sdk.getHash(301, pin.getBytes()),2 );
        refreshPin = Base64.encodeToString(sdk.getHash(301, refreshPin.getBytes()),2 );//杂凑验证pin
        String[] y = {refreshPin,pin,ContainerID};
        if(!StringUtil.checkNull(y)){
            mResult = -3;
            GetLog.ShowLog(TAG,"modPin params error ","D");
            results.setResultCode(mResult);
            return  results;
        }else if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"modPin no init ","D");
            results.setResultCode(mResult);
            return  results;
        }
        // pid 104 must pass NewmodPin, which also receives checkAppId, before the local modPin
        // runs. Any non-zero result from it is returned as is.
        if(pid != 104 ) {
            results = base.modPin(pin, refreshPin,ContainerID);
        } else {
            results = base.NewmodPin(pin, refreshPin, ContainerID, checkAppId);
            if (results.getResultCode() == 0) {
                results = base.modPin(pin, refreshPin, ContainerID);
            }
        }
        return results;
    }

    @Override
    public ResultVo modPin(String Container,int algorithm){
        ResultVo result = new ResultVo();
        if(!hasInit){
            mResult = -23;
            result.setResultCode(mResult);
            GetLog.ShowLog(TAG,"modPin no init ","D");
            return result;
        }
        executorService = Executors.newCachedThreadPool();
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // ModPin counts the latch down when input is finished. The caller's thread is blocked on
        // await() until then.
        final  ModPin modPin  = new ModPin(countDownLatch,mContext,base,checkAppId,Container);//开启线程获取
        executorService.execute(modPin);//启动服务

        //阻塞
        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            // Interruption returns -2. The finally block still stops the pool, so the input task
            // does not outlive this call.
            result.setResultCode(-2);
            return result;
        } finally {
            executorService.shutdownNow();
        }
        int results =modPin.verifyResult;
        // A non-zero verifyResult means the two new-PIN entries differed.
        if(results == 0){
            String refreshPin = modPin.newPin;
            if("".equals(refreshPin) || refreshPin == null){
                result.setResultCode(-1);
                return  result;
            }
            result  =  base.modPin(modPin.oldPin,refreshPin,Container);
        }else{
            result.setResultCode(-13);//录入不一致
            return  result;
        }
        return  result;
    }

    @Override
    public int getLastErrorCode(){
        return mResult;
    }

    @Override
    public int destroyAllCerts(String appID){
        // Runs before destoryPin, and its request finishes first. Local certificates are cleared
        // only when destoryPin returns 0.
        UpdateCertStatusThread ucThread = new UpdateCertStatusThread(appID,"");
        ucThread.start();
        int rs;
        rs = base.destoryPin(); //销毁
        if(rs == 0){
            GetLog.ShowLog(TAG,"destroyAllCerts ing... ","D");
            AgentSettingsUtil.deleteAllCerts(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);// 清除了密钥证书
        }
        return rs;
    }

    @Override
    public int destroyDevice(String appID){
        // Same order as destroyAllCerts, but clearAllData wipes all stored data, not only
        // certificates.
        UpdateCertStatusThread ucThread = new UpdateCertStatusThread(appID,"");
        ucThread.start();
        int rs;
        rs = base.destoryPin(); //销毁
        if(rs == 0){
            AgentSettingsUtil.clearAllData(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);// 清除了密钥证书
        }
        return rs;
    }

    /**
     * No init check. The erase sync starts only after the local wipe has succeeded.
     */
    public int clearDevice(String AppID, String CipherEquipmentID){
        int rs;
        rs = base.destoryPin(); //销毁
        if(rs == 0){
            AgentSettingsUtil.clearAllData(mContext);
            AgentSettingsUtil.unSetUsermCertificate(mContext);// 清除了密钥证书
            GetLog.ShowLog(TAG,"调用擦除同步 ","D");
            eraseCertStatusThread eraseCert = new eraseCertStatusThread(AppID,CipherEquipmentID);
            eraseCert.start();
        }
        return rs;
    }

    @Override
    public int UnLockPin(String ConntainerID){
        if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"UnLockPin no init ","D");
            return mResult;
        }
        int rs = base.UnLockpin(ConntainerID);
        return rs;//解锁pin码
    }

    @Override
    public int delCertByCId(String appId, String containerId){
        if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"delCertByCId no init ", "D");
            return mResult;
        }
        UpdateCertStatusThread ucThread = new UpdateCertStatusThread(appId,containerId);
        ucThread.start();
        int rs = base.delCertByCId(appId,containerId);//根据容器ID删除证书
        return rs;
    }

    @Override
    public String getAppFingerprint(int pid, int fingerType, String apkPath){
        if(!hasInit){
            mResult = -23;
            GetLog.ShowLog(TAG,"getAppFingerprint no init ", "D");
            return null;
        }
        return base.getAppFingerprint(pid,fingerType,apkPath);//获取应用指纹
    }

    @Override
    public ResultVo checkPin(String pin,String containerId){
        ResultVo results = new ResultVo();
        // The hash is computed before the init check, so the hash runs even when -23 is returned.
        pin = Base64.encodeToString(sdk.getHash(301, pin.getBytes()),2 );//杂凑验证pin
        if(!hasInit){
            mResult = -23;
            results.setResultCode(mResult);
            GetLog.ShowLog(TAG,"checkPin no init ","D");
            return  results;
        }
        results =  base.checkPin(pin,containerId);
        return results;
    }

    private ResultVo policySyn(String AppId,boolean isAgent,String updateTime){
        ResultVo result = new ResultVo();

        GetLog.ShowLog(TAG,"信息同步入参" + AppId,"E");
        GetLog.ShowLog(TAG,"信息同步入参" + isAgent,"E");
        GetLog.ShowLog(TAG,"信息同步入参" + updateTime,"E");

        SecurityPolicySynModel securityPolicySynModel = base.securityPolicySynReq(AppId, false,updateTime);
        int ir = securityPolicySynModel.getNetResult();
        if(ir == 200){
            GetLog.ShowLog(TAG,"信息同步回参1","E");
            mResult = ResultUtil.resultCheck(securityPolicySynModel.getHeadResult());
            if(mResult == 0 ){
                GetLog.ShowLog(TAG,"信息同步回参2","E");
                mResult = ResultUtil.businessCheck(securityPolicySynModel.getBusinessCode());
                GetLog.ShowLog(TAG,"信息同步回参3" + mResult,"E");
                if(mResult == 0){
                    GetLog.ShowLog(TAG,"信息同步回参4" + mResult,"E");
                    //进一步检查策略
                    String AppStatus = securityPolicySynModel.getmAppStatus();
                    String CipherDevStatus = securityPolicySynModel.getmCipherEquipmentStatus();
                    String DevStatus = securityPolicySynModel.getmDevStatus();
                    String CertStatus = securityPolicySynModel.getmCertStatus();
                    String CipherDeviceID = securityPolicySynModel.getmCipherEquipmentID();


                    GetLog.ShowLog(TAG,"信息同步回参","E");
                    GetLog.ShowLog(TAG,AppStatus,"E");
                    GetLog.ShowLog(TAG,"软设备密码id" + securityPolicySynModel.getmCipherEquipmentID(),"E");
                    GetLog.ShowLog(TAG,DevStatus,"E");
                    GetLog.ShowLog(TAG,CertStatus,"E");
                    GetLog.ShowLog(TAG,"cipherEquipmentStatus" + CipherDevStatus,"E");
                    //删除密钥
                    if("5".equals(AppStatus) || "5".equals(CipherDevStatus) || "5".equals(DevStatus) || "5".equals(CertStatus)){
                        mResult = -999;
                    }
                    //重定向
                    if("2".equals(AppStatus)){
                        mResult = -5;
                    }
                    if("2".equals(CipherDevStatus)){
                        mResult = -39;
                    }
                    if("2".equals(DevStatus)){
                        mResult = -6;
                    }
                    if("1".equals(CertStatus)){
                        mResult = -41;
                    }
                    //密钥泄露
                    if("3".equals(AppStatus)){
                        mResult = -43;
                    }
                    if("3".equals(CipherDevStatus)){
                        mResult = -40;
                    }
                    //失效
                    if(CipherDevStatus.equals("4")){
                        // Status "4" wipes local keys and data before the code is reported.
                        clearDevice(AppId,CipherDeviceID);
                        mResult = -22;
                    }
                    if("2".equals(CertStatus)){
                        mResult = -46;
                    }

                    if("3".equals(DevStatus)){
                        mResult = -30;
                    }
                    result.setCipherDeviceId(securityPolicySynModel.getmCipherEquipmentID());
                    // 判断出过期容器
                    if(securityPolicySynModel.getmOutOfDataContainers() != null && !"".equals(securityPolicySynModel.getmOutOfDataContainers())){
                        // Each "$"-separated entry ends in a two-character status suffix, and the
                        // rest is the container ID. For example, "abc01$def02" gives the keys
                        // "abc" and "def". An entry shorter than two characters makes substring
                        // throw.
                        String [] testContainers = securityPolicySynModel.getmOutOfDataContainers().split("\\$");//按$进行拆分
                        Map<String, String> mapen = new HashMap<>();
                        for(int i = 0; i < testContainers.length; i++){
                            String containerID = testContainers[i].substring(0,testContainers[i].length()-2);
                            String Status = testContainers[i].substring(containerID.length());
                            if("3".equals(Status)){
                                Status = "2";
                            }else{
                                Status = "1";
                            }
                            mapen.put(containerID,Status);
                        }
                        result.setIsLate(mapen);
                    }
                }
            }
        }else{
            mResult = ResultUtil.NetResultCheck(ir);
        }
        // serviceTime is copied even when the network or business check failed, as long as the
        // response carries it.
        if(securityPolicySynModel.getServiceTime() != null){
            GetLog.ShowLog(TAG,"时间存在","D");
            result.setServiceTime(securityPolicySynModel.getServiceTime());//给ResultVo里的serviceTime变量赋值
        }
        result.setResultCode(mResult);
        // Set whatever the sync produced, including network and policy error codes, so every
        // guarded method is unlocked after the first sync attempt.
        hasInit = true;//静态变量
        PostLogThread logThread = new PostLogThread();
        logThread.start();
        return result;
    }

    /**
     * Returns -3 without touching mResult, and has no init check.
     */
    public int verifyServerSig(byte[] signSrc, byte[] sigBase64){//验证服务器签名
        if(signSrc == null || sigBase64 == null ){
            return  -3;
        }
        return base.verifyServerSig(signSrc,sigBase64);
    }

    @Override
    public String decryptByDeviceKey(byte[] cipherBase64){
        // No init check. A null argument sets mResult to -3 and returns null.
        if(cipherBase64 == null ){
            mResult = -3;
            return  null;
        }
        return base.decryptAgentParam(cipherBase64);
    }

    @Override
    public ResultVo updateCert(String appID,String enPin,int neverSign,String ContainerID){
        ResultVo result = new ResultVo();
        result.setResultCode(0);
        String [] x= {appID,enPin,ContainerID};
        if(!StringUtil.checkNull(x)){
            GetLog.ShowLog(TAG, "updateCert params error ","D");
            result.setResultCode(-3);
            return result;
        }else if(!hasInit){
            result.setResultCode(-23);
            return result;
        }
        GetLog.ShowLog(TAG, "pin 前 ","E");
        GetLog.ShowLog(TAG, "containerId" + ContainerID,"E");

        // checkPin hashes enPin itself, while sendUpdateCertReq gets enPin as passed in. On
        // failure checkPin runs a second time, and that second result is returned.
        if(checkPin(enPin,ContainerID).getResultCode() != 0){//再次验证权限
            GetLog.ShowLog(TAG, "cheak pin error ","E");
            result.setResultCode( checkPin(enPin,ContainerID).getResultCode());
            return result;
        }

        result = base.sendUpdateCertReq(appID,enPin,ContainerID,neverSign);//更新证书
        return result;
    }

    @Override
    public int checkCertTime(String appId,String serviceTime,String CipherEquipmentID,String ContainerId){
        String [] x= {appId,serviceTime,CipherEquipmentID,ContainerId};
        if(!StringUtil.checkNull(x)){
            GetLog.ShowLog(TAG, "参数错误 " , "D");
            return -3;
        }
        // Signing-certificate key is appId, then cipher device ID, then container ID, then "sig".
        String cTag = appId+CipherEquipmentID+ContainerId+"sig";//签名证书tag
        String signCert = AgentSettingsUtil.getmCert(mContext, cTag);//证书
        if(signCert == null || signCert.equals("")){
            GetLog.ShowLog(TAG, "未查询到证书 " , "D");
            return -1;
        }
        // analysisCert returns null before init, so this path also yields -2 when the service is
        // not initialized.
        CertInfo speCertInfo =analysisCert(signCert.getBytes());//证书解析
        if(speCertInfo == null){
            GetLog.ShowLog(TAG, "证书解析失败 " , "D");
            return -2;
        }
        GetLog.ShowLog(TAG, "证书到期时间：" + speCertInfo.getNotAfter() , "D");
        boolean flagNotBefore;
        Date nowDate = new Date(System.currentTimeMillis());
        Date dserviceTime,dNotBefore;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            dserviceTime = sdf.parse(serviceTime);
            String n = speCertInfo.getNotAfter();
            // getNotAfter must start with eight digits in year, month, day order. A shorter value
            // throws StringIndexOutOfBoundsException, which ParseException does not catch.
            n = n.substring(0, 4) + "-" + n.substring(4,6) + "-" + n.substring(6,8);
            dNotBefore = sdf.parse(n);//日期格式化
        } catch (ParseException e) {
            GetLog.ShowLog(TAG, "证书解析失败 " , "D");
            return -2;
        }
        flagNotBefore = dserviceTime.before(dNotBefore);
        GetLog.ShowLog(TAG, "服务器时间是否小于证书时间：" + flagNotBefore , "D");
        if(flagNotBefore){
            // Both dates are midnight, and integer division rounds down. For example, 30 days and
            // 23 hours left gives 30, which returns 101.
            long days = (dNotBefore.getTime() - dserviceTime.getTime())/(1000*3600*24);
            GetLog.ShowLog(TAG,"证书距离到期时间还有----" + ">"+ days + "<----天","D");
            if(days <= 30){//不超过30天的证书
                return 101;
            }
        }else{
            // 102 means the service date is on or after the certificate's end date, so the
            // certificate has expired. 0 means more than 30 days remain.
            return 102;
        }
        return 0;
    }

    /**
     * The log request runs inside start() on the calling thread, after super.start() launches a
     * thread whose run() is empty. The caller blocks until postLogsReq returns.
     */
    class PostLogThread extends Thread{
        @Override
        public void start() {
            super.start();
            base.postLogsReq(checkAppId);//发送日志
        }
    }

    class UpdateCertStatusThread extends Thread{
        private String appId;
        private String containerId ;
        public UpdateCertStatusThread(String appId,String contaierId){
            this.appId = appId;
            this.containerId = contaierId;
        }
        @Override
        public void start() {
            super.start();
            int rs;
            ResultVo rdto = base.sendUpdateCertStatusReq(appId,containerId);//更新证书状态
            rs = rdto.getResultCode();
            if (rs != 0){
                GetLog.ShowLog(TAG,"delCertByCId by containerId, error rs:" + rs, "E");
            } else {
                GetLog.ShowLog(TAG,"delCertByCId by containerId, Sucess rs:" + rs , "E");
            }
        }

    }
}
