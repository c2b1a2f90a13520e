/*
 * Parses a registration response into a BaseEntity subclass holding a userLink, then fills
 * userLink.userID with the last path segment of its href. The shape matches the link in
 * LoginEntity, yet this UserLinkEntity is a separate class whose id field and accessors are
 * spelled userID, so the two link types are not interchangeable.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class RegisterEntity extends BaseEntity  implements JsonDeserializer<RegisterEntity> {


    //自定义
    // =========================================================================

    private UserLinkEntity userLink;

    public void setUserLink(UserLinkEntity userLink) {
        this.userLink = userLink;
    }

    public UserLinkEntity getUserLink() {
        return userLink;
    }

    /**
     * Non-static inner class, so creating one in code needs an enclosing RegisterEntity instance;
     * Gson reads only the keys rel, method, opened, href, desc and userID.
     */
    public class UserLinkEntity {

        /**
         * rel : string
         * method : string
         * opened : true
         * href : string
         * desc : string
         */

        private String userID;
        private String rel;
        private String method;
        private boolean opened;
        private String href;
        private String desc;

        public String getUserID() {
            return userID;
        }

        public void setUserID(String userID) {
            this.userID = userID;
        }

        public void setMethod(String method) {
            this.method = method;
        }

        public void setRel(String rel) {
            this.rel = rel;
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

        public String getRel() {
            return rel;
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


    //固定
    // =========================================================================

    @Override
    public RegisterEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        RegisterEntity registerEntity = gson.fromJson(json, RegisterEntity.class);
        UserLinkEntity userLinkEntity = registerEntity.getUserLink();
        // No userLink means userID stays unset; with userLink present, href is required, since
        // split is called on it.
        if(userLinkEntity != null) {
            // the user id is the last path segment of the link
            String[] bb = registerEntity.getUserLink().getHref().split("/");
            // An href with no slash, such as "42", splits into one element, so the whole href
            // becomes userID.
            String subStr = bb[bb.length-1];
            userLinkEntity.setUserID(subStr);
        }
        return registerEntity;
    }

}
