/*
 * Checks GlobalValue: reuse of a stored clientId, the certificate-position fallback, the
 * remember-PIN rule and the rebuild of service addresses.
 */
package cn.org.bjca.sdk.core.inner.values;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;
import cn.org.bjca.sdk.core.values.DoctorUrl;
import cn.org.bjca.sdk.core.values.EnvType;

@RunWith(RobolectricTestRunner.class)
public class GlobalValueTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final GlobalValue global = GlobalValue.getInstance();

    @Test
    public void emptyClientIdReusesTheStoredOne() {
        global.initLocalData(context, "stored-client");
        global.initLocalData(context, "");
        // An empty clientId keeps "stored-client", both in GlobalValue and in the network headers.
        assertEquals("stored-client", global.getClientId());
        assertEquals("stored-client", NetHeaderManager.getStance().getClientId());
    }

    @Test
    public void outOfRangeCertPositionGivesDoctor() {
        assertEquals(CertEnvType.DOCTOR, global.initCertEnvType(-1));
        // Both -1 and one past the last index fall back to DOCTOR.
        assertEquals(CertEnvType.DOCTOR, global.initCertEnvType(CertEnvType.values().length));
    }

    @Test
    public void rememberPinOnlyWhenAllThreeHold() {
        global.setTipSavePin(true);
        global.setNeedSavePin(true);
        global.setUserPin("");
        // Remembering needs all three: the tip flag on, the save flag on and a non-empty PIN. ""
        // fails, "123456" passes, and turning either flag off fails again.
        assertFalse(global.shouldRememberPin());
        global.setUserPin("123456");
        assertTrue(global.shouldRememberPin());
        global.setNeedSavePin(false);
        assertFalse(global.shouldRememberPin());
        global.setNeedSavePin(true);
        global.setTipSavePin(false);
        assertFalse(global.shouldRememberPin());
    }

    @Test
    public void setEnvTypeRebuildsTheServiceUrls() {
        global.initLocalData(context, "client-a");
        global.setEnvUrl("http://127.0.0.1:1/");
        global.setEnvType(EnvType.PUBLIC);
        global.setEnvUrl("http://127.0.0.1:2/");
        // setEnvUrl alone leaves the cached address on port 1; only the next setEnvType rebuilds
        // it with port 2.
        assertTrue(DoctorUrl.getInstance(context).getPinResetUrl().startsWith("http://127.0.0.1:1/"));
        global.setEnvType(EnvType.PUBLIC);
        assertTrue(DoctorUrl.getInstance(context).getPinResetUrl().startsWith("http://127.0.0.1:2/"));
    }
}
