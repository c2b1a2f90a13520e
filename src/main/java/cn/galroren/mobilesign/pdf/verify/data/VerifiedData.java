/*
 * Holds the outcome of verifying the signatures in a document: document-level counts and a status,
 * plus one EachVerifierResult per signature and, optionally, a OneTimeInfo attached to it. All
 * three classes are mutable holders that a verifier fills in. It can use chainable setters that
 * return the same instance or plain JavaBean setters, since both write the same fields. Apart from
 * field initialisers, checkValidSign is the only logic: it combines flags already stored on a
 * result into one pass/fail answer.
 */
package cn.galroren.mobilesign.pdf.verify.data;

import cn.galroren.mobilesign.pdf.sign.data.certext.Photo;
import cn.galroren.mobilesign.pdf.sign.data.certext.Seal;
import cn.galroren.mobilesign.pdf.sign.data.certext.Viedo;
import cn.galroren.pkcs.p10.extention.extend.DocHashData;
import cn.galroren.pkcs.p10.extention.extend.HandWriteCryptoData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class VerifiedData {
	/**
	 * A fresh random UUID string is generated for every instance, including ones built with the
	 * full constructor, where it is then overwritten by the supplied id.
	 */
	private String id = UUID.randomUUID().toString();
	/**
	 * Starts at 1 and is only changed by status(int) or setStatus. No method here derives it from
	 * the per-signature results.
	 */
	private int status = 1;
	/**
	 * None of the counters are computed or cross-checked in this class, for example against
	 * verifySignedDetails.size(). Callers must set each one themselves and keep them consistent.
	 */
	private int totalSignFields = 0;
	private int blankSignFields = 0;
	private int signedFields = 0;
	private int validSignedFields = 0;

	/**
	 * Starts as an empty ArrayList so a default-constructed instance can be appended to without a
	 * null check. Both the full constructor and the setters can replace it with any list,
	 * including null.
	 */
	private List<EachVerifierResult> verifySignedDetails = new ArrayList<EachVerifierResult>();

	public VerifiedData() {
	}

	/**
	 * Takes an ArrayList rather than a List, so callers holding another List type must use
	 * verifySignedDetails(List) or the setter instead.
	 */
	public VerifiedData(String id, int status, int totalSignFields, int blankSignFields, int signedFields,
			int validSignedFields, ArrayList<EachVerifierResult> verifySignedDetails) {
		// Field initialisers run before this body whichever constructor is used. The delegation
		// therefore changes nothing, and every assignment below replaces a default.
		this();
		this.id = id;
		this.status = status;
		this.totalSignFields = totalSignFields;
		this.blankSignFields = blankSignFields;
		this.signedFields = signedFields;
		this.validSignedFields = validSignedFields;
		// Stores the caller's list reference directly. Later changes to that list by the caller
		// show up in this object, and the reverse is also true.
		this.verifySignedDetails = verifySignedDetails;
	}

	/**
	 * Each chainable setter assigns one field and returns this. A result can then be built in one
	 * expression, e.g. new VerifiedData().totalSignFields(3).signedFields(2).validSignedFields(1).
	 */
	public VerifiedData totalSignFields(int totalSignFields) {
		this.totalSignFields = totalSignFields;
		return this;
	}

	public VerifiedData signedFields(int signedFields) {
		this.signedFields = signedFields;
		return this;
	}

	public VerifiedData blankSignFields(int blankSignFields) {
		this.blankSignFields = blankSignFields;
		return this;
	}

	public VerifiedData validSignedFields(int validSignedFields) {
		this.validSignedFields = validSignedFields;
		return this;
	}

	/**
	 * Replaces the list reference rather than adding to it, so results collected in the previous
	 * list are no longer reachable through this object.
	 */
	public VerifiedData verifySignedDetails(List<EachVerifierResult> verifySignedDetails) {
		this.verifySignedDetails = verifySignedDetails;
		return this;
	}

	public VerifiedData status(int status) {
		this.status = status;
		return this;
	}

	public VerifiedData id(String id) {
		this.id = id;
		return this;
	}

	public final String getId() {
		return id;
	}

	public final void setId(String id) {
		this.id = id;
	}

	public final int getStatus() {
		return status;
	}

	public final void setStatus(int status) {
		this.status = status;
	}

	public final int getTotalSignFields() {
		return totalSignFields;
	}

	public final void setTotalSignFields(int totalSignFields) {
		this.totalSignFields = totalSignFields;
	}

	public final int getBlankSignFields() {
		return blankSignFields;
	}

	public final void setBlankSignFields(int blankSignFields) {
		this.blankSignFields = blankSignFields;
	}

	public final int getSignedFields() {
		return signedFields;
	}

	public final void setSignedFields(int signedFields) {
		this.signedFields = signedFields;
	}

	public final int getValidSignedFields() {
		return validSignedFields;
	}

	public final void setValidSignedFields(int validSignedFields) {
		this.validSignedFields = validSignedFields;
	}

	/**
	 * Returns the internal list itself, not a copy, so adding a result through the returned list
	 * changes this object's details.
	 */
	public List<EachVerifierResult> getVerifySignedDetails() {
		return verifySignedDetails;
	}

	public void setVerifySignedDetails(List<EachVerifierResult> verifySignedDetails) {
		this.verifySignedDetails = verifySignedDetails;
	}

	/**
	 * 以下是每个签名的验证结果
	 */
	public static class EachVerifierResult {
		private String signFieldName;
		private String signerName;
		private String signReason;
		private String signLocation;
		private String signContact;
		/**
		 * Page and the four corner coordinates default to -1 and stay there until set, for example
		 * for a signature whose placement was never recorded.
		 */
		private int page = -1;
		/**
		 * Defaults to 1, so an unset scale leaves coordinates unscaled if a caller multiplies by
		 * it.
		 */
		private float scale = 1f;
		/**
		 * ul and lr are kept as separate floats with no check that the upper-left and lower-right
		 * corners form a valid rectangle.
		 */
		private float ulX = -1;
		private float ulY = -1;
		private float lrX = -1;
		private float lrY = -1;
		/**
		 * 整个文档被签了几次（简单思考应该也是几个签名）
		 */
		private int totalSignRevisions;
		/**
		 * Has no default and so starts at 0, like the other int counters below. Nothing here
		 * checks that it stays within totalSignRevisions.
		 */
		private int currentSignRevision;
		/**
		 * 该签名域是否覆盖了整个文档
		 */
		private boolean signCoveredWholeDoc;
		/**
		 * 该签名域是否可见
		 */
		private boolean visibleSign;
		/**
		 * 签名后的文档在签名后是否被修改过
		 */
		private boolean modified;
		// 该签名域的签名时间
		private Date signDate;
		/**
		 * This flag and certInvalid are the certificate checks read by checkValidSign. The String
		 * fields next to them carry free-text detail that checkValidSign does not consult.
		 */
		private boolean certAgainstRootValid;
		private String certAgainstRootResult;
		private String certSubject;
		private String certIssuer;
		private Date certStartDate;
		private Date certEndDate;
		private int certsChainLen;
		private int certInvalidAt;
		private boolean certInvalid;
		private String certInvalidResult;
		/**
		 * tsaValid, tsaServer and tsaDate have only plain setters and no chainable ones. They are
		 * not read by checkValidSign, which judges the timestamp from tsaResult alone.
		 */
		private boolean tsaValid;
		private String tsaServer;
		private Date tsaDate;
		private String tsaResult;

		/**
		 * Revocation results are stored as text only and do not take part in checkValidSign.
		 */
		private String ocspResult;
		private String crlResult;

		/**
		 * Null unless setOneTimeInfo is called. Callers must check for null before reading its
		 * flags.
		 */
		private OneTimeInfo oneTimeInfo;

		// 未被修改、证书链有效、证书未失效，且有时间戳时时间戳验证通过
		public boolean checkValidSign() {
			// Because all three are plain booleans defaulting to false, a freshly built result
			// fails here until certAgainstRootValid(true) is set. modified and certInvalid already
			// default to the passing value.
			boolean credential1 = !modified && certAgainstRootValid && !certInvalid;
			
			// Starts as passing, so a signature with no timestamp result is not penalised.
			boolean credential2 = true;
			// Only a non-null tsaResult is inspected. Null means no timestamp was checked, while
			// an empty string fails because it does not contain the marker.
			if (tsaResult != null) {
				// Case-sensitive substring search anywhere in the text. "a;verifyTimeStamp:true;b"
				// gives indexOf 2, which passes, while "verifyTimeStamp:false" gives -1, which
				// fails, as does "VerifyTimeStamp:true".
				credential2 = tsaResult.indexOf("verifyTimeStamp:true") >= 0;
			}
			
			boolean credential3 = true;
			
			boolean credential4 = true;
			
			// Returns false if any check fails and true only when all pass. For example,
			// modified=false, certAgainstRootValid=true, certInvalid=false and tsaResult=null give
			// true, while the same values with modified=true give false.
			if (!credential1 || !credential2 || !credential3 || !credential4) {
				return false;
			}

			return true;
		}
		
		/**
		 * Like the outer class, each chainable setter writes one field and returns this. The
		 * matching setX methods write the same field, so mixing the two styles on one instance is
		 * fine.
		 */
		public EachVerifierResult signFieldName(String signFieldName) {
			this.signFieldName = signFieldName;
			return this;
		}

		public EachVerifierResult signerName(String signerName) {
			this.signerName = signerName;
			return this;
		}

		public EachVerifierResult signReason(String signReason) {
			this.signReason = signReason;
			return this;
		}

		public EachVerifierResult signLocation(String signLocation) {
			this.signLocation = signLocation;
			return this;
		}

		public EachVerifierResult signContact(String signContact) {
			this.signContact = signContact;
			return this;
		}

		public EachVerifierResult page(int page) {
			this.page = page;
			return this;
		}

		/**
		 * The chainable setter names here match the fields, so visibleSign(true) and
		 * setVisibleSign(true) have the same effect.
		 */
		public EachVerifierResult visibleSign(boolean visibleSign) {
			this.visibleSign = visibleSign;
			return this;
		}

		public EachVerifierResult scale(float scale) {
			this.scale = scale;
			return this;
		}

		public EachVerifierResult ulX(float ulX) {
			this.ulX = ulX;
			return this;
		}

		public EachVerifierResult ulY(float ulY) {
			this.ulY = ulY;
			return this;
		}

		public EachVerifierResult lrX(float lrX) {
			this.lrX = lrX;
			return this;
		}

		public EachVerifierResult lrY(float lrY) {
			this.lrY = lrY;
			return this;
		}

		public EachVerifierResult totalSignRevisions(int totalSignRevisions) {
			this.totalSignRevisions = totalSignRevisions;
			return this;
		}

		public EachVerifierResult currentSignRevision(int currentSignRevision) {
			this.currentSignRevision = currentSignRevision;
			return this;
		}

		public EachVerifierResult signCoveredWholeDoc(boolean signCoveredWholeDoc) {
			this.signCoveredWholeDoc = signCoveredWholeDoc;
			return this;
		}

		public EachVerifierResult modified(boolean modified) {
			this.modified = modified;
			return this;
		}

		public EachVerifierResult signDate(Date signDate) {
			this.signDate = signDate;
			return this;
		}

		/**
		 * Setting this to true is required for checkValidSign to pass. No other member sets it
		 * from certAgainstRootResult or any other field.
		 */
		public EachVerifierResult certAgainstRootValid(boolean certAgainstRootValid) {
			this.certAgainstRootValid = certAgainstRootValid;
			return this;
		}

		public EachVerifierResult certAgainstRootResult(String certAgainstRootResult) {
			this.certAgainstRootResult = certAgainstRootResult;
			return this;
		}

		public EachVerifierResult certSubject(String certSubject) {
			this.certSubject = certSubject;
			return this;
		}

		public EachVerifierResult certIssuer(String certIssuer) {
			this.certIssuer = certIssuer;
			return this;
		}

		public EachVerifierResult certStartDate(Date certStartDate) {
			this.certStartDate = certStartDate;
			return this;
		}

		public EachVerifierResult certEndDate(Date certEndDate) {
			this.certEndDate = certEndDate;
			return this;
		}

		public EachVerifierResult certsChainLen(int certsChainLen) {
			this.certsChainLen = certsChainLen;
			return this;
		}

		public EachVerifierResult certInvalidAt(int certInvalidAt) {
			this.certInvalidAt = certInvalidAt;
			return this;
		}

		/**
		 * Passing true makes checkValidSign return false regardless of the other fields.
		 */
		public EachVerifierResult certInvalid(boolean certInvalid) {
			this.certInvalid = certInvalid;
			return this;
		}

		public EachVerifierResult certInvalidResult(String certInvalidResult) {
			this.certInvalidResult = certInvalidResult;
			return this;
		}

		/**
		 * The value stored here is the only timestamp input checkValidSign reads. A verifier that
		 * writes its outcome as text without the "verifyTimeStamp:true" marker will make the
		 * signature fail.
		 */
		public EachVerifierResult tsaResult(String tsaResult) {
			this.tsaResult = tsaResult;
			return this;
		}

		public EachVerifierResult ocspResult(String ocspResult) {
			this.ocspResult = ocspResult;
			return this;
		}

		public EachVerifierResult crlResult(String crlResult) {
			this.crlResult = crlResult;
			return this;
		}

		/**
		 * Unlike most accessors in this class, getScale and the boolean and tsa accessors below
		 * are not final and can be overridden in a subclass.
		 */
		public float getScale() {
			return scale;
		}

		public void setScale(float scale) {
			this.scale = scale;
		}

		public final String getSignFieldName() {
			return signFieldName;
		}

		public final void setSignFieldName(String signFieldName) {
			this.signFieldName = signFieldName;
		}

		public final String getSignerName() {
			return signerName;
		}

		public final void setSignerName(String signerName) {
			this.signerName = signerName;
		}

		public final String getSignReason() {
			return signReason;
		}

		public final void setSignReason(String signReason) {
			this.signReason = signReason;
		}

		public final String getSignLocation() {
			return signLocation;
		}

		public final void setSignLocation(String signLocation) {
			this.signLocation = signLocation;
		}

		public final String getSignContact() {
			return signContact;
		}

		public final void setSignContact(String signContact) {
			this.signContact = signContact;
		}

		public final int getPage() {
			return page;
		}

		public final void setPage(int page) {
			this.page = page;
		}

		public final float getUlX() {
			return ulX;
		}

		public final void setUlX(float ulX) {
			this.ulX = ulX;
		}

		public final float getUlY() {
			return ulY;
		}

		public final void setUlY(float ulY) {
			this.ulY = ulY;
		}

		public final float getLrX() {
			return lrX;
		}

		public final void setLrX(float lrX) {
			this.lrX = lrX;
		}

		public final float getLrY() {
			return lrY;
		}

		public final void setLrY(float lrY) {
			this.lrY = lrY;
		}

		public final int getTotalSignRevisions() {
			return totalSignRevisions;
		}

		public final void setTotalSignRevisions(int totalSignRevisions) {
			this.totalSignRevisions = totalSignRevisions;
		}

		public final int getCurrentSignRevision() {
			return currentSignRevision;
		}

		public final void setCurrentSignRevision(int currentSignRevision) {
			this.currentSignRevision = currentSignRevision;
		}

		public final Date getSignDate() {
			return signDate;
		}

		public final void setSignDate(Date signDate) {
			this.signDate = signDate;
		}

		public final String getCertAgainstRootResult() {
			return certAgainstRootResult;
		}

		public final void setCertAgainstRootResult(String certAgainstRootResult) {
			this.certAgainstRootResult = certAgainstRootResult;
		}

		public final String getCertSubject() {
			return certSubject;
		}

		public final void setCertSubject(String certSubject) {
			this.certSubject = certSubject;
		}

		public final String getCertIssuer() {
			return certIssuer;
		}

		public final void setCertIssuer(String certIssuer) {
			this.certIssuer = certIssuer;
		}

		public final Date getCertStartDate() {
			return certStartDate;
		}

		public final void setCertStartDate(Date certStartDate) {
			this.certStartDate = certStartDate;
		}

		public final Date getCertEndDate() {
			return certEndDate;
		}

		public final void setCertEndDate(Date certEndDate) {
			this.certEndDate = certEndDate;
		}

		public final int getCertsChainLen() {
			return certsChainLen;
		}

		public final void setCertsChainLen(int certsChainLen) {
			this.certsChainLen = certsChainLen;
		}

		public final int getCertInvalidAt() {
			return certInvalidAt;
		}

		public final void setCertInvalidAt(int certInvalidAt) {
			this.certInvalidAt = certInvalidAt;
		}

		public final String getCertInvalidResult() {
			return certInvalidResult;
		}

		public final void setCertInvalidResult(String certInvalidResult) {
			this.certInvalidResult = certInvalidResult;
		}

		public final String getTsaResult() {
			return tsaResult;
		}

		public final void setTsaResult(String tsaResult) {
			this.tsaResult = tsaResult;
		}

		public final String getOcspResult() {
			return ocspResult;
		}

		public final void setOcspResult(String ocspResult) {
			this.ocspResult = ocspResult;
		}

		public final String getCrlResult() {
			return crlResult;
		}

		public final void setCrlResult(String crlResult) {
			this.crlResult = crlResult;
		}

		public boolean isVisibleSign() {
			return visibleSign;
		}

		public void setVisibleSign(boolean visibleSign) {
			this.visibleSign = visibleSign;
		}

		public boolean isSignCoveredWholeDoc() {
			return signCoveredWholeDoc;
		}

		public Date getTsaDate() {
			return tsaDate;
		}

		public void setTsaDate(Date tsaDate) {
			this.tsaDate = tsaDate;
		}

		public boolean isTsaValid() {
			return tsaValid;
		}

		public void setTsaValid(boolean tsaValid) {
			this.tsaValid = tsaValid;
		}

		public String getTsaServer() {
			return tsaServer;
		}

		public void setTsaServer(String tsaServer) {
			this.tsaServer = tsaServer;
		}

		public void setSignCoveredWholeDoc(boolean signCoveredWholeDoc) {
			this.signCoveredWholeDoc = signCoveredWholeDoc;
		}

		public boolean isModified() {
			return modified;
		}

		public void setModified(boolean modified) {
			this.modified = modified;
		}

		public boolean isCertAgainstRootValid() {
			return certAgainstRootValid;
		}

		public void setCertAgainstRootValid(boolean certAgainstRootValid) {
			this.certAgainstRootValid = certAgainstRootValid;
		}

		public boolean isCertInvalid() {
			return certInvalid;
		}

		public void setCertInvalid(boolean certInvalid) {
			this.certInvalid = certInvalid;
		}

		public OneTimeInfo getOneTimeInfo() {
			return oneTimeInfo;
		}

		/**
		 * Unlike the other plain setters in this class it returns this, so it can end a chain of
		 * fluent calls.
		 */
		public EachVerifierResult setOneTimeInfo(OneTimeInfo oneTimeInfo) {
			this.oneTimeInfo = oneTimeInfo;
			return this;
		}

	}

	/**
	 * 一次性签名的校验信息
	 */
	public static class OneTimeInfo {
		/**
		 * Boolean fields start as false, so any check not explicitly set reads as failed.
		 */
		private boolean isSignPhotoValid;
		private boolean isSignDocValid;
		private boolean isHandWriteValid;

		/**
		 * The hash data, handwriting data, photo and video lists, and seal hold references exactly
		 * as given and are null until set.
		 */
		private DocHashData docHashData;
		private HandWriteCryptoData handWriteData;
		private List<Photo> signPhotos;
		private boolean isSignVeidoValid;
		private List<Viedo> signViedos;
		private Seal seal;

		public boolean isSignPhotoValid() {
			return isSignPhotoValid;
		}

		/**
		 * Every setter in this class returns this, so a OneTimeInfo can be built in one chain and
		 * passed straight to setOneTimeInfo.
		 */
		public OneTimeInfo setSignPhotoValid(boolean isSignPhotoValid) {
			this.isSignPhotoValid = isSignPhotoValid;
			return this;
		}

		public boolean isSignDocValid() {
			return isSignDocValid;
		}

		public OneTimeInfo setSignDocValid(boolean isSignDocValid) {
			this.isSignDocValid = isSignDocValid;
			return this;
		}

		public boolean isHandWriteValid() {
			return isHandWriteValid;
		}

		public OneTimeInfo setHandWriteValid(boolean isHandWriteValid) {
			this.isHandWriteValid = isHandWriteValid;
			return this;
		}

		public DocHashData getDocHashData() {
			return docHashData;
		}

		public OneTimeInfo setDocHashData(DocHashData docHashData) {
			this.docHashData = docHashData;
			return this;
		}

		public HandWriteCryptoData getHandWriteData() {
			return handWriteData;
		}

		public OneTimeInfo setHandWriteData(HandWriteCryptoData handWriteData) {
			this.handWriteData = handWriteData;
			return this;
		}

		public List<Photo> getSignPhotos() {
			return signPhotos;
		}

		/**
		 * Stores the given list reference as is, so null and empty lists are both kept as given.
		 */
		public OneTimeInfo setSignPhotos(List<Photo> signPhotos) {
			this.signPhotos = signPhotos;
			return this;
		}

		public boolean isSignVeidoValid() {
			return isSignVeidoValid;
		}

		/**
		 * Independent of the photo, document and handwriting flags. Nothing here combines them
		 * into an overall result the way checkValidSign does for EachVerifierResult.
		 */
		public OneTimeInfo setSignVeidoValid(boolean isSignVeidoValid) {
			this.isSignVeidoValid = isSignVeidoValid;
			return this;
		}

		public List<Viedo> getSignViedos() {
			return signViedos;
		}

		public OneTimeInfo setSignViedos(List<Viedo> signViedos) {
			this.signViedos = signViedos;
			return this;
		}

		public Seal getSeal() {
			return seal;
		}

		/**
		 * Stores the reference as given. Passing null clears a previously set seal.
		 */
		public OneTimeInfo setSeal(Seal seal) {
			this.seal = seal;
			return this;
		}

	}
}
