/*
 * Collects elapsed times, in milliseconds, for the phases of one signing or verification run in
 * public static counters that other code adds to. init zeroes every counter and restarts the
 * overall timer; report stops that timer and prints each nonzero counter, then the total. Because
 * all state is static, every caller in the process shares one report, so runs that overlap mix
 * their figures.
 */
package cn.galroren.mobilesign.tools;

/**
 * 耗时统计报告
 */
public class Report
{
    /**
     * Each counter holds milliseconds and is printed by report only when it is not zero.
     */
    public static long reqBuilt = 0;

    public static long certReq = 0;

    public static long timeStampReq = 0;

    public static long docInit = 0;

    public static long signPack = 0;

    public static long normalVerify = 0;

    public static long specilVerify = 0;

    public static long threadWait = 0;

    public static long handwritePic = 0;

    public static long ext_handWrite = 0;

    public static long ext_signviedo = 0;

    public static long ext_signdoc = 0;

    /**
     * The TimeCount created here is never started by this class; only the one made in init is
     * started, so init should run before report.
     */
    private static TimeCount total = new TimeCount();

    public static void init()
    {
        reqBuilt = 0;
        certReq = 0;
        timeStampReq = 0;
        signPack = 0;
        threadWait = 0;
        normalVerify = 0;
        specilVerify = 0;
        docInit = 0;
        handwritePic = 0;
        ext_handWrite = 0;
        ext_signviedo = 0;
        ext_signdoc = 0;

        // A fresh timer is created rather than the old one reused, so the total counts from this
        // call.
        total = new TimeCount();
        total.start();
    }

    public static void report()
    {
        // The timer is ended before anything is printed, so printing time stays out of the total.
        long totalTime = total.end();

        System.out.println("---------测试报告---------");

        // A phase that was never timed, or took under a millisecond, stays at 0 and is left out of
        // the report.
        if (handwritePic != 0)
        {
            System.out.println("手写笔迹处理:" + handwritePic + "ms");
        }

        if (ext_handWrite != 0)
        {
            System.out.println("手写图片扩展项处理:" + ext_handWrite + "ms");
        }

        if (ext_signviedo != 0)
        {
            System.out.println("签名视频扩展项处理:" + ext_signviedo + "ms");
        }

        if (ext_signdoc != 0)
        {
            System.out.println("签名文档扩展项处理:" + ext_signdoc + "ms");
        }

        if (reqBuilt != 0)
        {
            System.out.println("申请封装耗时:" + reqBuilt + "ms");
        }

        if (certReq != 0)
        {
            System.out.println("证书申请耗时:" + certReq + "ms");
        }

        if (timeStampReq != 0)
        {
            System.out.println("时间戳申请耗时:" + timeStampReq + "ms");
        }

        if (docInit != 0)
        {
            System.out.println("签名文档加载耗时:" + docInit + "ms");
        }

        if (signPack != 0)
        {
            System.out.println("签名打包耗时:" + signPack + "ms");
        }

        if (threadWait != 0)
        {
            System.out.println("异步线程等待耗时:" + threadWait + "ms");
        }

        if (normalVerify != 0)
        {
            System.out.println("通用验证耗时:" + normalVerify + "ms");
        }

        if (specilVerify != 0)
        {
            System.out.println("特殊验证耗时:" + specilVerify + "ms");
        }

        System.out.println("总耗时:" + totalTime + "ms");
        System.out.println("---------测试完成---------");
    }
}
