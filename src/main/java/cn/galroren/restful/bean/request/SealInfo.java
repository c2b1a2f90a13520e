package cn.galroren.restful.bean.request;

import java.util.List;

/**
 * Body of a JSON seal upload: the images as data URLs ("data:image/png;base64,...") with their
 * names, where they come from, and remainState.
 */
public class SealInfo {

    private List<FilesEntity> files;
    private int from;
    private int remainState;

    public void setFiles(List<FilesEntity> files) {
        this.files = files;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public void setRemainState(int remainState) {
        this.remainState = remainState;
    }

    public static class FilesEntity {
        private String data;
        private String name;

        public void setData(String data) {
            this.data = data;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
