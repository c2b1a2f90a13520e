// Stand-in for the PDF renderer's click result (MuPDF's native core is not served): a tap on a
// combo box or list field, with its options.
package cn.galroren.yiqiqian.pdf.core;

public class PassClickResultChoice extends PassClickResult {
    public final String[] options;

    public PassClickResultChoice(String[] options) {
        this.options = options;
    }

    @Override
    public void acceptVisitor(PassClickResultVisitor visitor) {
        visitor.visitChoice(this);
    }
}
