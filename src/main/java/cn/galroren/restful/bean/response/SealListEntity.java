/*
 * Reads a seal-list response: the seals array is bound to a List of SealsBean, each holding a seal
 * id and a time as strings. deserialize delegates to a new default Gson that matches keys to field
 * names.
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
 * @description：印章列表返回实体类
 **/

public class SealListEntity extends BaseEntity implements JsonDeserializer<SealListEntity> {

    /**
     * null when the response has no seals key; getSeals returns this same list, so changes made
     * through it alter this entity.
     */
    private List<SealsBean> seals;

    @Override
    public SealListEntity deserialize(JsonElement json, Type typeOfT,
                                      JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        SealListEntity returnLogInEntity = gson.fromJson(json, SealListEntity.class);

        return returnLogInEntity;
    }

    public List<SealsBean> getSeals() {
        return seals;
    }

    public void setSeals(List<SealsBean> seals) {
        this.seals = seals;
    }

    /**
     * Static, so unlike the inner classes in the other responses it can be created without a
     * SealListEntity instance.
     */
    public static class SealsBean {
        private String sealId;
        private String time;

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getSealId() {
            return sealId;
        }

        public void setSealId(String sealId) {
            this.sealId = sealId;
        }
    }
}
