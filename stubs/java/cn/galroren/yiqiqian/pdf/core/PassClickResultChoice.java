// Stand-in for the PDF renderer's click result (MuPDF's native core is not served): a tap on a
// combo box or list field, with its options and the ones selected.
package cn.galroren.yiqiqian.pdf.core;

public class PassClickResultChoice extends PassClickResult {
    public final String[] options;
    public final String[] selected;

    public PassClickResultChoice(String[] options, String[] selected) {
        this.options = options;
        this.selected = selected;
    }

    @Override
    public void acceptVisitor(PassClickResultVisitor visitor) {
        visitor.visitChoice(this);
    }
}
