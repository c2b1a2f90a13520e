/*
 * Deserializes any JSON element into a plain BaseEntity by letting a fresh Gson map it by field
 * names; typeOfT is ignored, so keys that match only subclass fields are dropped.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class BaseObjectDeserializer implements JsonDeserializer<BaseEntity> {
    @Override
    public BaseEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new Gson has no adapters registered, so parsing here cannot call back into this
        // deserializer.
        Gson gson = new Gson();
        BaseEntity baseEntity = gson.fromJson(json, BaseEntity.class);
        return baseEntity;
    }
}
