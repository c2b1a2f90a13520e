package com.renlelio.www.mobileshieldsdk.common.factory.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renlelio.www.mobileshieldsdk.common.factory.ServiceFactory;
import com.renlelio.www.mobileshieldsdk.common.service.SecuritySDKService;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceeTestImpl;
import com.renlelio.www.mobileshieldsdk.constant.Constants;
import com.renlelio.www.mobileshieldsdk.constant.Variables;
import com.renlelio.www.mobileshieldsdk.service.CertService;
import com.renlelio.www.mobileshieldsdk.service.SecurityService;
import com.renlelio.www.mobileshieldsdk.service.impl.CertServiceImpl;
import com.renlelio.www.mobileshieldsdk.service.impl.SecurityServiceImpl;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Hands out the services over the SDK service, which it initialises with the SDK's settings
 * (Variables) before the first job.
 */
public class ServiceFactoryImpl implements ServiceFactory {

    /** True once initSDK has answered 0. */
    private static boolean sdkReady = false;
    /** The callback jobs run here, one after another, off the caller's thread. */
    private static final ExecutorService JOBS = Executors.newSingleThreadExecutor();

    private final Context context;

    private ServiceFactoryImpl(Context context) {
        this.context = context;
    }

    public static ServiceFactory getInstance(Context cx) {
        return new ServiceFactoryImpl(cx);
    }

    /** The SDK's own sample service in sample mode, else the one over the secure credential core. */
    public static SecuritySDKService getSDKService(Context cx) {
        return Constants.SDK_IS_SAMPLE_MODE ? SecuritySDKServiceeTestImpl.getIntence(cx)
                : SecuritySDKServiceNormalImpl.getIntence(cx);
    }

    /** Runs initSDK with the SDK's settings until it has answered 0; its result code (0 once done). */
    public static int initSDK(Context cx) {
        if (sdkReady) {
            return 0;
        }
        int code = getSDKService(cx).initSDK(Variables.appId, Variables.sim, Variables.serviceUrl,
                Integer.parseInt(Variables.serviceTime)).getResultCode();
        sdkReady = code == 0;
        return code;
    }

    /** Runs job off the caller's thread and hands its result to callBack on the main thread. */
    public static <T> void async(final Callable<T> job, final Consumer<T> callBack) {
        JOBS.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final T result = job.call();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.accept(result);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.accept(null);
                        }
                    });
                }
            }
        });
    }

    @Override
    public CertService getCertService() {
        return CertServiceImpl.getInstance(context);
    }

    @Override
    public SecurityService getSecurityService() {
        return SecurityServiceImpl.getInstance(context);
    }
}
