/*
 * Base class for PDF signers that gathers revocation data, timestamp clients and a size estimate
 * for the signature. processCrl and processOcsp collect encoded CRLs and an OCSP response for a
 * certificate chain. The two getTSAClient overloads build a timestamp client, either from a URL
 * found in the chain or from given credentials after a test request. estimatedSignSize uses
 * processCrl to add actual CRL sizes to fixed allowances.
 */
package cn.galroren.mobilesign.pdf.sign;

import com.itextpdf.text.pdf.security.CertificateUtil;
import com.itextpdf.text.pdf.security.CrlClient;
import com.itextpdf.text.pdf.security.CrlClientOnline;
import com.itextpdf.text.pdf.security.OcspClient;
import com.itextpdf.text.pdf.security.TSAClient;
import com.itextpdf.text.pdf.security.TSAClientBouncyCastle;

import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class AbstractPdfSigner implements PdfSigner {
    /**
     * 获取证书下载地址中的CRL附件
     */
    public Collection<byte[]> processCrl(Certificate cert, Collection<CrlClient> crlList) {
        // A null client list gives null, and so does a list whose clients return no bytes, so
        // callers test for null rather than for empty.
        if (crlList != null) {
            List<byte[]> crlBytes = new ArrayList<byte[]>();
            for (CrlClient crlClient : crlList) {
                if (crlClient == null)
                    continue;
                // Each non-null client is asked for CRLs of this one certificate; the cast
                // requires X.509 certificates.
                Collection<byte[]> b = crlClient.getEncoded((X509Certificate) cert, null);
                if (b == null)
                    continue;
                crlBytes.addAll(b);
            }
            if (crlBytes.isEmpty())
                crlBytes = null;
            return crlBytes;
        } else {
            return null;
        }
    }

    /**
     * 获取签名证书的Ocsp
     */
    public byte[] processOcsp(Certificate[] chain, OcspClient ocspClient) {
        byte ocsp[] = null;
        // OCSP needs the signer certificate at chain[0] and its issuer at chain[1]; a chain
        // shorter than two, or no client, gives null.
        if (chain.length >= 2 && ocspClient != null) {
            ocsp = ocspClient.getEncoded((X509Certificate) chain[0], (X509Certificate) chain[1], null);
        }
        return ocsp;
    }

    public List<CrlClient> getOnlineCRL(Certificate[] certChain) {
        List<CrlClient> crlList = new ArrayList<CrlClient>();
        crlList.add(new CrlClientOnline(certChain));
        return crlList;
    }

    public TSAClient getTSAClient(Certificate[] certChain) {
        TSAClient tsaClient = null;
        // The first certificate in chain order that carries a TSA URL wins; if none does, null is
        // returned.
        for (Certificate cert : certChain) {
            String tsaUrl = CertificateUtil.getTSAURL((X509Certificate) cert);
            if (tsaUrl != null) {
                tsaClient = new TSAClientBouncyCastle(tsaUrl);
                break;
            }
        }
        return tsaClient;
    }

    /**
     * 测试TSAClient 连接状态
     */
    public TSAClient getTSAClient(String url, String username, String password) {
        TSAClient tsaClient;
        try {
            tsaClient = new TSAClientBouncyCastle(url, username, password);
            // A timestamp is requested over the digest of an all-zero buffer the size of the token
            // estimate, only to prove the server answers.
            byte[] imprint = tsaClient.getMessageDigest().digest(new byte[tsaClient.getTokenSizeEstimate()]);
            byte[] retTSASignedTS = tsaClient.getTimeStampToken(imprint);
            // An empty token or any exception means the server is not usable, so null is returned.
            if (retTSASignedTS == null || retTSASignedTS.length <= 0) {
                tsaClient = null;
            }
        } catch (Exception e) {
            tsaClient = null;
        }
        return tsaClient;
    }

    /**
     * @param certChain 证书链
     * @param crlList   CrlList
     * @param ocspClient OcspClient
     * @param tsaClient TsaClient 
     */
    public int estimatedSignSize(Certificate[] certChain, Collection<CrlClient> crlList, OcspClient ocspClient, TSAClient tsaClient) {
        int estimatedSize = 8092;
        Collection<byte[]> crlBytes = null;
        // Certificates are tried in order until one yields CRL bytes; only that certificate's CRLs
        // are counted.
        for (int i = 0; crlBytes == null && i < certChain.length; crlBytes = processCrl(certChain[i++], crlList)) {
        }

        if (crlBytes != null) {
            for (byte element[] : crlBytes) {
                // Each CRL adds its length plus 10; for example one 1000-byte CRL with OCSP and
                // TSA gives 8092 + 1010 + 4192 + 4192 = 17486.
                estimatedSize += element.length + 10;
            }
        }
        if (ocspClient != null) {
            estimatedSize += 4192;
        }
        if (tsaClient != null) {
            estimatedSize += 4192;
        }
        return estimatedSize;
    }
}
