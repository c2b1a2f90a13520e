/*
 * Marker interface that declares no methods for implementers to provide.
 */
package cn.galroren.mobilesign.pdf.verify;

public interface SpecilVerifier {
}
