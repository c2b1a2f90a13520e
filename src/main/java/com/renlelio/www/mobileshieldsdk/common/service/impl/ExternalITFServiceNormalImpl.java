package com.renlelio.www.mobileshieldsdk.common.service.impl;

/**
 * Holds the listener type that ExternalITFService's calls report to. Nothing in the SDK obtains or
 * calls that interface, so it has no implementation here.
 */
public class ExternalITFServiceNormalImpl {

    /** Listener of an ExternalITFService call. */
    public interface NetResult {
    }
}
