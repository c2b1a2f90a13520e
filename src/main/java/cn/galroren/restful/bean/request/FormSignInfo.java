/*
 * Request body for filling out an envelope's form fields, grouping the values by field kind into
 * four lists: dates, seal signatures, text and handwritten signatures. Every list entry pairs an
 * int fieldId with a nested DataBean that carries the value. The seal and handwritten entries also
 * carry a ServerSignDataBean with certificate and signature appearance options. Nothing is
 * validated or defaulted: unset lists stay null and an unset fieldId reads as 0.
 */
package cn.galroren.restful.bean.request;

import java.util.List;

public class FormSignInfo {

    /**
     * The four lists are independent and none is created here, so each getter returns null until
     * the matching setter runs.
     */
    private List<DateFormsBean> dateForms;
    private List<SealSignFormsBean> sealSignForms;
    private List<TextFormsBean> textForms;
    private List<WriteSignFormsBean> writeSignForms;

    /**
     * The getters return the stored list itself, not a copy, so changes made through it alter this
     * request.
     */
    public List<DateFormsBean> getDateForms() {
        return dateForms;
    }

    public void setDateForms(List<DateFormsBean> dateForms) {
        this.dateForms = dateForms;
    }

    public List<SealSignFormsBean> getSealSignForms() {
        return sealSignForms;
    }

    public void setSealSignForms(List<SealSignFormsBean> sealSignForms) {
        this.sealSignForms = sealSignForms;
    }

    public List<TextFormsBean> getTextForms() {
        return textForms;
    }

    public void setTextForms(List<TextFormsBean> textForms) {
        this.textForms = textForms;
    }

    public List<WriteSignFormsBean> getWriteSignForms() {
        return writeSignForms;
    }

    public void setWriteSignForms(List<WriteSignFormsBean> writeSignForms) {
        this.writeSignForms = writeSignForms;
    }

    /**
     * A date field value. dateData is kept as a String, so its format is whatever the caller
     * supplies.
     */
    public static class DateFormsBean {

        private DataBean data;
        /**
         * As a primitive, fieldId defaults to 0 when never set, so an unset id cannot be told
         * apart from a real field 0.
         */
        private int fieldId;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getFieldId() {
            return fieldId;
        }

        public void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        /**
         * Each entry class declares its own DataBean, so the four DataBean types are distinct and
         * cannot be swapped between lists.
         */
        public static class DataBean {

            private String dateData;

            public String getDateData() {
                return dateData;
            }

            public void setDateData(String dateData) {
                this.dateData = dateData;
            }
        }
    }

    /**
     * A seal signature field. Its data can name the seal by content and by id, and adds server
     * signing options.
     */
    public static class SealSignFormsBean {

        private DataBean data;
        private int fieldId;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getFieldId() {
            return fieldId;
        }

        public void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        public static class DataBean {

            /**
             * sealData and sealId are both Strings, and nothing in this class forces either one to
             * be set.
             */
            private String sealData;
            private String sealId;
            /**
             * Holds the certificate id and appearance options for this seal entry.
             */
            private ServerSignDataBean serverSignData;

            public String getSealData() {
                return sealData;
            }

            public void setSealData(String sealData) {
                this.sealData = sealData;
            }

            public String getSealId() {
                return sealId;
            }

            public void setSealId(String sealId) {
                this.sealId = sealId;
            }

            public ServerSignDataBean getServerSignData() {
                return serverSignData;
            }

            public void setServerSignData(ServerSignDataBean serverSignData) {
                this.serverSignData = serverSignData;
            }

            /**
             * Mirrors the optional signing fields of PdfSignInfo, except that certId here is a
             * String rather than an int.
             */
            public static class ServerSignDataBean {

                private String certId;
                private String contact;
                private String location;
                /**
                 * locked is a primitive boolean, so it reads false when never set.
                 */
                private boolean locked;
                private String reason;
                /**
                 * renderingMode is a free String; this class enforces no set of allowed values.
                 */
                private String renderingMode;

                public String getCertId() {
                    return certId;
                }

                public void setCertId(String certId) {
                    this.certId = certId;
                }

                public String getContact() {
                    return contact;
                }

                public void setContact(String contact) {
                    this.contact = contact;
                }

                public String getLocation() {
                    return location;
                }

                public void setLocation(String location) {
                    this.location = location;
                }

                public boolean isLocked() {
                    return locked;
                }

                public void setLocked(boolean locked) {
                    this.locked = locked;
                }

                public String getReason() {
                    return reason;
                }

                public void setReason(String reason) {
                    this.reason = reason;
                }

                public String getRenderingMode() {
                    return renderingMode;
                }

                public void setRenderingMode(String renderingMode) {
                    this.renderingMode = renderingMode;
                }
            }
        }
    }

    /**
     * A plain text field value, keyed by fieldId.
     */
    public static class TextFormsBean {

        private DataBean data;
        private int fieldId;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getFieldId() {
            return fieldId;
        }

        public void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        public static class DataBean {

            private String textData;

            public String getTextData() {
                return textData;
            }

            public void setTextData(String textData) {
                this.textData = textData;
            }
        }
    }

    /**
     * A handwritten signature field. Its data carries the handwriting in writeData, an id in
     * writeId and its own server signing options.
     */
    public static class WriteSignFormsBean {

        private DataBean data;
        private int fieldId;

        public DataBean getData() {
            return data;
        }

        public void setData(DataBean data) {
            this.data = data;
        }

        public int getFieldId() {
            return fieldId;
        }

        public void setFieldId(int fieldId) {
            this.fieldId = fieldId;
        }

        public static class DataBean {

            /**
             * Plays the same role as in the seal entry, but is a separate nested class, so a
             * SealSignFormsBean options object cannot be assigned here.
             */
            private ServerSignDataBean serverSignData;
            private String writeData;
            private String writeId;

            public ServerSignDataBean getServerSignData() {
                return serverSignData;
            }

            public void setServerSignData(ServerSignDataBean serverSignData) {
                this.serverSignData = serverSignData;
            }

            public String getWriteData() {
                return writeData;
            }

            public void setWriteData(String writeData) {
                this.writeData = writeData;
            }

            public String getWriteId() {
                return writeId;
            }

            public void setWriteId(String writeId) {
                this.writeId = writeId;
            }

            /**
             * Field for field the same as the seal entry's ServerSignDataBean, so an edit to one
             * class does not carry over to the other.
             */
            public static class ServerSignDataBean {

                private String certId;
                private String contact;
                private String location;
                /**
                 * Defaults to false, like the seal variant.
                 */
                private boolean locked;
                private String reason;
                private String renderingMode;

                public String getCertId() {
                    return certId;
                }

                public void setCertId(String certId) {
                    this.certId = certId;
                }

                public String getContact() {
                    return contact;
                }

                public void setContact(String contact) {
                    this.contact = contact;
                }

                public String getLocation() {
                    return location;
                }

                public void setLocation(String location) {
                    this.location = location;
                }

                public boolean isLocked() {
                    return locked;
                }

                public void setLocked(boolean locked) {
                    this.locked = locked;
                }

                public String getReason() {
                    return reason;
                }

                public void setReason(String reason) {
                    this.reason = reason;
                }

                public String getRenderingMode() {
                    return renderingMode;
                }

                public void setRenderingMode(String renderingMode) {
                    this.renderingMode = renderingMode;
                }
            }
        }
    }
}
