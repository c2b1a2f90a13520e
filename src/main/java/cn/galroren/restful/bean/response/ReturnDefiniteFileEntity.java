/*
 * Holds the response for one file: the resultData object is bound onto ResultDataEntity fields,
 * alongside whatever fields BaseEntity supplies. deserialize hands the whole JSON element to a
 * fresh default Gson, which matches JSON keys to field names reflectively. That Gson has no
 * adapters registered, so it never calls back into this deserializer. Callers then read the values
 * through the getters; the setters allow building a response by hand.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class ReturnDefiniteFileEntity extends BaseEntity implements JsonDeserializer<ReturnDefiniteFileEntity> {

    /**
     * Stays null when the JSON has no resultData key or its value is null, so callers must check
     * it before reading nested values.
     */
    private ResultDataEntity resultData;

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    /**
     * typeOfT and context are ignored, and the result comes from a new default Gson whatever type
     * this was registered for. A JSON null gives null. A value that doesn't fit a field's type,
     * e.g. "abc" for opsPageCount, raises JsonSyntaxException, which is a JsonParseException.
     */
    @Override
    public ReturnDefiniteFileEntity deserialize(JsonElement json, Type typeOfT,
                                                JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        ReturnDefiniteFileEntity returnLogInEntity = gson.fromJson(json, ReturnDefiniteFileEntity.class);

        return returnLogInEntity;
    }

    /**
     * Non-static inner class, so creating one with new needs an enclosing instance (outer.new
     * ResultDataEntity()). Keys absent from the JSON leave int and double fields at 0 or 0.0 and
     * strings at null.
     */
    public class ResultDataEntity {
        private String descInfo;
        private int opsPageCount;
        private String serialCode;
        private double opsPageScale;
        private int docFrom;
        private String imageLocation;
        private double size;
        private int opsPageSignCount;
        private String name;
        private double opsPageWidth;
        private double opsPageHeight;
        private String location;
        private int id;
        private int state;

        public void setDescInfo(String descInfo) {
            this.descInfo = descInfo;
        }

        public void setOpsPageCount(int opsPageCount) {
            this.opsPageCount = opsPageCount;
        }

        public void setSerialCode(String serialCode) {
            this.serialCode = serialCode;
        }

        public void setOpsPageScale(double opsPageScale) {
            this.opsPageScale = opsPageScale;
        }

        public void setDocFrom(int docFrom) {
            this.docFrom = docFrom;
        }

        public void setImageLocation(String imageLocation) {
            this.imageLocation = imageLocation;
        }

        public void setSize(double size) {
            this.size = size;
        }

        public void setOpsPageSignCount(int opsPageSignCount) {
            this.opsPageSignCount = opsPageSignCount;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOpsPageWidth(double opsPageWidth) {
            this.opsPageWidth = opsPageWidth;
        }

        public void setOpsPageHeight(double opsPageHeight) {
            this.opsPageHeight = opsPageHeight;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setTime(String time) {
            this.time = time;
        }

        /**
         * Declared after the setters, but Gson binds by field name, so its place in the class
         * doesn't affect reading.
         */
        private String time;

        public String getDescInfo() {
            return descInfo;
        }

        public int getOpsPageCount() {
            return opsPageCount;
        }

        public String getSerialCode() {
            return serialCode;
        }

        public double getOpsPageScale() {
            return opsPageScale;
        }

        public int getDocFrom() {
            return docFrom;
        }

        public String getImageLocation() {
            return imageLocation;
        }

        public double getSize() {
            return size;
        }

        public int getOpsPageSignCount() {
            return opsPageSignCount;
        }

        public String getName() {
            return name;
        }

        public double getOpsPageWidth() {
            return opsPageWidth;
        }

        public double getOpsPageHeight() {
            return opsPageHeight;
        }

        public String getLocation() {
            return location;
        }

        public int getId() {
            return id;
        }

        public int getState() {
            return state;
        }

        public String getTime() {
            return time;
        }
    }
}
