package com.renreria.ink.willformat.aspects;

/**
 * This enum contains all available text decoration specifications.
 *
 */
public enum TextDecoration {

    /**
     * It specifies a text without any decoration .
     *
     */
    NONE("none"),
    /**
     * It specifies a text with an underline.
     */
    UNDERLINE("underline");

    private String decoration;

    TextDecoration(String decoration){
        this.decoration = decoration;
    }

    public String getTextDecoration(){
        return decoration;
    }

    /**
     * This method returns a text decoration enum according to the specified decoration
     *
     * @param decoration the wanted decoration
     */
    public static TextDecoration getTextDecoration (String decoration){
        // The match is exact and case-sensitive, so "Underline" returns null. A null value also
        // returns null rather than getDefault().
        for(TextDecoration f : TextDecoration.values()){
            if(f.getTextDecoration().equals(decoration)){
                return f;
            }
        }
        return null;
    }

    public static TextDecoration getDefault() {
        return NONE;
    }
}
