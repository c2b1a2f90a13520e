package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Reply for one envelope: resultData.envelope has the same basicInfo as an entry of the envelope
 * list, with the status as the asking user sees it.
 */
public class EnvelopeInfoEntity extends BaseEntity implements JsonDeserializer<EnvelopeInfoEntity> {

    private ResultDataEntity resultData;

    public ResultDataEntity getResultData() {
        return resultData;
    }

    @Override
    public EnvelopeInfoEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        return new Gson().fromJson(json, EnvelopeInfoEntity.class);
    }

    public static class ResultDataEntity {
        private EnvelopeListEntity.ResultDataEntity.EnvelopesEntity envelope;

        public EnvelopeListEntity.ResultDataEntity.EnvelopesEntity getEnvelope() {
            return envelope;
        }
    }
}
