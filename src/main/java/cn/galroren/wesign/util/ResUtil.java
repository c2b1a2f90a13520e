/*
 * Serializable holder pairing a string resource id and a drawable resource id with an integer
 * type, set once in the constructor and read through getters.
 */
package cn.galroren.wesign.util;

import java.io.Serializable;

public class ResUtil implements Serializable{
	int stringRes;
	int drawableRes;
	int type;
	
	public ResUtil(int stringRes, int drawableRes,int type) {
		super();
		this.stringRes = stringRes;
		this.drawableRes = drawableRes;
		this.type = type;
	}
	public int getDrawableRes() {
		return drawableRes;
	}
	
	public int getStringRes() {
		return stringRes;
	}
	
	public int getType() {
		return type;
	}
	
}
