/*
 * Opens a logical channel to an applet on a secure element through the Open Mobile API and
 * exchanges hex-string APDUs over it. ChannelOpen takes the AID out of a SELECT command, or uses
 * the argument as a bare AID. It then asks the shared SEHelper for a connected SEService, opens a
 * session on the first reader and a logical channel for that AID, and returns the select response
 * as hex. transmitAPUD sends further commands over that channel, and channelClose ends it. The
 * session and channel live in instance fields, so ChannelOpen must succeed before transmitAPUD,
 * and each new ChannelOpen first closes the pair left by the previous one.
 */
package com.renlelio.base.se.helper;

import android.util.Log;

import com.renlelio.base.se.LogHelper;
import com.renlelio.base.se.Util;

import java.io.IOException;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

public class SEChannel {

	private final static String LOG_TAG = "SEChannel-TAG";
	/**
	 * Source of the SEService; its getSEService returns null unless the service is connected,
	 * which ChannelOpen checks before going on.
	 */
	private SEHelper seHelper = null;

	/**
	 * AID bytes from the most recent ChannelOpen; channelClose clears it.
	 */
	private byte[] mAID = null;

	// 逻辑通道
	Channel mChannel = null;
	/**
	 * Session on the first reader, kept so that the next ChannelOpen can close it.
	 */
	Session mSession = null;

	public SEChannel(SEHelper seHelper) {
		this.seHelper = seHelper;
	}

    public String ChannelOpen(String argSelectAPDU) throws SEHelperException {

        String strAID = null;

        try {

            if (null == argSelectAPDU) {

                Log.i(LOG_TAG, "ChannelOpen exception occured, param is null!");
                throw new SEHelperException("Invalid param!");
            }

            // 截取AID
            if (argSelectAPDU.substring(2, 4).equalsIgnoreCase("A4")) {
                int aid_len = Integer.parseInt(
                        argSelectAPDU.substring(8, 10), 16) * 2;

                strAID = argSelectAPDU.substring(10, 10 + aid_len);

            } else {
                // Any other string is used whole as the AID hex.
                strAID = argSelectAPDU;

            }

            Log.d(LOG_TAG, "AID:" + strAID);
            mAID = Util.HexStringToBytes(strAID);

            if (null == mAID) {
                Log.i(LOG_TAG, "Have not set AID value error...");
                throw new SEHelperException("SEservice AID value is null!");
            }

            SEService mSEService = seHelper.getSEService();

            if (null == mSEService) {
                Log.i(LOG_TAG, "New SEservice error...");
                throw new SEHelperException("SEservice is null,you need restart application!");
            }

            if (!mSEService.isConnected()) {
                Log.i(LOG_TAG, "SEservice is not connected error...");
                throw new SEHelperException("SEservice is not connected!");
            }

            // Only one channel and one session are kept per object, so any left open by an earlier
            // call are closed before they are replaced.
            if (null != mChannel && !mChannel.isClosed()) {
                mChannel.close();
            }
            if (null != mSession && !mSession.isClosed()) {
                mSession.close();
            }

            Log.i(LOG_TAG, "Retrieve available readers...");
            // 找到可用的读卡器
            Reader[] readers = mSEService.getReaders();
            if (readers.length < 1) {
                Log.i(LOG_TAG, "Retrieve available readers failed!");
                throw new SEHelperException("SEservice Retrieve available readers failed!");
            }

            Log.i(LOG_TAG, "Create session from the first reader...");
            // 根据读卡器开启session
            mSession = readers[0].openSession();
            if (null == mSession) {
                Log.i(LOG_TAG, "Create session from the first reader failed!");
                throw new SEHelperException("SEservice create session failed!");

            }

            Log.i(LOG_TAG, "Create logical channel within the session...");
            // 在session中发送select命令,并建立逻辑通道
            Log.i(LOG_TAG, "Create logical channel AID:"+ Util.getHexString(mAID,0));
            // If opening the channel throws, the new session is closed so it does not stay open,
            // and the exception goes on to the outer catch.
            try {
                mChannel = mSession.openLogicalChannel(mAID);
            } catch (Exception e) {
                mSession.close();
                throw e;
            }
            if (null == mChannel) {
                mSession.close();
                Log.i(LOG_TAG, "Create logical channel within the session failed!");
                throw new SEHelperException("SEservice Create logical channel within the session failed!");
            }

            return getSelectResponse();

        } catch (Exception e) {
            Log.i(LOG_TAG, "ChannelOpen exception occured!" + e.getMessage());
            throw new SEHelperException(e.getMessage());
        }
    }

	/**
	 * Closes only the logical channel and forgets the AID; the session stays open until the next
	 * ChannelOpen closes it. With no open channel this just clears the AID.
	 */
	public void channelClose() throws SEHelperException {
		try {
			if ((null != mChannel) && (!mChannel.isClosed())) {
				mChannel.close();
				mChannel = null;
			}

			mAID = null;

		} catch (Exception e) {
			Log.i(LOG_TAG, "channelClose exception occured!" + e.getMessage());
			throw new SEHelperException(e.getMessage());
		}
	}

    /**
     * Converts the hex command to bytes, sends it on the open channel and returns the response as
     * a hex string. Without a prior successful ChannelOpen it throws SEHelperException. The
     * logging after the try block runs only when the transmit succeeded.
     */
    public String transmitAPUD(String argAPDU) throws SEHelperException {

        String strResp = null;

        try {
            // 向逻辑通道发送apdu指令
            if (mChannel != null) {
                byte[] requestAPDU = Util.HexStringToBytes(argAPDU);
                byte[] baResponse = mChannel.transmit(requestAPDU);
                strResp = Util.getHexString(baResponse, 0);

            } else {
                Log.i(LOG_TAG, "logical channel is null!");
                throw new SEHelperException("logical channel is null!");
            }

        } catch (IOException e) {
            Log.i(LOG_TAG, "transmitAPUD IOException occured!" + e.getMessage());
            throw new SEHelperException(e.getMessage());
        } catch (Exception e) {
            Log.i(LOG_TAG, "transmitAPUD exception occured!" + e.getMessage());
            throw new SEHelperException(e.getMessage());
        }

        LogHelper.d(LOG_TAG, mChannel.toString());
        LogHelper.d(LOG_TAG, String.valueOf(mChannel.hashCode()));
        LogHelper.recordLog(LOG_TAG, null, "transmitAPUD send apdu:"
                + argAPDU, false);
        LogHelper.recordLog(LOG_TAG, null, "transmitAPUD resp:" + strResp,
                false);
        Log.i(LOG_TAG, "transmitAPUD send apdu:" + argAPDU);
        Log.i(LOG_TAG, "transmitAPUD resp:" + strResp);

        return strResp;

    }

    /**
     * Returns null when there is no channel, and the fixed string "9000" when the channel gives no
     * select response; otherwise it returns the select response as hex.
     */
    private String getSelectResponse() {

        if (null == mChannel) {
            return null;
        } else {
            if (null == mChannel.getSelectResponse()) {
                return ("9000");
            } else {
                return (Util.getHexString(mChannel.getSelectResponse(), 0));
            }
        }

    }
}
