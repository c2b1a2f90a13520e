/*
 * Parses a JSON response into a BaseEntity subclass whose resultData holds one account record:
 * realName, phone, level, id, serialCode, activated and email. A fresh Gson fills resultData by
 * field name, and the accessors then expose it.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class InquiryEntity extends BaseEntity  implements JsonDeserializer<InquiryEntity> {


    //自定义
    // =========================================================================

    private ResultDataEntity resultData;

    public void setResultData(ResultDataEntity resultData) {
        this.resultData = resultData;
    }

    public ResultDataEntity getResultData() {
        return resultData;
    }

    /**
     * Non-static inner class, so code that builds one itself needs an enclosing InquiryEntity, as
     * in inquiry.new ResultDataEntity().
     */
    public class ResultDataEntity {

        /**
         * realName : string
         * phone : string
         * level : 0
         * id : 0
         * serialCode : string
         * activated : true
         * email : string
         */

        private String realName;
        private String phone;
        /**
         * Missing level or id keys read as 0, the same as an explicit 0.
         */
        private int level;
        private int id;
        private String serialCode;
        private boolean activated;
        private String email;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        /**
         * Reads realName under another name; Gson matches the JSON key realName, not username, so
         * renaming the field would stop it being filled.
         */
        public String getUsername() {
            return realName;
        }

        public void setUsername(String username) {
            this.realName = username;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setSerialCode(String serialCode) {
            this.serialCode = serialCode;
        }

        public void setActivated(boolean activated) {
            this.activated = activated;
        }

        public int getLevel() {
            return level;
        }

        public int getId() {
            return id;
        }

        public String getSerialCode() {
            return serialCode;
        }

        public boolean isActivated() {
            return activated;
        }
    }


    //固定
    // =========================================================================

    @Override
    public InquiryEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // Returns a new object from a fresh Gson; fields of the instance registered as the
        // deserializer are never set.
        Gson gson = new Gson();
        InquiryEntity inquiryEntity = gson.fromJson(json, InquiryEntity.class);
        return inquiryEntity;
    }

}
