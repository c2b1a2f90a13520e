package com.ralmelin.pdflibrary.bean;

/**
 * One form field of a cloud envelope's document, as PdfView places it over a page.
 */
public class FormBean {
    /** The field's id on the server. */
    private int formFieldId;
    /** 0 handwriting, 1 seal, 2 text, 3 date. */
    private int formType;
    /** A PNG path for handwriting and seals, the text for a text field, the millis for a date. */
    private String formPath;
    private int formRecipientId;
    private String formDocId;
    private int formRequired;
    /** The scale the server's coordinates were taken at. */
    private double formScale;
    /** Page number, from 1. */
    private int formPage;
    /** Upper left and lower right corners, in the server's coordinates. */
    private double formUlX;
    private double formUlY;
    private double formLrX;
    private double formLrY;

    public int getformFieldId() {
        return formFieldId;
    }

    public void setformFieldId(int formFieldId) {
        this.formFieldId = formFieldId;
    }

    public int getformType() {
        return formType;
    }

    public void setformType(int formType) {
        this.formType = formType;
    }

    public String getformPath() {
        return formPath;
    }

    public void setformPath(String formPath) {
        this.formPath = formPath;
    }

    public int getformRecipientId() {
        return formRecipientId;
    }

    public void setformRecipientId(int formRecipientId) {
        this.formRecipientId = formRecipientId;
    }

    public String getformDocId() {
        return formDocId;
    }

    public void setformDocId(String formDocId) {
        this.formDocId = formDocId;
    }

    public int getformRequired() {
        return formRequired;
    }

    public void setformRequired(int formRequired) {
        this.formRequired = formRequired;
    }

    public double getformScale() {
        return formScale;
    }

    public void setformScale(double formScale) {
        this.formScale = formScale;
    }

    public int getformPage() {
        return formPage;
    }

    public void setformPage(int formPage) {
        this.formPage = formPage;
    }

    public double getformUlX() {
        return formUlX;
    }

    public void setformUlX(double formUlX) {
        this.formUlX = formUlX;
    }

    public double getformUlY() {
        return formUlY;
    }

    public void setformUlY(double formUlY) {
        this.formUlY = formUlY;
    }

    public double getformLrX() {
        return formLrX;
    }

    public void setformLrX(double formLrX) {
        this.formLrX = formLrX;
    }

    public double getformLrY() {
        return formLrY;
    }

    public void setformLrY(double formLrY) {
        this.formLrY = formLrY;
    }
}
