package com.renreria.ink.willformat.aspects;

/**
 * This enum contains all available font weight specifications.
 *
 */
public enum FontWeight {

    /**
     * It specifies a normal weight face.
     *
     */
    NORMAL("normal"),
    /**
     * It specifies a bold weight face.
     */
    BOLD("bold");

    private String weight;

    FontWeight(String style){
        this.weight = style;
    }

    public String getWeight(){
        return weight;
    }

    /**
     * This method returns a font weight enum according to the specified weight
     * @param weight the font weight
     */
    public static FontWeight getFontWeight (String weight){
        // The match is exact and case-sensitive. An unknown or null weight returns null rather
        // than getDefault().
        for(FontWeight f : FontWeight.values()){
            if(f.getWeight().equals(weight)){
                return f;
            }
        }
        return null;
    }

    public static FontWeight getDefault() {
        return NORMAL;
    }
}
