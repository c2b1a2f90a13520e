package cn.galroren.pkcs.p10.oid;

/**
 * Marks the classes that write or read the certificate extensions of a request:
 * CertificateExtentionGenerator and the readers.
 */
public interface CertificateExtention {
}
