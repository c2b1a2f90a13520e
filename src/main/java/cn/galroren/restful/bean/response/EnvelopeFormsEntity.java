/*
 * Parses an envelope forms response into a BaseEntity subclass whose resultData groups form fields
 * into four lists: writeSignForms, sealSignForms, textForms and dateForms. Gson fills the whole
 * tree by reflection on field names, so each private field name is the JSON key it reads, while
 * getters and setters play no part in parsing. The four form classes repeat the same eight
 * top-level fields and differ only in their data payload. Each form class declares its own
 * PositionsBean and DataBean, so same-named nested types are distinct classes that cannot be
 * assigned to one another.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Serves both as the parsed result and as its own Gson deserializer; deserialize leaves the
 * receiving instance untouched and returns a newly built one.
 */
public class EnvelopeFormsEntity extends BaseEntity implements JsonDeserializer<EnvelopeFormsEntity> {


    //自定义
    // =========================================================================

    private ResultDataEntity resultData;

    /**
     * Returns the held object itself, so changes made through it show in this entity.
     */
    public ResultDataEntity getResultData() {
        return resultData;
    }

    /**
     * Replaces the whole group at once; passing null gives the same state as a response with no
     * resultData.
     */
    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }


    /**
     * Static nested, so Gson and callers can create it without an enclosing EnvelopeFormsEntity;
     * it holds only the four lists.
     */
    public static class ResultDataEntity {

        /**
         * Each list is null when its key is missing and empty when the JSON array is empty, so
         * code that only iterates must handle both.
         */
        private List<WriteSignFormsEntity> writeSignForms;
        /**
         * Elements are SealSignFormsEntity objects, built by Gson from the element type in the
         * generic field signature.
         */
        private List<SealSignFormsEntity> sealSignForms;
        private List<TextFormsEntity> textForms;
        private List<DateFormsEntity> dateForms;

        /**
         * Returns the list Gson built, not a copy, so adding or removing through it alters this
         * entity.
         */
        public List<WriteSignFormsEntity> getWriteSignForms() {
            return writeSignForms;
        }

        /**
         * Stores the caller's list by reference; later edits to that list show here.
         */
        public void setWriteSignForms(List<WriteSignFormsEntity> writeSignForms) {
            this.writeSignForms = writeSignForms;
        }

        /**
         * Null, not empty, when the response had no sealSignForms key.
         */
        public List<SealSignFormsEntity> getSealSignForms() {
            return sealSignForms;
        }

        public void setSealSignForms(List<SealSignFormsEntity> sealSignForms) {
            this.sealSignForms = sealSignForms;
        }

        /**
         * Order follows the JSON array; nothing here sorts or deduplicates the fields.
         */
        public List<TextFormsEntity> getTextForms() {
            return textForms;
        }

        public void setTextForms(List<TextFormsEntity> textForms) {
            this.textForms = textForms;
        }

        /**
         * Duplicate entries in the JSON array stay as separate elements.
         */
        public List<DateFormsEntity> getDateForms() {
            return dateForms;
        }

        public void setDateForms(List<DateFormsEntity> dateForms) {
            this.dateForms = dateForms;
        }

        /**
         * Ties a recipientId, docId and page to a rectangle in positions, plus a payload of
         * writeId and writeData in data.
         */
        public static class WriteSignFormsEntity {
            /**
             * recipientId : 1
             * docId : 1338362b373d433a8776b9eeb25f7d56
             * scale : 1
             * page : 1
             * required : true
             * positions : {"ulX":111.1,"ulY":442,"lrX":154.1,"lrY":494}
             * fieldId : 0
             * data : {"renderingMode":"Covered","locked":false,"writeId":"c85d4da5770d45178296a4b0c8fc1a55","writeData":"string"}
             */

            private int recipientId;
            /**
             * Kept as text, so ids compare by exact string and are never parsed as numbers.
             */
            private String docId;
            /**
             * A double, so JSON 1 reads as 1.0 and fractional scales are kept.
             */
            private double scale;
            /**
             * An int, so a fractional JSON number such as 1.5 makes Gson throw instead of
             * rounding; a missing key leaves 0.
             */
            private int page;
            /**
             * Reads false when the key is missing, the same as an explicit false.
             */
            private boolean required;
            /**
             * Null when the key is missing; callers of getPositions check before reading
             * coordinates.
             */
            private PositionsBean positions;
            /**
             * A missing key and an explicit 0 both give 0 here, so the two cannot be told apart
             * after parsing.
             */
            private int fieldId;
            /**
             * Typed by this class's own DataBean, whose keys differ from the payloads of the other
             * form kinds.
             */
            private DataBean data;

            public int getRecipientId() {
                return recipientId;
            }

            public void setRecipientId(int recipientId) {
                this.recipientId = recipientId;
            }

            public String getDocId() {
                return docId;
            }

            public void setDocId(String docId) {
                this.docId = docId;
            }

            /**
             * Returns the parsed value as is; nothing here applies the scale to positions.
             */
            public double getScale() {
                return scale;
            }

            public void setScale(double scale) {
                this.scale = scale;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            /**
             * The is prefix follows bean naming for a boolean; Gson ignores it and reads the field
             * required.
             */
            public boolean isRequired() {
                return required;
            }

            public void setRequired(boolean required) {
                this.required = required;
            }

            /**
             * Returns the shared PositionsBean, so editing its coordinates changes this form.
             */
            public PositionsBean getPositions() {
                return positions;
            }

            public void setPositions(PositionsBean positions) {
                this.positions = positions;
            }

            public int getFieldId() {
                return fieldId;
            }

            public void setFieldId(int fieldId) {
                this.fieldId = fieldId;
            }

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            /**
             * Stores four coordinates exactly as sent, with no range or ordering checks; any
             * coordinate missing from the JSON reads as 0.0.
             */
            public static class PositionsBean {
                /**
                 * ulX : 111.1
                 * ulY : 442.0
                 * lrX : 154.1
                 * lrY : 494.0
                 */

                private double ulX;
                private double ulY;
                private double lrX;
                private double lrY;

                public double getUlX() {
                    return ulX;
                }

                public void setUlX(double ulX) {
                    this.ulX = ulX;
                }

                public double getUlY() {
                    return ulY;
                }

                public void setUlY(double ulY) {
                    this.ulY = ulY;
                }

                public double getLrX() {
                    return lrX;
                }

                public void setLrX(double lrX) {
                    this.lrX = lrX;
                }

                public double getLrY() {
                    return lrY;
                }

                public void setLrY(double lrY) {
                    this.lrY = lrY;
                }
            }

            /**
             * renderingMode is free text rather than an enum, so any value the server sends is
             * kept unchanged, and keys outside these four are skipped by Gson.
             */
            public static class DataBean {
                /**
                 * renderingMode : Covered
                 * locked : false
                 * writeId : c85d4da5770d45178296a4b0c8fc1a55
                 * writeData : string
                 */

                private String renderingMode;
                private boolean locked;
                /**
                 * writeId and writeData are plain strings, null when their keys are missing.
                 */
                private String writeId;
                private String writeData;

                public String getRenderingMode() {
                    return renderingMode;
                }

                public void setRenderingMode(String renderingMode) {
                    this.renderingMode = renderingMode;
                }

                public boolean isLocked() {
                    return locked;
                }

                public void setLocked(boolean locked) {
                    this.locked = locked;
                }

                public String getWriteId() {
                    return writeId;
                }

                public void setWriteId(String writeId) {
                    this.writeId = writeId;
                }

                public String getWriteData() {
                    return writeData;
                }

                public void setWriteData(String writeData) {
                    this.writeData = writeData;
                }
            }
        }

        /**
         * Same eight top-level fields as WriteSignFormsEntity, but its payload holds sealId and
         * sealData; the two classes share no supertype, so code that handles both must do so
         * separately.
         */
        public static class SealSignFormsEntity {
            /**
             * recipientId : 1
             * docId : 1338362b373d433a8776b9eeb25f7d56
             * scale : 1
             * page : 1
             * required : true
             * positions : {"ulX":111.1,"ulY":442,"lrX":154.1,"lrY":494}
             * fieldId : 0
             * data : {"renderingMode":"Covered","locked":false,"sealId":"c85d4da5770d45178296a4b0c8fc1a55","sealData":"string"}
             */

            private int recipientId;
            private String docId;
            private double scale;
            private int page;
            private boolean required;
            /**
             * Typed by this class's own PositionsBean, so a WriteSignFormsEntity.PositionsBean
             * cannot be assigned here; copy the four values instead.
             */
            private PositionsBean positions;
            private int fieldId;
            /**
             * Null when data is missing from the JSON, so callers of getData check first.
             */
            private DataBean data;

            /**
             * Returns 0 when the JSON had no recipientId.
             */
            public int getRecipientId() {
                return recipientId;
            }

            public void setRecipientId(int recipientId) {
                this.recipientId = recipientId;
            }

            public String getDocId() {
                return docId;
            }

            public void setDocId(String docId) {
                this.docId = docId;
            }

            public double getScale() {
                return scale;
            }

            public void setScale(double scale) {
                this.scale = scale;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public boolean isRequired() {
                return required;
            }

            public void setRequired(boolean required) {
                this.required = required;
            }

            public PositionsBean getPositions() {
                return positions;
            }

            public void setPositions(PositionsBean positions) {
                this.positions = positions;
            }

            public int getFieldId() {
                return fieldId;
            }

            public void setFieldId(int fieldId) {
                this.fieldId = fieldId;
            }

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            /**
             * All four coordinates are double here, so 442.5 parses.
             */
            public static class PositionsBean {
                /**
                 * ulX : 111.1
                 * ulY : 442.0
                 * lrX : 154.1
                 * lrY : 494.0
                 */

                private double ulX;
                /**
                 * Whole numbers such as 442 in the JSON read as 442.0.
                 */
                private double ulY;
                private double lrX;
                private double lrY;

                public double getUlX() {
                    return ulX;
                }

                public void setUlX(double ulX) {
                    this.ulX = ulX;
                }

                public double getUlY() {
                    return ulY;
                }

                public void setUlY(double ulY) {
                    this.ulY = ulY;
                }

                public double getLrX() {
                    return lrX;
                }

                public void setLrX(double lrX) {
                    this.lrX = lrX;
                }

                public double getLrY() {
                    return lrY;
                }

                public void setLrY(double lrY) {
                    this.lrY = lrY;
                }
            }

            /**
             * Carries sealId and sealData in place of the write pair; renderingMode and locked
             * parse the same way as in the write payload.
             */
            public static class DataBean {
                /**
                 * renderingMode : Covered
                 * locked : false
                 * sealId : c85d4da5770d45178296a4b0c8fc1a55
                 * sealData : string
                 */

                private String renderingMode;
                private boolean locked;
                private String sealId;
                private String sealData;

                public String getRenderingMode() {
                    return renderingMode;
                }

                public void setRenderingMode(String renderingMode) {
                    this.renderingMode = renderingMode;
                }

                /**
                 * Reads false both when locked is false and when the key is missing.
                 */
                public boolean isLocked() {
                    return locked;
                }

                public void setLocked(boolean locked) {
                    this.locked = locked;
                }

                public String getSealId() {
                    return sealId;
                }

                public void setSealId(String sealId) {
                    this.sealId = sealId;
                }

                public String getSealData() {
                    return sealData;
                }

                public void setSealData(String sealData) {
                    this.sealData = sealData;
                }
            }
        }

        /**
         * Its payload holds only textData, so renderingMode or locked keys sent for a text field
         * are skipped by Gson and lost.
         */
        public static class TextFormsEntity {
            /**
             * recipientId : 1
             * docId : 1338362b373d433a8776b9eeb25f7d56
             * scale : 1
             * page : 1
             * required : true
             * positions : {"ulX":111.1,"ulY":442,"lrX":154.1,"lrY":494}
             * fieldId : 0
             * data : {"textData":"string"}
             */

            private int recipientId;
            /**
             * Null when the key is missing, so check for null before calling equals on it.
             */
            private String docId;
            private double scale;
            private int page;
            private boolean required;
            /**
             * Another separate PositionsBean type, with the same four double coordinates.
             */
            private PositionsBean positions;
            private int fieldId;
            private DataBean data;

            public int getRecipientId() {
                return recipientId;
            }

            public void setRecipientId(int recipientId) {
                this.recipientId = recipientId;
            }

            public String getDocId() {
                return docId;
            }

            public void setDocId(String docId) {
                this.docId = docId;
            }

            public double getScale() {
                return scale;
            }

            public void setScale(double scale) {
                this.scale = scale;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public boolean isRequired() {
                return required;
            }

            public void setRequired(boolean required) {
                this.required = required;
            }

            public PositionsBean getPositions() {
                return positions;
            }

            public void setPositions(PositionsBean positions) {
                this.positions = positions;
            }

            public int getFieldId() {
                return fieldId;
            }

            public void setFieldId(int fieldId) {
                this.fieldId = fieldId;
            }

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            /**
             * Missing coordinates read as 0.0, indistinguishable from an explicit 0.
             */
            public static class PositionsBean {
                /**
                 * ulX : 111.1
                 * ulY : 442.0
                 * lrX : 154.1
                 * lrY : 494.0
                 */

                private double ulX;
                private double ulY;
                private double lrX;
                private double lrY;

                public double getUlX() {
                    return ulX;
                }

                public void setUlX(double ulX) {
                    this.ulX = ulX;
                }

                public double getUlY() {
                    return ulY;
                }

                public void setUlY(double ulY) {
                    this.ulY = ulY;
                }

                public double getLrX() {
                    return lrX;
                }

                public void setLrX(double lrX) {
                    this.lrX = lrX;
                }

                public double getLrY() {
                    return lrY;
                }

                public void setLrY(double lrY) {
                    this.lrY = lrY;
                }
            }

            /**
             * textData is null when missing, so an absent text and a JSON null look the same.
             */
            public static class DataBean {
                /**
                 * textData : string
                 */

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
         * Its payload is a single number in dateData; apart from that it mirrors the other three
         * form classes.
         */
        public static class DateFormsEntity {

            /**
             * recipientId : 1
             * docId : 1338362b373d433a8776b9eeb25f7d56
             * scale : 1
             * page : 1
             * required : true
             * positions : {"ulX":111.1,"ulY":442,"lrX":154.1,"lrY":494}
             * fieldId : 0
             * data : {"dateData":1526784000000}
             */

            private int recipientId;
            private String docId;
            private double scale;
            /**
             * As in the other form kinds, page and recipientId are ints and a missing key reads as
             * 0.
             */
            private int page;
            private boolean required;
            /**
             * Null when the key is missing, as in the other form kinds.
             */
            private PositionsBean positions;
            private int fieldId;
            /**
             * Null when data is missing; getData().getDateData() would then throw, so check first.
             */
            private DataBean data;

            public int getRecipientId() {
                return recipientId;
            }

            public void setRecipientId(int recipientId) {
                this.recipientId = recipientId;
            }

            public String getDocId() {
                return docId;
            }

            public void setDocId(String docId) {
                this.docId = docId;
            }

            public double getScale() {
                return scale;
            }

            public void setScale(double scale) {
                this.scale = scale;
            }

            public int getPage() {
                return page;
            }

            public void setPage(int page) {
                this.page = page;
            }

            public boolean isRequired() {
                return required;
            }

            public void setRequired(boolean required) {
                this.required = required;
            }

            public PositionsBean getPositions() {
                return positions;
            }

            public void setPositions(PositionsBean positions) {
                this.positions = positions;
            }

            public int getFieldId() {
                return fieldId;
            }

            public void setFieldId(int fieldId) {
                this.fieldId = fieldId;
            }

            public DataBean getData() {
                return data;
            }

            public void setData(DataBean data) {
                this.data = data;
            }

            /**
             * Gson stores any number into these doubles, negative values included.
             */
            public static class PositionsBean {
                /**
                 * ulX : 111.1
                 * ulY : 442.0
                 * lrX : 154.1
                 * lrY : 494.0
                 */

                private double ulX;
                private double ulY;
                private double lrX;
                private double lrY;

                public double getUlX() {
                    return ulX;
                }

                public void setUlX(double ulX) {
                    this.ulX = ulX;
                }

                public double getUlY() {
                    return ulY;
                }

                public void setUlY(double ulY) {
                    this.ulY = ulY;
                }

                public double getLrX() {
                    return lrX;
                }

                public void setLrX(double lrX) {
                    this.lrX = lrX;
                }

                public double getLrY() {
                    return lrY;
                }

                public void setLrY(double lrY) {
                    this.lrY = lrY;
                }
            }

            /**
             * dateData is a long because the sample 1526784000000 exceeds the int maximum of
             * 2147483647; as an int field, Gson would reject such values.
             */
            public static class DataBean {
                /**
                 * dateData : 1526784000000
                 */

                private long dateData;

                /**
                 * Returns 0 when dateData was missing, the same as an explicit 0.
                 */
                public long getDateData() {
                    return dateData;
                }

                public void setDateData(long dateData) {
                    this.dateData = dateData;
                }
            }
        }
    }


    //固定
    // =========================================================================

    @Override
    public EnvelopeFormsEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A fresh Gson, not context, builds the tree, so no adapter registered elsewhere applies
        // inside it and this deserializer is not called again for the same element.
        Gson gson = new Gson();
        EnvelopeFormsEntity envelopeFormsEntity = gson.fromJson(json, EnvelopeFormsEntity.class);
        return envelopeFormsEntity;
    }
}
