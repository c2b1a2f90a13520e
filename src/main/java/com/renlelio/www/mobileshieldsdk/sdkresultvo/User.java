/*
 * Five strings, all null until set. SOF_Initialize copies userName, cardType, cardNum and province
 * into the secure credential core's applicant; countryName is not among them.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Holder of a personal certificate.
 */
public class User {

    private String userName;
    /**
     * cardType and cardNum are passed on unchanged as the applicant's cardtype and cardnum, with
     * no check here.
     */
    private String cardType;
    private String cardNum;
    private String countryName;
    private String province;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCardNum() {
        return cardNum;
    }

    public void setCardNum(String cardNum) {
        this.cardNum = cardNum;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }
}
