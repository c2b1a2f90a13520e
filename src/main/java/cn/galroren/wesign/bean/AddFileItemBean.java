package cn.galroren.wesign.bean;

import java.io.File;

/**
 * One entry of the import lists: a file or folder and the icon that shows its kind.
 */
public class AddFileItemBean {

    private File file;
    private int iconId;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }
}
