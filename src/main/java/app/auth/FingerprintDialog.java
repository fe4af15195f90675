/*
 * Shows a dialog that listens for a fingerprint through the platform FingerprintManager each time
 * it is shown. It reports one outcome through an IFingerprint callback: success(), failure(code,
 * message) on a system error or a third counted miss, and cancel() or disable() from the two
 * buttons. Each report nulls callback, so later events reach no one. dismiss() cancels the
 * listening signal and resets the attempt count.
 */
package app.auth;

import android.app.Dialog;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.listener.IFingerprint;
import cn.org.bjca.sdk.core.utils.ResUtil;

public class FingerprintDialog extends Dialog {
    private ImageView fingerImage;
    private Button cancelButton;
    private Button cancelFingerButton;
    private int attemptCount;
    /**
     * Failed reads and help messages share this budget; the third counted event ends the dialog
     * with failure.
     */
    private final int maxAttempts = 3;
    /**
     * Nulled once cancelled, so cancelAuth() and disableAuth() report to the callback only while
     * listening is live.
     */
    private CancellationSignal cancelSignal;
    private IFingerprint callback;
    private FingerprintManager fingerprintManager;
    private TextView titleView;
    private TextView contentView;

    public FingerprintDialog(Context context) {
        super(context);
        attemptCount = 0;
        cancelSignal = new CancellationSignal();
    }

    private View findViewByResName(String name) {
        return findViewById(ResUtil.getId(getContext(), name));
    }

    @Override
    public void show() {
        // Dialog.show() runs onCreate() on the first show, so the views exist before listening
        // starts and before any retry text is set.
        super.show();
        startListening();
    }

    private void startListening() {
        fingerprintManager = (FingerprintManager) getContext().getSystemService(Context.FINGERPRINT_SERVICE);
        // A null handler makes the platform deliver these callbacks on the main looper; the crypto
        // object is null and flags are 0.
        fingerprintManager.authenticate(null, cancelSignal, 0, new FingerprintManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId, CharSequence errString) {
                // A system error bypasses the attempt count and reports failure at once.
                notifyFailure(errMsgId, errString.toString());
            }

            @Override
            public void onAuthenticationFailed() {
                // Counted like a help message; if it is the third event, failure is reported with
                // code -1 and message "failure".
                onAuthError(-1, "failure");
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Example: fail, help, fail gives counts 1, 2, 3, so the third event calls
                // notifyFailure(-1, "failure").
                onAuthError(helpMsgId, helpString.toString());
            }

            @Override
            public void onAuthenticationSucceeded
                    (FingerprintManager.AuthenticationResult result) {
                super.onAuthenticationSucceeded(result);
                // The callback is cleared right after success(), so no later event can report a
                // second result.
                if (callback != null) {
                    callback.success();
                    callback = null;
                }
                dismiss();
                attemptCount = 0;
            }
        }, null);
    }

    @Override
    public void dismiss() {
        // Every closing path runs through here, so listening stops however the dialog ends.
        attemptCount = 0;
        if (cancelSignal != null) {
            cancelSignal.cancel();
            cancelSignal = null;
        }
        super.dismiss();
    }

    private void onAuthError(int code, String message) {
        attemptCount = attemptCount + 1;
        // With maxAttempts 3, counts 1 and 2 show the retry state and count 3 reports failure.
        if (attemptCount >= maxAttempts) {
            notifyFailure(code, message);
        } else {
            showRetry();
        }
    }

    private void cancelAuth() {
        // If listening was already cancelled, no cancel() is reported and the dialog just closes.
        if (null != cancelSignal && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
            if (null != callback) {
                callback.cancel();
                callback = null;
            }
            cancelSignal = null;
            attemptCount = 0;
        }
        dismiss();
    }

    private void notifyFailure(int code, String message) {
        if (null != callback) {
            // Clearing the callback after reporting keeps a later button press or event from
            // reporting again.
            callback.failure(code, message);
            callback = null;
        }
        dismiss();
    }

    private void disableAuth() {
        // Follows the same steps as cancelAuth(), but reports disable() instead of cancel().
        if (null != cancelSignal && !cancelSignal.isCanceled()) {
            cancelSignal.cancel();
            if (null != callback) {
                callback.disable();
                callback = null;
            }

            cancelSignal = null;
            attemptCount = 0;
        }
        dismiss();
    }

    private void initViews() {
        fingerImage = (ImageView) findViewByResName("ywx_id_fingerprint_iv_finger");

        cancelButton = (Button) findViewByResName("ywx_id_fingerprint_btn_cancel");

        cancelFingerButton = (Button) findViewByResName("ywx_id_fingerprint_btn_cancel_fingerprint");

        titleView = (TextView) findViewByResName("ywx_id_fingerprint_tv_title");

        contentView = (TextView) findViewByResName("ywx_id_fingerprint_tv_content");

        // Closing through this button reports cancel(); the other button reports disable().
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelAuth();
            }
        });

        cancelFingerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                disableAuth();
            }
        });

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        Display display = dialogWindow.getWindowManager().getDefaultDisplay();
        // The dialog takes 80% of the display width; for example, 1080 px gives 864 px.
        lp.width = (int) (display.getWidth() * 0.8);
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResUtil.getLayoutId(getContext(), "ywx_fingerprint_dialog"));
        // Outside touches do not close the dialog, so it ends only through a result or one of its
        // buttons.
        setCanceledOnTouchOutside(false);
        initViews();
    }

    /**
     * Without this constructor the callback stays null, and outcomes only close the dialog.
     */
    public FingerprintDialog(Context context, IFingerprint callback) {
        this(context);
        this.callback = callback;
    }

    private void showRetry() {
        // The second button appears only after a first counted miss.
        cancelFingerButton.setVisibility(View.VISIBLE);
        titleView.setText("\u518d\u8bd5\u4e00\u6b21");
        playFingerAnimation();
    }

    private void playFingerAnimation() {
        // A single animation instance drives both views, so the title and the finger image shake
        // together.
        Animation shake = AnimationUtils.loadAnimation(getContext(), ResUtil.getAnimId(getContext(), "ywx_animation_finger"));
        titleView.startAnimation(shake);
        fingerImage.startAnimation(shake);
    }
}
