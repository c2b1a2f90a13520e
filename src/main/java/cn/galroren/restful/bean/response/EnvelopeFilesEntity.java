/*
 * Gson model of the documents reply: resultData.documents holds one DocumentsEntity per document.
 * The class is also its own JsonDeserializer, which maps the element with a new default Gson.
 * DocumentsEntity is the document type that EnvelopeListEntity uses as well.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

/**
 * Reply for the documents of an envelope: each has its id, name, the path of its PDF on the file
 * host and its size in KB.
 */
public class EnvelopeFilesEntity extends BaseEntity implements JsonDeserializer<EnvelopeFilesEntity> {

    /**
     * Stays null when the JSON has no resultData key.
     */
    private ResultDataEntity resultData;

    public ResultDataEntity getResultData() {
        return resultData;
    }

    @Override
    public EnvelopeFilesEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new Gson has no adapter registered for this class, so it maps the fields reflectively
        // and does not call back into deserialize; context and typeOfT are not used.
        return new Gson().fromJson(json, EnvelopeFilesEntity.class);
    }

    public static class ResultDataEntity implements Serializable {
        private List<DocumentsEntity> documents;

        public List<DocumentsEntity> getDocuments() {
            return documents;
        }

        public static class DocumentsEntity implements Serializable {
            private String docId;
            private String name;
            private String location;
            /**
             * Read from the JSON as a number with a possible fraction, so a size such as 12.5
             * keeps its decimals.
             */
            private double size;

            public String getDocId() {
                return docId;
            }

            public String getName() {
                return name;
            }

            public String getLocation() {
                return location;
            }

            public double getSize() {
                return size;
            }
        }
    }
}
