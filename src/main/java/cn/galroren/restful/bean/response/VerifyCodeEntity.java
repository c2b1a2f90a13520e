/*
 * Reads a code-verification response that declares no fields of its own, so only the fields
 * inherited from BaseEntity are filled. deserialize hands the element to a new default Gson and
 * returns its result, or null for a JSON null.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class VerifyCodeEntity extends BaseEntity implements JsonDeserializer<VerifyCodeEntity> {

    @Override
    public VerifyCodeEntity deserialize(JsonElement json, Type typeOfT,
                                        JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        VerifyCodeEntity returnLogInEntity = gson.fromJson(json, VerifyCodeEntity.class);

        return returnLogInEntity;
    }
}
