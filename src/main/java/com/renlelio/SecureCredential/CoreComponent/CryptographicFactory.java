/*
 * Chooses which CryptographicLib implementation callers receive. getCryLib starts with no
 * SIM-backed instance, logs that it is absent, and then returns the singleton from
 * SoftMethods.getInstance(), logging which kind it hands back.
 */
package com.renlelio.SecureCredential.CoreComponent;

import com.renlelio.SecureCredential.util.GetLog;

public class CryptographicFactory {

	 private static String TAG = "CryptographicFactory";
	 
     public static int coreType = 1;

	public static CryptographicLib getCryLib()
	{
		CryptographicLib cryLib = null;
		boolean simExisted = false;

		try
		{
			// no SIM-backed instance is available, so this always falls back to the soft one
			if (null == cryLib )
			{
				GetLog.ShowLog(TAG, "sim instance is null", "E");
				simExisted = false;
			}
			else
			{
				simExisted = true;
			}
		}
		catch(Exception e)
		{
			GetLog.ShowLog(TAG, e.getMessage(), "E");
			simExisted = false;
			cryLib = null;
		}

		if( simExisted )
		{
			GetLog.ShowLog(TAG, "return sim instance", "I");
		}
		else
		{
			GetLog.ShowLog(TAG, "return soft instance", "I");
			cryLib = SoftMethods.getInstance();
		}

        return cryLib;
	}

}
