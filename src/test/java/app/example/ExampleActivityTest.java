/*
 * Runs ExampleActivity, types six digits on its PIN popup and checks the line the host shows.
 */
package app.example;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.PopupWindow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.org.bjca.sdk.core.utils.ResUtil;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    @Test
    public void sixDigitsReachTheHostAsPin() {
        ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        // Advances the looper so the delayed popup appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The activity keeps no reference to the popup, so the test takes the latest one that the
        // shadow application recorded.
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        for (char digit : "204816".toCharArray()) {
            popup.getContentView().findViewById(ResUtil.getId(activity, "ywx_id_pin_" + digit)).performClick();
        }
        // 300 ms passes the delivery delay, so the PIN reaches the host's handler.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("8101 204816\n", activity.messages.getText().toString());
    }
}
