/*
 * Owns one process-wide SEService connection and hands it out to SEChannel. connectService creates
 * the service with this Application as both Context and callback, waits for the bind and checks
 * that at least one reader exists. getSEService returns the service only while it is connected,
 * and disconnectService shuts it down. The service and the connected flag are static, so every
 * SEHelper instance shares them.
 */
package com.renlelio.base.se.helper;

import android.app.Application;
import android.util.Log;

import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;

/**
 * 建立service连接;连接失败，会抛出异常 该方法必须预先调用以进行service连接 手动关闭service连接
 */
public class SEHelper extends Application implements SEService.CallBack {

	private final static String LOG_TAG = "SEHelper-TAG";

	private static SEService mSEService = null;

	/**
	 * Set by serviceConnected; disconnectService does not reset it.
	 */
	private static boolean serviceIsConnected = false;

	@Override
	public void serviceConnected(SEService argSEService) {

		Log.i(LOG_TAG, "seviceConnected()");
		serviceIsConnected = true;
	}

	public boolean serviceIsConnected() {
		return serviceIsConnected;
	}

    /**
     * Reuses a service that is already connected; otherwise any stale one is shut down and
     * replaced. Finding no readers, or any other failure, including a SecurityException when
     * binding is refused, is rethrown as SEHelperException with a prefixed message.
     */
    public void connectService() throws SEHelperException {
        try {
            if (mSEService != null && mSEService.isConnected()){
                Log.i(LOG_TAG, "SEService object is exist");
            }
            else {
                if (mSEService != null) {
                    mSEService.shutdown();
                }
                Log.i(LOG_TAG, "creating SEService object");
                // 这里this已经实现了Application类，所以也是一个合法的Context
                mSEService = new SEService(this, this);
                Log.i(LOG_TAG, "SEService object is connecting...");
                // The service binds in the background: readers can be had once serviceConnected has
                // come, so wait for it (up to 5 s).
                for (int i = 0; i < 50 && !mSEService.isConnected(); i++) {
                    Thread.sleep(100);
                }

                // 检测是否能获取到Reader service object.get it to tset.
                Reader[] readers = mSEService.getReaders();
                if (readers.length < 1) {
                    throw new Exception("SEservice Retrieve available readers failed!");
                }
            }

        } catch (SecurityException e) {
            Log.e(LOG_TAG, "Binding not allowed,"
                    + " uses-permission org.simalliance.openmobileapi.SMARTCARD?");
            throw new SEHelperException("SecurityException occured and connectService failed:" + e.getMessage());

        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception: " + e.getMessage());
            throw new SEHelperException("Exception occured and connectService failed:" + e.getMessage());
        }

    }


	public void disconnectService() {

		if ((mSEService != null) && (mSEService.isConnected())) {
			mSEService.shutdown();
			mSEService = null;
		}
	}

    public SEService getSEService() {

        if ((mSEService != null) && (mSEService.isConnected())) {
            return mSEService;

        } else {
            return null;
        }
    }

	public final static int APP_TYPE_EP = 1; // EP标识
	public final static int APP_TYPE_ED = 2; // ED标识
	public final static int APP_TYPE_OHTER = 3; // 其他Applet标识
}
