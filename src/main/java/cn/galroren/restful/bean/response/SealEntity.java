/*
 * Gson model of a seal reply; resultData.location gives where the seal image is, and deserialize
 * maps the element with a new default Gson.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reply for one seal: resultData.location is the path of its image on the file host.
 */
public class SealEntity extends BaseEntity implements JsonDeserializer<SealEntity> {

    private ResultDataEntity resultData;

    public ResultDataEntity getResultData() {
        return resultData;
    }

    @Override
    public SealEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // That Gson has no adapter for this class, so it maps the fields reflectively rather than
        // calling deserialize again.
        return new Gson().fromJson(json, SealEntity.class);
    }

    public static class ResultDataEntity {
        private String location;

        public String getLocation() {
            return location;
        }
    }
}
