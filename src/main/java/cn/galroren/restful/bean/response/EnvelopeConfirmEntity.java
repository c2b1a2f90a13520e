/*
 * Parses a JSON response into an EnvelopeConfirmEntity, which adds no fields of its own to
 * BaseEntity, by handing the element to a fresh Gson and returning the new object.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class EnvelopeConfirmEntity extends BaseEntity implements JsonDeserializer<EnvelopeConfirmEntity> {


    //固定
    // =========================================================================

    @Override
    public EnvelopeConfirmEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The context goes unused, so adapters registered with it do not apply to this parse.
        Gson gson = new Gson();
        EnvelopeConfirmEntity envelopeConfirmEntity = gson.fromJson(json, EnvelopeConfirmEntity.class);
        return envelopeConfirmEntity;
    }

}
