package com.renreria.ink.willformat.aspects;

/**
 * This enum contains all available font style specifications.
 *
 */
public enum FontStyle {

    /**
     * It specifies a normal face.
     */
    NORMAL("normal"),
    /**
     * It specifies a slanted face.
     */
    ITALIC("italic");

    private String style;

    FontStyle(String style){
        this.style = style;
    }

    public String getStyle(){
        return style;
    }

    /**
     * This method returns a font style enum according to the specified text
     *
     * @param style available style
     */
    public static FontStyle getFontStyle (String style){
        // The match is exact and case-sensitive. An unknown or null value returns null rather than
        // getDefault().
        for(FontStyle f : FontStyle.values()){
            if(f.getStyle().equals(style)){
                return f;
            }
        }
        return null;
    }

    public static FontStyle getDefault() {
        return NORMAL;
    }
}
