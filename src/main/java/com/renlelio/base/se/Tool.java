/*
 * Sends hex command strings to a secure-element applet over SEChannel to set up and change PINs,
 * create, import and delete keys, sign and decrypt, and keeps a local map from business IDs to the
 * applet's key slots. Each public operation first calls isAvailableOfCap, then opens a channel to
 * the instance AID and sends one command built from a header, slot, length and data. It closes the
 * channel and either turns the response into a code with Util.getErrorCode or returns it raw.
 * Business methods resolve the slot through getRelate, which fills the shared id and busiQuantity
 * fields, so getRelate must run before setRelate or any read of id. The map lives in the
 * "RelatedID" preferences and is changed to follow card results: written or removed after success,
 * and removed after failed writes.
 */
package com.renlelio.base.se;

import android.content.Context;
import android.content.SharedPreferences;

import com.renlelio.SecureCredential.util.GetLog;
import com.renlelio.base.se.helper.SEChannel;
import com.renlelio.base.se.helper.SEHelper;
import com.renlelio.base.se.helper.SEHelperException;

public class Tool {
	
	private SEChannel mSEChannel = null;
	private String TAG = "Tool";
	
	private String AID = "12345678900000";
	private Context mContext;
	/**
	 * Slot of the business last resolved by getRelate, "00" when unmapped; every business method
	 * reads it right after that call.
	 */
	private String id = "";
	/**
	 * Static, so all Tool instances share one count; getRelate and deleteRelate reload it from
	 * preferences before it is changed.
	 */
	private static int busiQuantity;
	
	 private SharedPreferences sharedPreferences;
	 /**
	  * Static, so once any instance opens a channel successfully, isAvailableOfCap skips its probe
	  * for every instance.
	  */
	 private static boolean serviceIsConnected=false;
		
	public Tool(Context context,String AID) throws SecurityException {
		mContext = context;
		// The application context is cast to SEHelper, so any other Application type makes
		// construction fail with ClassCastException.
		mSEChannel = new SEChannel(
				(SEHelper) mContext.getApplicationContext());
		
		// Private-mode (0) file whose keys are business IDs mapped to slot strings, plus the
		// integer "busiQuantity".
		sharedPreferences = mContext.getSharedPreferences("RelatedID", 0);
		// AID belongs to each instance, so every Tool selects the applet it was constructed with.
		this.AID=AID;
	}
	
	/**
	 * Stores the current id under businessId and raises the stored count by one if businessId was
	 * not yet mapped. The caller must have set id first. commit() writes synchronously.
	 */
	private void setRelate(String businessId){
		
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(businessId, id);
		if (!sharedPreferences.contains(businessId)) {
			// Pre-increment starts from the count loaded by the latest getRelate, so the stored
			// value is one more than what was read.
			editor.putInt("busiQuantity", ++busiQuantity);
		}
		editor.commit();
	}
	
	/**
	 * Returns the lowest slot from 01 to 05 that no business is mapped to.
	 */
	private String nextFreeSlot() throws SEHelperException {
		// The values include the Integer count, which never equals a slot String, so only business
		// mappings can block a slot. Example: with "01" and "03" in use, "02" is returned.
		java.util.Collection<?> used = sharedPreferences.getAll().values();
		for (int n = 1; n <= 5; n++) {
			String slot = "0" + n;
			if (!used.contains(slot)) {
				return slot;
			}
		}
		throw new SEHelperException("business is full");
	}
	
	private void getRelate(String businessId){
		// An unmapped businessId yields "00", which generateBusiKeyPair treats as having no slot
		// and the other methods send as the slot byte.
		id = sharedPreferences.getString(businessId, "00");
		busiQuantity = sharedPreferences.getInt("busiQuantity", 0);
	}
	
	/**
	 * Removes the mapping and lowers the stored count by one if businessId was mapped.
	 */
	private void deleteRelate(String businessId){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		busiQuantity = sharedPreferences.getInt("busiQuantity", 0);
		if (sharedPreferences.contains(businessId)) {
			// Only an existing mapping lowers the count, so deleting an unknown ID leaves the
			// count unchanged.
			editor.putInt("busiQuantity", --busiQuantity);
		}
		editor.remove(businessId);
		editor.commit();
	}
	
	private void clearRelate(){
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// clear() also drops "busiQuantity", so the next getRelate reads 0.
		editor.clear();
		editor.commit();
	}
	
	/**
	 * pin和puk初始化 
	 * @param puk
	 * @return 0成功
	 * @throws SEHelperException 
	 */
	public int setPuk(String puk) throws SEHelperException {		
		isAvailableOfCap();
		try {
			mSEChannel.ChannelOpen(AID);
			// No length is computed here; puk is appended straight after the constant prefix.
			String m1 = "0020000004";
			String m2 = puk;
			String apdu = m1 + m2;
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			int result = Util.getErrorCode(contentString);
			return result;
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}
	
	/**
	 * 解锁pin
	 * @param puk 
	 * @param newPin
	 * @return 0成功
	 * @throws SEHelperException 
	 */
	public int unlockPin(String puk, String newPin) throws SEHelperException {
		isAvailableOfCap();
		try {
			mSEChannel.ChannelOpen(AID);
			String m1 = "00230000";
			String m3 = puk;
			String m4 = newPin;
			// The length is the byte count of both values together; an 8-character puk and a
			// 6-character newPin give (8+6)/2 = 7.
			String m2 = Util.intToHexString((m3.length() + m4.length()) / 2);
			String apdu = m1 + m2 + m3 + m4;
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			LogHelper.d(TAG, e.getMessage());
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	
	/**
	 * 初始化根密钥
	 * @param pin 
	 * @return 0成功
	 * @throws SEHelperException 
	 */
	public int initRootKey(String pin) throws SEHelperException {
		isAvailableOfCap();
		String m3 = pin;
		// ChannelOpen sits outside the try, so a failure to open reaches the caller without
		// passing through the catch below.
		mSEChannel.ChannelOpen(AID);
		try {
			String m1 = "00860000";
			// Dividing the hex characters by two gives bytes; a 6-character pin gives 3, formatted
			// by Util.intToHexString.
			String m2 = Util.intToHexString(m3.length() / 2);
			String apdu = m1 + m2 + m3;
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}
	
	
	/**
	 * 验证pin
	 * @param pin
	 * @return 0成功
	 * @throws SEHelperException
	 */
	public int verifyPin(String pin) throws SEHelperException {
		isAvailableOfCap();
		String m3 = pin;
		mSEChannel.ChannelOpen(AID);
		try {
			String m1 = "00220000";
			String m2 = Util.intToHexString(m3.length() / 2);
			String apdu = m1 + m2 + m3;
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	/**
	 * 产生根密钥对
	 * @return 0成功
	 * @throws SEHelperException
	 */
	public int generateRootKeyPair() throws SEHelperException {
		isAvailableOfCap();
		String apdu = "0087000000";
		mSEChannel.ChannelOpen(AID);
		try {
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	
	/**
	 * 产生子密钥对
	 * @param bussinessId 产生密钥对对应的业务ID
	 * @return 0 成功
	 * @throws SEHelperException
	 */
	public int generateBusiKeyPair(String bussinessId) throws SEHelperException {
		isAvailableOfCap();
		String apdu = "008E00";
		String lc = "00";
		getRelate(bussinessId);
		String p2;
		// A mapped businessId reuses its slot. Otherwise the lowest unused slot is taken,
		// limited to five slots.
		if (!id.equalsIgnoreCase("00")) {
			p2 = id;
		} else {
			// The count check runs before the slot search, and nextFreeSlot still throws if all
			// five slots are mapped while the count is lower.
			if (busiQuantity >= 5) {
				throw new SEHelperException("business is full");
			}
			
			// The lowest slot from 01 to 05 that no business is mapped to.
			id = nextFreeSlot();
			p2 = id;
		}
		
		apdu =apdu + p2 + lc;
		mSEChannel.ChannelOpen(AID);
		try {
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			int returnCode = Util.getErrorCode(contentString);
			// The mapping is saved only after success, so a failed generation does not claim the
			// slot.
			if (returnCode == 0) {
				setRelate(bussinessId);
			}
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	/**
	 * 读取公钥
	 * @param pubKeyType
	 * @param bussinessId
	 * @return errorCode + 公钥数据
	 * @throws SEHelperException
	 */
	public String readPubKey(int pubKeyType, String bussinessId) throws SEHelperException {
		isAvailableOfCap();
		try{
		String apdu = "00D3";
		String lc = "8C";
		// Only types 2 and 4 are accepted, which makes p2 either "02" or "04".
		if (pubKeyType != 2 && pubKeyType !=4) {
			throw new SEHelperException("invalid pubKeyType");
		}
		getRelate(bussinessId);
		String p1 = id;
		String p2 = "0" + String.valueOf(pubKeyType);
		apdu = apdu + p1 + p2 + lc;
		mSEChannel.ChannelOpen(AID);
		String contentString = mSEChannel.transmitAPUD(apdu);
		mSEChannel.channelClose();
		// The raw response is returned, status bytes included, without passing through
		// Util.getErrorCode.
		return contentString;
		}catch(Exception e){
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
		
	}

	/**
	 * 写入公钥
	 * @param pubKeyType
	 * @param bussinessId
	 * @param pubKey 公钥数据
	 * @return 0 成功
	 * @throws SEHelperException
	 */
	public int writePubKey(int pubKeyType, String bussinessId, String pubKey) throws SEHelperException {
		isAvailableOfCap();
		try {
			String apdu = "00D0";
			// Only type 2 may be written.
			if (pubKeyType != 2) {
				throw new SEHelperException("invalid pubKeyType");
			}
			getRelate(bussinessId);
			String p1 = id;
			String p2 = "0" + String.valueOf(pubKeyType);
			String lc = Util.intToHexString(pubKey.length() / 2);
			apdu = apdu + p1 + p2 + lc + pubKey;
			mSEChannel.ChannelOpen(AID);
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			if (Util.getErrorCode(contentString) != 0 ) {
				// A failed write removes the local mapping through deleteRelate; nothing is sent
				// to the card to clear the slot here.
				deleteRelate(bussinessId);
				}
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			deleteRelate(bussinessId);			
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	/**
	 * 写入会话密钥KEK
	 * @param businessId
	 * @param EncryptedSKEY
	 * @return 0 成功
	 * @throws SEHelperException
	 */
	public int writeSessionKey(String businessId, String EncryptedSKEY)
			throws SEHelperException {
		isAvailableOfCap();
		try {
			String apdu = "00D600";
			getRelate(businessId);
			String p2 = id;
			apdu = apdu + p2;
			String lc = Util.intToHexString(EncryptedSKEY.length() / 2);
			GetLog.ShowLog(TAG, "writeSessionKey p2:"+p2+", lc:"+lc, "I");
			// When the length string is "00", the command carries only the header and p2, with no
			// length or data.
			if (!"00".equals(lc)) {
				apdu =apdu + lc + EncryptedSKEY;
			}
			mSEChannel.ChannelOpen(AID);
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			if(Util.getErrorCode(contentString)!=0){
				// On failure, deleteBusiKey opens its own channel and sends a delete for this
				// slot, and it removes the mapping only if that delete succeeds.
				deleteBusiKey(businessId);
			}
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			deleteBusiKey(businessId);
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}

	}

	/**
	 * 删除所有的密钥
	 * @return 0 成功
	 * @throws SEHelperException
	 */
	public int deleteAllKey() throws SEHelperException {
		isAvailableOfCap();
		try {
		String apdu = "00D4000000";
		mSEChannel.ChannelOpen(AID);
		String contentString = mSEChannel.transmitAPUD(apdu);
		mSEChannel.channelClose();
		// On success, clearRelate removes every local mapping and the count.
		if (Util.getErrorCode(contentString) == 0) {
			clearRelate();
		}
		return Util.getErrorCode(contentString);
	

		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	/**
	 * 删除子密钥
	 * @param bussinessId
	 * @return 0 成功
	 * @throws SEHelperException
	 */
	public int deleteBusiKey(String bussinessId) throws SEHelperException {
		isAvailableOfCap();
		try {
		String apdu = "00D200";
		
		getRelate(bussinessId);
		String p2 = id;
		String lc = "00";
		apdu = apdu + p2 + lc;
		mSEChannel.ChannelOpen(AID);
		String contentString = mSEChannel.transmitAPUD(apdu);
		mSEChannel.channelClose();
		// The mapping is removed only when the card confirms the delete.
		if (Util.getErrorCode(contentString)==0){
			deleteRelate(bussinessId);
		}
		return Util.getErrorCode(contentString);

	} catch (Exception e) {
		mSEChannel.channelClose();
		throw new SEHelperException(e.getMessage());
	}
	}

	/**
	 * 导入加密密钥
	 * @param businessId
	 * @param encPrivatekey 加密密钥数据
	 * @return	0 成功
	 * @throws SEHelperException
	 */
	public int importEncryptCert(String businessId, String encPrivatekey) throws SEHelperException {
		isAvailableOfCap();
		String apdu = "00D500";
		getRelate(businessId);
		String p2 = id;
		mSEChannel.ChannelOpen(AID);
		
		try{
			String resultStr="";
		// The key goes out in chunks of at most 254 bytes (508 hex characters), each with a flag
		// byte in front. Example: 600 bytes gives 600/254 = 2 with remainder 92, so i = 3 chunks
		// of 508, 508 and 184 characters.
		int privateKeyLength = encPrivatekey.length() / 2;
		int i = privateKeyLength / 254;
		if ((privateKeyLength % 254) != 0) {
			i += 1;
		}
		
		for (int u = 0; u < i; u++) {
			String ifCompletflag;
			// The last-chunk test comes first, so a single chunk gets "02"; with three chunks the
			// flags are "00", "01", "02".
			if (u == (i - 1)) {
				ifCompletflag = "02";
			} else if (u == 0) {
				ifCompletflag = "00";
			} else {
				ifCompletflag = "01";
			}
			String pri_hex = ifCompletflag + encPrivatekey.substring(u * 508, Math.min((u + 1) * 508, encPrivatekey.length()));
			// The length counts the flag plus the data; a full chunk gives (2 + 508) / 2 = 255
			// bytes.
			String lc = Util.intToHexString(pri_hex.length() / 2);
			resultStr = mSEChannel.transmitAPUD(apdu + p2 + lc + pri_hex);
			byte[] respApdu =Util.HexStringToBytes(resultStr);
			// The second-to-last response byte must be 0x90; any other value stops the import
			// before later chunks are sent.
			if(respApdu[respApdu.length - 2]!=(byte)0x90){
				mSEChannel.channelClose();
				throw new SEHelperException("improt privatekey err");
			}
		}
		
		mSEChannel.channelClose();
		// Only the last chunk's response decides the returned code.
		Util.getErrorCode(resultStr);
		return  Util.getErrorCode(resultStr);

	} catch (Exception e) {
		mSEChannel.channelClose();
		throw new SEHelperException(e.getMessage());
	}
	}

	/**
	 * 修改pin
	 * @param oldPin 旧pin
	 * @param newPin 新pin
	 * @return 0 成功
	 * @throws SEHelperException 
	 */
	public int modPIN(String oldPin, String newPin) throws SEHelperException {
		isAvailableOfCap();
		try {
			mSEChannel.ChannelOpen(AID);
			String m1 = "00210000";
			String m3 = Util.intToHexString(oldPin.length() / 2);
			String m4 = oldPin;
			String m5 = newPin;
			// The length covers the old-PIN length field and both PINs; with a two-character m3
			// and two 6-character PINs it is (2+6+6)/2 = 7.
			String m2 = Util.intToHexString((m3 + m4 + m5).length() / 2);
			String apdu = m1 + m2 + m3 + m4 + m5;
			String contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			return Util.getErrorCode(contentString);
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	/**
	 * 签名
	 * @param businessId
	 * @param src 签名的源数据
	 * @return 签名数据
	 * @throws SEHelperException
	 */
	public String getSignature(String businessId, String src) throws SEHelperException {
		isAvailableOfCap();
		String apdu = "008A00";
		getRelate(businessId);
		String p2 = id;
		String lc = Util.intToHexString(src.length() / 2);
		apdu = apdu + p2 + lc + src;
		// As in decrypt, the channel is opened outside the try, and the raw response is returned
		// with its status bytes.
		mSEChannel.ChannelOpen(AID);
		String contentString;
		try {
			contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			return contentString;
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
		
	}

	/**
	 * 解密
	 * @param businessId
	 * @param input 解密的源数据
	 * @return 解密后的数据
	 * @throws SEHelperException
	 */
	public String decrypt(String businessId, String input) throws SEHelperException {
		isAvailableOfCap();
		String apdu = "008900";
		getRelate(businessId);
		// An unmapped businessId sends slot "00".
		String p2 = id;
		String lc = Util.intToHexString(input.length() / 2);
		apdu = apdu + p2 + lc + input;
		mSEChannel.ChannelOpen(AID);
		String contentString;
		try {
			contentString = mSEChannel.transmitAPUD(apdu);
			mSEChannel.channelClose();
			return contentString;
		} catch (Exception e) {
			mSEChannel.channelClose();
			throw new SEHelperException(e.getMessage());
		}
	}

	public void isAvailableOfCap() throws SEHelperException{		
		// The probe opens and closes a channel to the AID once. The finally closes it whether or
		// not the open succeeded, and a close failure is reported with the same "cap could not be
		// used" message.
		if(serviceIsConnected==false){
			try {
				mSEChannel.ChannelOpen(AID);
				serviceIsConnected=true;
			} catch (Exception e) {
				throw new SEHelperException("cap could not be used: "+e.getMessage());
			} finally{
				try {
				mSEChannel.channelClose();
				} catch (SEHelperException e) {
					throw new SEHelperException("cap could not be used: "+e.getMessage());
				}
			}
		}
	}
	
}
