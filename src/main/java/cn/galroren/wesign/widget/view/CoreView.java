package cn.galroren.wesign.widget.view;

/**
 * The centre of one corner handle of the crop view, in the view's pixels.
 */
public class CoreView {

    private int getX;
    private int getY;

    public int getGetX() {
        return getX;
    }

    public void setGetX(int getX) {
        this.getX = getX;
    }

    public int getGetY() {
        return getY;
    }

    public void setGetY(int getY) {
        this.getY = getY;
    }
}
