/*
 * Six strings, each null until its setter runs: the enterprise's name and social credit code, the
 * acting person's name, card type and card number, and an address. Setters store what they get,
 * without checks.
 */
package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Holder of an enterprise certificate and the person acting for it.
 */
public class Enterprise {

    private String entName;
    private String socialCreditCode;
    /**
     * Unlike User, whose card fields are cardType and cardNum, the acting person's fields here
     * carry a user prefix.
     */
    private String userName;
    private String userCardType;
    private String userCardNum;
    private String address;

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserCardType() {
        return userCardType;
    }

    public void setUserCardType(String userCardType) {
        this.userCardType = userCardType;
    }

    public String getUserCardNum() {
        return userCardNum;
    }

    public void setUserCardNum(String userCardNum) {
        this.userCardNum = userCardNum;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
