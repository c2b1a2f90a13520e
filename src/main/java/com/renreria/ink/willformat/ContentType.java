package com.renreria.ink.willformat;

/**
 * This enum specifies all supported part content types in a WILL file.
 */
public enum ContentType {

	/**
	 * Content type of image parts which contain PNG data.
	 */
	IMAGE_PNG("image/png", new String[] { "png" }),

	/**
	 * Content type of image parts which contain JPEG data.
	 */
	IMAGE_JPEG("image/jpeg", new String[] { "jpeg", "jpg" }),

	/**
	 * Content type of protobuf paths parts.
	 */
	WILL_PATHS("application/vnd.willfileformat.path+protobuf", new String[] { "protobuf" }),

	/**
	 * Content type of protobuf paints parts.
	 */
	WILL_PAINTS("application/vnd.willfileformat.paint+protobuf", Format.PAINTS_FILEPATH),

	/**
	 * Content type of core properties part.
	 */
	CORE_PROPERTIES("application/vnd.openxmlformats-package.core-properties+xml", Format.CORE_PROPERTIES_FILEPATH),

	/**
	 * Content type of extended properties part.
	 */
	EXTENDED_PROPERTIES("application/vnd.willfileformat.extended-properties+xml", Format.EXTENDED_PROPERTIES_FILEPATH),
	
	/**
	 * Content type of Scalable Vector Graphics (SVG) parts.
	 */
	SECTION("image/svg+xml", new String[] { "svg" });

	private String contentType;
	private String[] extension;
	private String filenameOverride;

	/**
	 * Each constructor sets exactly one of extension and filenameOverride and leaves the other
	 * null.
	 */
	ContentType(String contentType, String[] extensions) {
		this.contentType = contentType;
		this.extension = extensions;
		this.filenameOverride = null;
	}

	ContentType(String contentType, String fileName) {
		this.contentType = contentType;
		this.extension = null;
		this.filenameOverride = fileName;
	}

	/**
	 * Returns the content type of the part as string.
	 * 
	 * @return the content type string
	 */
	public String getContentType() {
		return contentType;
	}

	public String getFilenameOverride() {
		return filenameOverride;
	}

	/**
	 * Returns the extension that is associated with this content type. A content type can have multiple extensions. The
	 * method will return always the first one (extension[0]), or null if there is none.
	 * 
	 * @return the first extension or null
	 */
	public String getExtension() {
		// Constants built from a file name have no extensions, so this returns null for them.
		return this.extension == null ? null : this.extension[0];
	}

	/**
	 * Returns all extensions are associated with this content type or null if this content type has no associated
	 * extension.
	 * 
	 * @return the extensions or null
	 */
	public String[] getExtensions() {
		return extension;
	}

	/**
	 * Returns the content type of a part by a given file name. Content types with a file name override are matched
	 * by the end of the file name first, then the others by the file extension. Null is returned if nothing matches.
	 * 
	 * @param filename the file name of the part
	 * @return the matching content type or null
	 */
	public static ContentType getContentTypeByFileName(String filename) {
		String extension = getExtensionFromFilename(filename);
		for (ContentType name : ContentType.values()) {
			// Override types are tried first and matched by a case-sensitive suffix of the file
			// name. Their override is never null, because their extensions are null. Among all
			// types, the first match in declaration order wins.
			if (name.getExtensions() == null && filename.endsWith(name.getFilenameOverride())) {
				return name;
			}
		}
		for (ContentType name : ContentType.values()) {
			if (name.getExtensions() != null) {
				for (String extensionMatch : name.getExtensions()) {
					// Extensions compare case-insensitively, so "photo.JPG" gives IMAGE_JPEG.
					if (extension.equalsIgnoreCase(extensionMatch)) {
						return name;
					}
				}
			}
		}
		return null;
	}

	private static String getExtensionFromFilename(String fileName) {
		String extension = "";
		int i = fileName.lastIndexOf('.');
		// A name without a dot, or with its only dot at index 0 such as ".png", gives an empty
		// extension that matches no type.
		if (i > 0) {
			extension = fileName.substring(i + 1);
		}
		return extension;
	}

}
