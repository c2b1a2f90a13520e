/*
 * Plain holder of a seal's name, owner, path and default marker, built either empty or with all
 * four values at once.
 */
package cn.galroren.wesign.bean;

/**
 * 
 * 签章数据实体类
 */
public class SealBean {
	private String sealName;
	private String sealOwner;
	private String sealPath;
	/**
	 * Kept as a String, not a boolean; the class places no limit on which values it holds.
	 */
	private String sealDefault;
	/**
	 * Leaves every field null until the setters run.
	 */
	public SealBean() {
		super();
	}
	public SealBean(String sealName, String sealOwner, String sealPath ,String sealDefault) {
		super();
		this.sealName = sealName;
		this.sealOwner = sealOwner;
		this.sealPath = sealPath;
		this.sealDefault = sealDefault;
	}
	public String getSealDefault() {
		return sealDefault;
	}
	public void setSealDefault(String sealDefault){
		this.sealDefault = sealDefault;
	}
	public String getSealName() {
		return sealName;
	}
	public void setSealName(String sealName) {
		this.sealName = sealName;
	}
	public String getSealOwner() {
		return sealOwner;
	}
	public void setSealOwner(String sealOwner) {
		this.sealOwner = sealOwner;
	}
	public String getSealPath() {
		return sealPath;
	}
	public void setSealPath(String sealPath) {
		this.sealPath = sealPath;
	}
	
}
