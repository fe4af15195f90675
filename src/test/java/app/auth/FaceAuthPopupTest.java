/*
 * Drives FaceAuthPopup with the shared FaceManager and checks which message codes reach its
 * Handler and when the popup stays open. Each test gets a freshly shown popup whose handler
 * records msg.what, and received() runs the main looper first so that posted messages are counted.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.huawei.facerecognition.FaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.sdk.core.utils.ResUtil;

@RunWith(RobolectricTestRunner.class)
public class FaceAuthPopupTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<Integer> messages = new ArrayList<>();
    /**
     * This is the shared instance from AuthManagerHolder; the tests call match, mismatch and error
     * on it to produce each outcome.
     */
    private final FaceManager face = AuthManagerHolder.getFaceManager();
    private final FaceAuthPopup popup = new FaceAuthPopup(activity,
            new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what))).showAtBottom();

    private void click(String name) {
        popup.getContentView().findViewById(ResUtil.getId(activity, name)).performClick();
    }

    private List<Integer> received() {
        shadowOf(Looper.getMainLooper()).idle();
        return messages;
    }

    private String tip() {
        return ((TextView) popup.getContentView().findViewById(ResUtil.getId(activity, "ywx_id_dialog_face_tv_tip"))).getText().toString();
    }

    @Test
    public void matchSends8111Only() {
        assertTrue(face.match());
        assertEquals(List.of(8111), received());
    }

    @Test
    public void doubleTapAfterMismatchRetries() {
        face.mismatch();
        click("ywx_id_dialog_face_layout");
        // One tap after a mismatch does not restart, so match() returns false; only the second tap
        // starts a new attempt and shows the doing tip.
        assertFalse(face.match());
        click("ywx_id_dialog_face_layout");
        assertEquals(activity.getString(ResUtil.getStringId(activity, "mo_ywx_face_sign_doing")), tip());
        assertTrue(face.match());
        // The mismatch gives 8110 and the later match gives 8111; the taps themselves send
        // nothing.
        assertEquals(List.of(8110, 8111), received());
    }

    @Test
    public void retryableErrorKeepsThePopupOpenOthersEndIt() {
        face.error(1, "busy");
        assertEquals(List.of(8110), received());
        assertTrue(popup.isShowing());
        assertEquals(activity.getString(ResUtil.getStringId(activity, "mo_ywx_face_sign_fail")), tip());
        click("ywx_id_dialog_face_layout");
        click("ywx_id_dialog_face_layout");
        // Code 1 leaves the popup open with the fail tip; code 5 is expected to add 8110 and then
        // 8113, ending the popup.
        face.error(5, "locked");
        assertEquals(List.of(8110, 8110, 8113), received());
    }

    @Test
    public void buttonsAndDismissSendOneFinalMessage() {
        click("ywx_id_dialog_face_use_pin");
        // Choosing PIN sends 8113 and the later dismiss adds nothing, so only one final message
        // arrives.
        popup.dismiss();
        assertEquals(List.of(8113), received());
        messages.clear();
        new FaceAuthPopup(activity, new Handler(Looper.getMainLooper(), msg -> messages.add(msg.what))).dismiss();
        // A popup that was never shown still sends 8112 when dismissed, and match() returning
        // false shows that no attempt is left listening.
        assertFalse(face.match());
        assertEquals(List.of(8112), received());
    }

    @Test
    public void cancelSends8112UnlessReleased() {
        click("ywx_id_dialog_face_cancel");
        assertEquals(List.of(8112), received());
        // After releaseHandler, neither dismiss nor a match sends anything further.
        popup.releaseHandler();
        popup.dismiss();
        face.match();
        assertEquals(List.of(8112), received());
    }
}
