package com.renlelio.www.mobileshieldsdk.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import com.renlelio.www.mobileshieldsdk.R;
import com.renlelio.www.mobileshieldsdk.common.factory.impl.ServiceFactoryImpl;
import com.renlelio.www.mobileshieldsdk.common.service.impl.SecuritySDKServiceNormalImpl;
import com.renlelio.www.mobileshieldsdk.constant.Variables;

import java.lang.reflect.Field;

import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.pkcs.PKCS10CertificationRequest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The SDK's demo activity: its button makes an enterprise certificate request through ShieldSDK on
 * the software core and shows the result. initSDK stops at the app check (the core knows no
 * approved app certificate), so the request is refused until the test steps behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void csrButtonShowsTheCompanyRequest() throws Exception {
        Variables.appId = "SHIELDDEMOAPP0000001";
        Variables.pin = "12345678";
        setStatic(SecuritySDKServiceNormalImpl.class, "sdk", null);
        setStatic(SecuritySDKServiceNormalImpl.class, "hasInit", false);
        setStatic(ServiceFactoryImpl.class, "sdkReady", false);
        MainActivity demo = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView code = demo.findViewById(R.id.e1);

        demo.findViewById(R.id.csr_bun).performClick();
        awaitText(code);
        assertEquals("-23", code.getText().toString());

        setStatic(SecuritySDKServiceNormalImpl.class, "hasInit", true);
        setStatic(ServiceFactoryImpl.class, "sdkReady", true);
        code.setText("");
        demo.findViewById(R.id.csr_bun).performClick();
        awaitText(code);
        assertEquals("0", code.getText().toString());
        String csr = ((TextView) demo.findViewById(R.id.e2)).getText().toString();
        PKCS10CertificationRequest request = new PKCS10CertificationRequest(Base64.decode(csr, Base64.NO_WRAP));
        assertEquals("企业名称", request.getSubject().getRDNs(BCStyle.CN)[0].getFirst().getValue().toString());
        assertEquals("三证合一社会信用代码", request.getSubject().getRDNs(BCStyle.OU)[0].getFirst().getValue().toString());
    }

    /** Runs the main looper until the callback has filled the field. */
    private static void awaitText(TextView view) throws InterruptedException {
        for (int i = 0; i < 500 && view.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
