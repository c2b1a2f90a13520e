/*
 * Reads a file-list response: the documents array becomes a List of DocumentsEntity, and each
 * entry's link object becomes a LinkEntity. deserialize passes the element to a new default Gson.
 * That Gson fills the list, the nested objects and the inherited BaseEntity fields by matching
 * JSON keys to field names.
 */
package cn.galroren.restful.bean.response;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.List;

public class ReturnFilesListEntity extends BaseEntity implements JsonDeserializer<ReturnFilesListEntity> {

    /**
     * null when the key is missing, while an empty JSON array gives an empty list, so callers must
     * handle both cases.
     */
    private List<DocumentsEntity> documents;

    public void setDocuments(List<DocumentsEntity> documents) {
        this.documents = documents;
    }

    public List<DocumentsEntity> getDocuments() {
        return documents;
    }

    /**
     * Ignores typeOfT and context; the plain Gson it creates has no adapters, so it binds
     * reflectively instead of re-entering this method.
     */
    @Override
    public ReturnFilesListEntity deserialize(JsonElement json, Type typeOfT,
                                             JsonDeserializationContext context) throws JsonParseException {
        Gson gson = new Gson();
        ReturnFilesListEntity returnLogInEntity = gson.fromJson(json, ReturnFilesListEntity.class);

        return returnLogInEntity;
    }

    /**
     * Inner (non-static) class; opsPageCount and opsPageSignCount read as 0 when the entry lacks
     * them.
     */
    public class DocumentsEntity {
        private double size;
        private String docId;
        private String name;
        /**
         * Filled from the entry's link object and null when that object is absent.
         */
        private LinkEntity link;
        private String time;
        private int opsPageCount;
        private int opsPageSignCount;

        public void setSize(double size) {
            this.size = size;
        }

        public void setDocId(String docId) {
            this.docId = docId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setLink(LinkEntity link) {
            this.link = link;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public double getSize() {
            return size;
        }

        public String getDocId() {
            return docId;
        }

        public String getName() {
            return name;
        }

        public LinkEntity getLink() {
            return link;
        }

        public String getTime() {
            return time;
        }

        public int getOpsPageCount() {
            return opsPageCount;
        }

        public void setOpsPageCount(int opsPageCount) {
            this.opsPageCount = opsPageCount;
        }

        public int getOpsPageSignCount() {
            return opsPageSignCount;
        }

        public void setOpsPageSignCount(int opsPageSignCount) {
            this.opsPageSignCount = opsPageSignCount;
        }

        /**
         * Nested one level deeper, so a LinkEntity created with new needs an enclosing
         * DocumentsEntity.
         */
        public class LinkEntity {
            private String method;
            private String href;

            public void setMethod(String method) {
                this.method = method;
            }

            public void setHref(String href) {
                this.href = href;
            }

            public String getMethod() {
                return method;
            }

            public String getHref() {
                return href;
            }
        }
    }
}
