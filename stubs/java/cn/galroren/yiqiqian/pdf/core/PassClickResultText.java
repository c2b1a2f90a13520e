// Stand-in for the PDF renderer's click result (MuPDF's native core is not served): a tap on a
// text field, with the field's current text.
package cn.galroren.yiqiqian.pdf.core;

public class PassClickResultText extends PassClickResult {
    public final String text;

    public PassClickResultText(String text) {
        this.text = text;
    }

    @Override
    public void acceptVisitor(PassClickResultVisitor visitor) {
        visitor.visitText(this);
    }
}
