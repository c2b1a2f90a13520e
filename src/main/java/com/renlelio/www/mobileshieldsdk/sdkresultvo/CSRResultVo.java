package com.renlelio.www.mobileshieldsdk.sdkresultvo;

/**
 * Result of making a certificate request.
 */
public class CSRResultVo extends ResultVo {
}
