/*
 * Shows a full-screen popup that starts face recognition as soon as it is built. It reports
 * outcomes as empty Handler messages: 8111 on success and 8110 on each shown failure. It sends
 * 8113 when no FaceManager is available, when the PIN button is tapped, or on an error code other
 * than 1 or 3, and 8112 on cancel. The finished flag records that a final code went out, so
 * dismiss() adds 8112 only when nothing else ended the session. After a failure, the failed flag
 * lets a quick double tap on the background start another attempt.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.CancellationSignal;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sdk.core.utils.ResUtil;

import com.huawei.facerecognition.FaceManager;

import java.util.Date;

public class FaceAuthPopup extends PopupWindow implements View.OnClickListener {
    /**
     * Static, so every popup shares it; the callback's log lines read it through getLogTag().
     */
    private static String logTag = "FaceAuthPopup";
    /**
     * The same name binds the background listener and is matched again in onClick, so both must
     * change together.
     */
    private final String backgroundIdName = "ywx_id_dialog_face_layout";
    private Context context;
    private View rootView;
    private Handler handler;
    /**
     * Starting at 0 means the first background tap never counts as a double tap, since the current
     * epoch time minus 0 is far above 1000 ms.
     */
    private long lastClickTime = 0L;
    /**
     * Set by showFailure() and cleared by retryAuth(); a new attempt is possible only while it is
     * true.
     */
    private boolean failed = false;
    private FaceManager faceManager;
    private ImageView iconView;
    private TextView tipView;
    private Animation fingerAnimation;
    /**
     * True once 8111, 8112 or 8113 has been sent by this class's own paths; dismiss() reads it to
     * avoid a second result.
     */
    private boolean finished = false;
    /**
     * One signal serves the whole popup, retries included, and dismiss() cancels it.
     */
    private CancellationSignal cancelSignal = new CancellationSignal();

    /**
     * The handler may be null, in which case every message is dropped; authentication begins here,
     * before the popup is shown.
     */
    public FaceAuthPopup(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResUtil.getLayoutId(context, "mo_ywx_module_dialog_face"), null);
        setFocusable(true);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Views are looked up before authentication starts, because showFailure() needs iconView
        // when a callback arrives.
        initViews();
        bindClickListeners();
        startAuthentication();
    }

    public static String getLogTag() {
        return logTag;
    }

    private View findViewByResName(String resName) {
        return rootView.findViewById(ResUtil.getId(context, resName));
    }

    /**
     * Only codes 1 and 3 leave the popup open for a retry; any other code ends it with 8113. The
     * error callback has already called showFailure(), so codes 1 and 3 only show the fail state.
     */
    private void handleErrorCode(int errMsgId) {
        switch (errMsgId) {
            case 1:
            case 3:
                showFailState();
                break;
            default:
                finished = true;
                sendMessage(8113);
                break;
        }
    }

    @Override
    public void dismiss() {
        // The shake animation from the last failure may still be running and is stopped before the
        // window goes away.
        if (fingerAnimation != null && !fingerAnimation.hasEnded()) {
            fingerAnimation.cancel();
        }
        // Closing without a recorded result counts as a cancel and reports 8112.
        if (!finished) {
            sendMessage(8112);
        }
        // Cancelling the signal passed to authenticate() stops a running attempt.
        cancelSignal.cancel();
        // Dropping the reference means a later dismiss has no manager left to use; a retry fetches
        // a new one.
        faceManager = null;
        super.dismiss();
    }

    private int getResId(String name) {
        return ResUtil.getId(context, name);
    }

    /**
     * Marks the session finished before sending 8112, so a later dismiss() sends no second 8112;
     * the popup itself stays open.
     */
    private void cancelAuth() {
        finished = true;
        sendMessage(8112);
    }

    /**
     * After releaseHandler() the handler is null, so any later code is silently discarded.
     */
    private void sendMessage(int what) {
        if (handler != null) {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Does nothing unless a failure is showing; it resets the tip text, clears failed, then starts
     * a new attempt with a fresh callback.
     */
    private void retryAuth() {
        if (failed) {
            showSigning();
            failed = false;
            startAuthentication();
        }
    }

    /**
     * If the icon view was not found, this returns early: no 8110 is sent and failed stays false,
     * so no retry is possible.
     */
    private void showFailure() {
        if (iconView == null) {
            return;
        }
        startFingerAnimation();
        Log.e("TAG", "fail");
        sendMessage(8110);
        failed = true;
    }

    /**
     * A new callback is built for each attempt. Its error path runs showFailure() before
     * handleErrorCode(), so 8110 precedes any 8113.
     */
    private FaceManager.AuthenticationCallback createAuthCallback() {
        return new FaceManager.AuthenticationCallback() {
            @Override
            public void onAuthenticationError(int errMsgId,
                                              CharSequence errString) {
                Log.e(getLogTag(), String.format("errMsgId = %s \t errString = %s ", errMsgId, errString));
                showFailure();
                handleErrorCode(errMsgId);
            }

            @Override
            public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
                // Help messages are only logged; they neither show a failure nor count toward
                // anything.
                Log.i(getLogTag(), String.format("onAuthenticationHelp helpMsgId = %s \t helpString = %s ", helpMsgId, helpString));
            }

            @Override
            public void onAuthenticationFailed() {
                Log.e(getLogTag(), "onAuthenticationFailed");
                showFailure();
            }

            @Override
            public void onAuthenticationSucceeded(FaceManager.AuthenticationResult result) {
                Log.i(getLogTag(), "onAuthenticationSucceeded result ");
                onAuthSuccess();
            }
        };
    }

    private void bindClickListeners() {
        findViewByResName(backgroundIdName).setOnClickListener(this);
        findViewByResName("ywx_id_dialog_face_cancel").setOnClickListener(this);
        findViewByResName("ywx_id_dialog_face_use_pin").setOnClickListener(this);
    }

    private void initViews() {
        tipView = (TextView) findViewByResName("ywx_id_dialog_face_tv_tip");
        iconView = (ImageView) findViewByResName("ywx_id_dialog_face_icon");
    }

    /**
     * Removes queued messages and drops the handler, so later codes, including the 8112 from
     * dismiss(), go nowhere.
     */
    public void releaseHandler() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        this.handler = null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getResId(backgroundIdName)) {
            // a double tap on the background restarts recognition after a failure
            long now = new Date().getTime();
            // Example: taps at 5,000 ms and 5,600 ms are 600 ms apart, under 1,000, so retryAuth()
            // runs; a 1,200 ms gap only records the new time.
            if (now - lastClickTime < 1000L) {
                retryAuth();
            }
            lastClickTime = now;
        } else if (id == getResId("ywx_id_dialog_face_cancel")) {
            cancelAuth();
        } else if (id == getResId("ywx_id_dialog_face_use_pin")) {
            fallbackToPin();
        }
    }

    public FaceAuthPopup showAtBottom() {
        // The context is cast to Activity to reach its decor view, so this works only when the
        // popup was built with an Activity.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return this;
    }

    public void showSigning() {
        tipView.setText(ResUtil.getStringId(context, "mo_ywx_face_sign_doing"));
        tipView.setTextColor(Color.parseColor("#999999"));
    }

    public void showFailState() {
        tipView.setText(ResUtil.getStringId(context, "mo_ywx_face_sign_fail"));
        tipView.setTextColor(Color.parseColor("#F83F3F"));
    }

    private void startFingerAnimation() {
        // Loaded anew on each failure and kept in the field, so dismiss() can cancel the latest
        // run.
        fingerAnimation = AnimationUtils.loadAnimation(context, ResUtil.getAnimId(context, "ywx_animation_finger"));
        iconView.startAnimation(fingerAnimation);
    }

    private void startAuthentication() {
        faceManager = AuthManagerHolder.getFaceManager();
        if (faceManager == null) {
            // With no FaceManager, no attempt is made and 8113 is sent; when called from the
            // constructor this happens before the popup is shown.
            fallbackToPin();
        } else {
            faceManager.authenticate(
                    null, cancelSignal, 0, createAuthCallback(), null);
        }
    }

    private void onAuthSuccess() {
        // finished is set before dismiss(), so dismiss() sends no 8112 after the 8111.
        finished = true;
        sendMessage(8111);
        dismiss();
    }

    /**
     * Sends 8113 without closing the popup; closing is left to whoever receives the message.
     */
    private void fallbackToPin() {
        finished = true;
        sendMessage(8113);
    }
}
