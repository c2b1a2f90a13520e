/*
 * Reads the reply to a send-code request: authMsg, verifyTimeout, verifyType and a nested
 * verifyLink object. deserialize passes the element to a new default Gson. That Gson binds keys to
 * fields by name, including those inherited from BaseEntity.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class SendCodeEntity extends BaseEntity implements JsonDeserializer<SendCodeEntity> {

    /**
     * authMsg and verifyTimeout have getters but no setters, so only Gson's reflective binding
     * fills them.
     */
    private String authMsg;

    /**
     * Kept as a String; any conversion to a number is left to the caller.
     */
    private String verifyTimeout;

    private String verifyType;

    private VerifyLinkEntity verifyLink;

    public void setVerifyType(String verifyType) {
        this.verifyType = verifyType;
    }

    public String getAuthMsg() {
        return authMsg;
    }

    public String getVerifyTimeout() {
        return verifyTimeout;
    }

    public String getVerifyType() {
        return verifyType;
    }

    public void setVerifyLink(VerifyLinkEntity verifyLink) {
        this.verifyLink = verifyLink;
    }

    public VerifyLinkEntity getVerifyLink() {
        return verifyLink;
    }

    /**
     * typeOfT and context are unused. A JSON null returns null, and a value of the wrong type
     * raises JsonSyntaxException.
     */
    @Override
    public SendCodeEntity deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        SendCodeEntity returnLogInEntity = gson.fromJson(json, SendCodeEntity.class);

        return returnLogInEntity;
    }

    /**
     * Inner class; opened reads as false when the key is absent, so a missing flag and an explicit
     * false look the same.
     */
    public class VerifyLinkEntity {
        private String method;
        private boolean opened;
        private String href;
        private String desc;

        public void setMethod(String method) {
            this.method = method;
        }

        public void setOpened(boolean opened) {
            this.opened = opened;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getMethod() {
            return method;
        }

        public boolean isOpened() {
            return opened;
        }

        public String getHref() {
            return href;
        }

        public String getDesc() {
            return desc;
        }
    }
}
