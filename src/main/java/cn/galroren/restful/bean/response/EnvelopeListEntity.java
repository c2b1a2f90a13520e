/*
 * Gson model of a page of envelopes: resultData.envelopes holds one EnvelopesEntity per envelope,
 * each with its basicInfo, recipients and documents. EnvelopeInfoEntity reuses EnvelopesEntity for
 * a single envelope, and documents use EnvelopeFilesEntity's DocumentsEntity. Like the other
 * replies, deserialize maps the element with a new default Gson. Each field is filled reflectively
 * from the JSON key of the same name, so renaming a field changes which key it reads.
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
 * Reply for a page of envelopes. The entries travel inside list items handed between screens, so
 * every nested class is Serializable.
 */
public class EnvelopeListEntity extends BaseEntity implements JsonDeserializer<EnvelopeListEntity> {

    /**
     * Stays null when the JSON has no resultData key.
     */
    private ResultDataEntity resultData;

    public ResultDataEntity getResultData() {
        return resultData;
    }

    @Override
    public EnvelopeListEntity deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // A new Gson has no adapter for this class, so it maps the fields reflectively and does
        // not call back into deserialize.
        return new Gson().fromJson(json, EnvelopeListEntity.class);
    }

    public static class ResultDataEntity implements Serializable {
        private List<EnvelopesEntity> envelopes;

        public List<EnvelopesEntity> getEnvelopes() {
            return envelopes;
        }

        public static class EnvelopesEntity implements Serializable {
            private BasicInfo basicInfo;
            private List<RecipientsEntity> recipients;
            /**
             * Same element type as the documents reply, so documents from either reply can be
             * handled by the same code.
             */
            private List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> documents;

            public BasicInfo getBasicInfo() {
                return basicInfo;
            }

            public List<RecipientsEntity> getRecipients() {
                return recipients;
            }

            public List<EnvelopeFilesEntity.ResultDataEntity.DocumentsEntity> getDocuments() {
                return documents;
            }

            /**
             * status: 0 draft, 2 finished, 3 signed by me, 8 waiting for me, 9 waiting for others,
             * 13 ended (rejected or revoked).
             */
            public static class BasicInfo implements Serializable {
                private String envelopeId;
                private int status;
                private int type;
                private String title;
                private long createdDatetime;
                private Sender sender;

                public String getEnvelopeId() {
                    return envelopeId;
                }

                public int getStatus() {
                    return status;
                }

                /**
                 * The only setter in the model, so status is the one field that can be changed on
                 * an entry after parsing.
                 */
                public void setStatus(int status) {
                    this.status = status;
                }

                public int getType() {
                    return type;
                }

                public String getTitle() {
                    return title;
                }

                public long getCreatedDatetime() {
                    // CloudFileAdapter passes this value unchanged to StringUtil.getCompleteTime
                    // to show the creation time.
                    return createdDatetime;
                }

                public Sender getSender() {
                    return sender;
                }
            }

            /**
             * Only the sender's userId is mapped; Gson skips any other keys under sender.
             */
            public static class Sender implements Serializable {
                private int userId;

                public int getUserId() {
                    return userId;
                }
            }

            /**
             * Only userId and recipientId are mapped for each recipient; Gson skips any other
             * keys.
             */
            public static class RecipientsEntity implements Serializable {
                private int userId;
                private int recipientId;

                public int getUserId() {
                    return userId;
                }

                public int getRecipientId() {
                    return recipientId;
                }
            }
        }
    }
}
