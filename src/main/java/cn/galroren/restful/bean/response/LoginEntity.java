/*
 * Parses a login response into a BaseEntity subclass holding one userLink, then sets
 * userLink.userId to the last path segment of its href. Gson fills rel, method, opened, href and
 * desc by field name; userId is written afterwards in deserialize.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class LoginEntity extends BaseEntity  implements JsonDeserializer<LoginEntity> {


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
     * Inner non-static class; userId is not among the documented keys and is written by
     * deserialize, replacing any userId value in the JSON.
     */
    public class UserLinkEntity {

        /**
         * rel : string
         * method : string
         * opened : true
         * href : string
         * desc : string
         */

        private String userId;
        private String rel;
        private String method;
        private boolean opened;
        private String href;
        private String desc;

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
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
    public LoginEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        LoginEntity loginEntity = gson.fromJson(json, LoginEntity.class);
        LoginEntity.UserLinkEntity userLinkEntity = loginEntity.getUserLink();
        // Skips the derivation when the response has no userLink; when userLink is present, href
        // must be present too, because split is called on it.
        if(userLinkEntity != null) {
            String href = loginEntity.getUserLink().getHref();
            // Prints the href to standard output on every parse that has a userLink.
            System.out.println(href);
            // the user id is the last path segment of the link
            String[] bb = href.split("/");
            // For href "/api/users/42/" split gives ["", "api", "users", "42"] because trailing
            // empty strings are dropped, so the last element is "42".
            String subStr = bb[bb.length - 1];
            userLinkEntity.setUserId(subStr);
        }
        return loginEntity;
    }

}
