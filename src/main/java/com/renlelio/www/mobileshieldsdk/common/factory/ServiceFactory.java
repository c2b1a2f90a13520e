/*
 * Declares the two service getters; ServiceFactoryImpl answers each through that service's
 * getInstance, passing the Context it was created with.
 */
package com.renlelio.www.mobileshieldsdk.common.factory;

import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;

/**
 * The services behind the SDK's facades.
 */
public interface ServiceFactory {

    CertService getCertService();

    SecurityService getSecurityService();
}
