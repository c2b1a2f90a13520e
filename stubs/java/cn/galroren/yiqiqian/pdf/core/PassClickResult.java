// Stand-in for the PDF renderer's click result (MuPDF's native core is not served): what a tap on
// a page hit. The plain result is a tap on no text or choice widget.
package cn.galroren.yiqiqian.pdf.core;

public class PassClickResult {
    public void acceptVisitor(PassClickResultVisitor visitor) {
    }
}
