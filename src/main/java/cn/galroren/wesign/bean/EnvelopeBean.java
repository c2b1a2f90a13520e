/*
 * Serializable holder of an envelope's id, status and two size counts, exposed through plain
 * getters and setters.
 */
package cn.galroren.wesign.bean;

import java.io.Serializable;

public class EnvelopeBean implements Serializable {
     private String envelopeId;
     /**
      * The int fields stay 0 until set, and nothing here checks their range or meaning.
      */
     private int envelopeStatus;
     private int envelopeFileSize;
     private int envelopeFormSize;

    public String getEnvelopeId() {
        return envelopeId;
    }

    public void setEnvelopeId(String envelopeId) {
        this.envelopeId = envelopeId;
    }

    public int getEnvelopeStatus() {
        return envelopeStatus;
    }

    public void setEnvelopeStatus(int envelopeStatus) {
        this.envelopeStatus = envelopeStatus;
    }

    public int getEnvelopeFileSize() {
        return envelopeFileSize;
    }

    public void setEnvelopeFileSize(int envelopeFileSize) {
        this.envelopeFileSize = envelopeFileSize;
    }

    public int getEnvelopeFormSize() {
        return envelopeFormSize;
    }

    public void setEnvelopeFormSize(int envelopeFormSize) {
        this.envelopeFormSize = envelopeFormSize;
    }
}
