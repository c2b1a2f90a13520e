/*
 * Base for the keypad dialogs. It holds the context, service, latch and widgets the subclasses
 * share, and verifyResult starts at -1 until a check succeeds.
 */
package com.renlelio.SecureCredential.keyboard;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import com.renlelio.SecureCredential.base.BaseService;
import com.renlelio.SecureCredential.util.KeyBoardViewGroup;

import java.util.concurrent.CountDownLatch;

public abstract class Pin implements Runnable {
	
	protected AlertDialog alert;
	protected Button mButton;
	protected KeyBoardViewGroup keyBoardViewGroup;
	protected Context mContext = null;
	protected BaseService base;
	protected CountDownLatch downLatch;
	protected TextView textView;
	/**
	 * Never reset by run, so wrong attempts add up across runs of the same instance.
	 */
	protected int tryCount = 0;
	public String inputPin = "";
	public String containerID = "";
	public int verifyResult = -1;
	
	public Pin(CountDownLatch downLatch,Context cx, BaseService base,String appId,String containerID){
		this.downLatch = downLatch;
		this.containerID = containerID;
		this.mContext = cx;
		this.base = base;
		// The service component for appId is set up here, before any dialog runs.
		base.initSoComponent(appId);
	}

	@Override
	public abstract void run();

}
