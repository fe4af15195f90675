/*
 * Shows FingerprintDialog against Robolectric's fingerprint shadow and records which IFingerprint
 * methods it calls. show() builds a fresh dialog on each call and keeps it for view(). The
 * shadow's authenticationSucceeds throws IllegalStateException when no authentication is pending,
 * which the tests use to prove the dialog stopped listening.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.utils.ResUtil;

@RunWith(RobolectricTestRunner.class)
public class FingerprintDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();
    private final ShadowFingerprintManager sensor =
            Shadow.extract(activity.getSystemService(Context.FINGERPRINT_SERVICE));
    private FingerprintDialog dialog;

    private FingerprintDialog show() {
        dialog = new FingerprintDialog(activity, new IFingerprint() {
            public void success() { calls.add("success"); }
            public void failure(int code, String message) { calls.add("failure " + code + " " + message); }
            public void cancel() { calls.add("cancel"); }
            public void disable() { calls.add("disable"); }
        });
        dialog.show();
        return dialog;
    }

    private View view(String name) {
        return dialog.findViewById(ResUtil.getId(activity, name));
    }

    @Test
    public void matchCallsSuccessOnce() {
        show();
        sensor.authenticationSucceeds();
        // The second success finds nothing pending, so success is called only once.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        assertEquals(List.of("success"), calls);
    }

    @Test
    public void thirdRejectionFailsAndEarlierOnesOfferRetry() {
        show();
        sensor.authenticationFails();
        assertEquals(View.VISIBLE, view("ywx_id_fingerprint_btn_cancel_fingerprint").getVisibility());
        // After the first rejection the fallback button becomes visible and the title changes to
        // the expected retry text.
        assertEquals("\u518d\u8bd5\u4e00\u6b21", ((TextView) view("ywx_id_fingerprint_tv_title")).getText().toString());
        sensor.authenticationFails();
        assertEquals(List.of(), calls);
        sensor.authenticationFails();
        // Three rejections give one failure with code -1 and message "failure"; the first two
        // rejections call nothing.
        assertEquals(List.of("failure -1 failure"), calls);
    }

    @Test
    public void buttonsCallDisableAndCancelAlone() {
        // This button calls disable and nothing else.
        show().findViewById(ResUtil.getId(activity, "ywx_id_fingerprint_btn_cancel_fingerprint")).performClick();
        assertEquals(List.of("disable"), calls);
        calls.clear();
        show();
        view("ywx_id_fingerprint_btn_cancel").performClick();
        // Cancel calls cancel alone and leaves no authentication pending.
        assertThrows(IllegalStateException.class, sensor::authenticationSucceeds);
        assertEquals(List.of("cancel"), calls);
    }
}
