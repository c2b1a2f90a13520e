/*
 * Maps a JSON element onto an EnvelopeRevokeResultEntity with a freshly made Gson; only fields
 * inherited from BaseEntity are filled.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class EnvelopeRevokeResultEntity  extends BaseEntity  implements JsonDeserializer<EnvelopeRevokeResultEntity> {


    //固定
    // =========================================================================

    @Override
    public EnvelopeRevokeResultEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // The returned object is new; this deserializer instance itself is never populated.
        Gson gson = new Gson();
        EnvelopeRevokeResultEntity envelopeRevokeResultEntity = gson.fromJson(json, EnvelopeRevokeResultEntity.class);
        return envelopeRevokeResultEntity;
    }
}
