/*
 * Checks the common request headers: the device fields from Android settings and Build, the
 * clientId, and a sign that is the lowercase hex MD5 of "timeStamp=" plus the header's own
 * timeStamp plus a fixed suffix.
 */
package cn.org.bjca.sdk.core.utils.network;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NetHeaderManagerTest {

    @Test
    public void headersCarryDeviceFieldsAndTheTimeStampSign() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Robolectric lets the test set ANDROID_ID, so deviceId has a known value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-7");
        NetHeaderManager.getStance().initHeaderCommon(context, "client-a");
        // An empty clientId is expected not to replace client-a.
        NetHeaderManager.getStance().setClientId("");
        Map<String, String> headers = NetHeaderManager.getStance().getNetHeaderMap();
        // HexFormat gives lowercase hex, the same form that DeviceUtil.getMd5Value produces.
        String expected = HexFormat.of().formatHex(MessageDigest.getInstance("MD5")
                .digest(("timeStamp=" + headers.get("timeStamp") + "#YWQ!@#").getBytes(StandardCharsets.UTF_8)));
        assertEquals(expected, headers.get("sign"));
        assertEquals("client-a", headers.get("clientId"));
        assertEquals("device-7", headers.get("deviceId"));
        assertEquals(Build.MODEL, headers.get("phoneModel"));
        assertEquals(Build.BRAND, headers.get("phoneBrand"));
        assertEquals(Build.VERSION.RELEASE, headers.get("phoneVersion"));
    }
}
