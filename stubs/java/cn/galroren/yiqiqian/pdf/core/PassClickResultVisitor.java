// Stand-in for the PDF renderer's click-result visitor (MuPDF's native core is not served).
package cn.galroren.yiqiqian.pdf.core;

public interface PassClickResultVisitor {
    void visitText(PassClickResultText result);

    void visitChoice(PassClickResultChoice result);
}
