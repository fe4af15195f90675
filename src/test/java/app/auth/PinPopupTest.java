/*
 * Checks PinPopup's keypad: which message codes reach its Handler, with what payload, and when.
 * open() shows a new popup once its delay has passed, and press() taps keys by letter, with x for
 * delete and c for cancel. type() presses all its keys before waiting out the delivery delay, so
 * every key in one type() call lands before a PIN is delivered.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cloud.CloudService;
import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.values.EnvType;

@RunWith(RobolectricTestRunner.class)
public class PinPopupTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Message> messages = new ArrayList<>();
    private PinPopup popup;

    private PinPopup open() {
        // Message.obtain copies each message because the looper recycles the original once the
        // handler returns.
        popup = new PinPopup(activity, new Handler(Looper.getMainLooper(), msg -> messages.add(Message.obtain(msg))));
        popup.showAtBottomDelayed();
        // The popup appears only after a delay; 100 ms of looper time is enough for it to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return popup;
    }

    private View key(String name) {
        return popup.getContentView().findViewById(ResUtil.getId(activity, "ywx_id_pin_" + name));
    }

    private void press(String keys) {
        for (char c : keys.toCharArray()) {
            key(c == 'x' ? "delete" : c == 'c' ? "cancel" : String.valueOf(c)).performClick();
        }
    }

    private void type(String keys) {
        press(keys);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void deleteRemovesTheLastDigitAndTapsPastSixAreIgnored() {
        open();
        // Trace: 1, 2, 3, then delete leaves 12; 4, 5, 6 and 7 make 124567, and the 8 is ignored,
        // so one 8101 carries "124567".
        type("123x45678");
        assertEquals(1, messages.size());
        assertEquals(8101, messages.get(0).what);
        assertEquals("124567", messages.get(0).obj);
    }

    @Test
    public void cancelKeyAndEarlyDismissSendOne8102Each() {
        open();
        type("12");
        key("cancel").performClick();
        // A fresh popup dismissed before any key is pressed also sends 8102.
        open().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, messages.size());
        assertEquals(8102, messages.get(0).what);
        assertEquals(8102, messages.get(1).what);
    }

    @Test
    public void cancelOrDeleteDuringTheDeliveryDelaySendsOneResult() {
        open();
        // A cancel pressed inside the delay after six digits wins, so only 8102 is sent.
        type("123456c");
        open();
        // A delete pressed inside the delay does not change the delivered PIN, which stays
        // "123456".
        type("123456x");
        open();
        press("123456x");
        // Dismissing inside the delay sends 8102 instead of the PIN.
        popup.dismiss();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(3, messages.size());
        assertEquals(8102, messages.get(0).what);
        assertEquals(8101, messages.get(1).what);
        assertEquals("123456", messages.get(1).obj);
        assertEquals(8102, messages.get(2).what);
    }

    private NetBean reset(String clientId) throws Exception {
        try (CloudService cloud = new CloudService("client-a")) {
            // The reset address is rebuilt from the env URL only when setEnvType runs, so
            // setEnvType has to come after setEnvUrl.
            GlobalValue.getInstance().setEnvUrl(cloud.url());
            GlobalValue.getInstance().initLocalData(activity, clientId);
            GlobalValue.getInstance().setEnvType(EnvType.PUBLIC);
            open();
            key("forget").performClick();
            // Polls up to 200 times 25 ms, about 5 s, letting the background request finish and
            // then running the main looper to deliver its result.
            for (int i = 0; i < 200 && messages.isEmpty(); i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals(1, messages.size());
        assertEquals(8109, messages.get(0).what);
        return (NetBean) messages.get(0).obj;
    }

    @Test
    public void forgetResetsThePinOfAKnownClient() throws Exception {
        NetBean answer = reset("client-a");
        // The service answers 200 for a known client; the popup is expected to report that as
        // status 1013 with the reset-success hint.
        assertEquals("1013", answer.getStatus());
        assertEquals(ErrorHint.PIN_RESET_SUCCESS, answer.getMessage());
    }

    @Test
    public void forgetPassesOnTheServiceRefusalUnchanged() throws Exception {
        NetBean answer = reset("client-x");
        // A refusal is expected to keep the service's status and message unchanged.
        assertEquals("4004", answer.getStatus());
        assertEquals("unknown clientId client-x", answer.getMessage());
    }

    @Test
    public void forgetKeyIsGoneWithoutClientId() {
        GlobalValue.getInstance().setClientId(null);
        open();
        // With no clientId the forget key is hidden, the same case in which
        // PinServiceHelper.isPinResetSupported returns false.
        assertEquals(View.GONE, key("forget").getVisibility());
    }
}
