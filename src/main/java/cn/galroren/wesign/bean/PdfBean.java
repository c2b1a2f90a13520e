/*
 * A plain holder for one file-table row. Use the empty constructor with the setters to fill it
 * field by field, or the full constructor to fill it in one call. Every value is stored as given,
 * with no checks or conversion.
 */
package cn.galroren.wesign.bean;

/**
 * One row of the file table: a PDF of the workspace, its owner account, size, path, state (0
 * unsigned, 1 signed) and times.
 */
public class PdfBean {

    private String fileName;
    private String fileOwner;
    private String fileSize;
    private String filePath;
    /**
     * Any int is accepted; nothing here limits it to 0 or 1.
     */
    private int fileState;
    /**
     * Times are kept as text, and no format is checked.
     */
    private String creatTime;
    private String changeTime;

    public PdfBean() {
    }

    /**
     * Five of the arguments are Strings in a fixed order, so swapping two of them still compiles
     * and stores wrong values.
     */
    public PdfBean(String fileName, String fileOwner, String fileSize, String filePath,
            int fileState, String creatTime, String changeTime) {
        this.fileName = fileName;
        this.fileOwner = fileOwner;
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileState = fileState;
        this.creatTime = creatTime;
        this.changeTime = changeTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileOwner() {
        return fileOwner;
    }

    public void setFileOwner(String fileOwner) {
        this.fileOwner = fileOwner;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public String getCreatTime() {
        return creatTime;
    }

    public void setCreatTime(String creatTime) {
        this.creatTime = creatTime;
    }

    public String getChangeTime() {
        return changeTime;
    }

    public void setChangeTime(String changeTime) {
        this.changeTime = changeTime;
    }
}
