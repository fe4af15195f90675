/*
 * Shows a full-screen six-digit PIN keypad and passes outcomes to the caller's Handler. A full PIN
 * goes as msg.obj under code 8101, a cancel or early close sends 8102, and a reset response goes
 * as a parsed NetBean under 8109. Digits collect in pinBuffer and the dot views mirror its length.
 * A full buffer is delivered after a 300 ms delay. The completed flag is shared by deliverPin,
 * finishWithCancel, resetPin and dismiss(), so dismiss() adds no 8102 after another result, and a
 * delayed PIN does not follow a cancel or reset.
 */
package app.auth;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.org.bjca.sdk.core.inner.bean.NetBean;
import cn.org.bjca.sdk.core.inner.values.ErrorHint;
import cn.org.bjca.sdk.core.kit.YWXListener;
import cn.org.bjca.sdk.core.utils.ResUtil;
import cn.org.bjca.sdk.core.utils.network.NetHeaderManager;

import com.google.gson.Gson;

public final class PinPopup extends PopupWindow {
    private Context context;
    private View rootView;
    /**
     * Holds the text of each tapped key and never grows past pinLength.
     */
    private StringBuffer pinBuffer = new StringBuffer();
    /**
     * Also the number of dot views, ywx_id_keyboard_0 through ywx_id_keyboard_5.
     */
    private int pinLength = 6;
    private Handler handler;
    private boolean completed = false;

    /**
     * The handler is used without a null check on every result path, so it must be non-null.
     */
    public PinPopup(Context context, Handler handler) {
        super(context);
        this.context = context;
        this.handler = handler;
        rootView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(ResUtil.getLayoutId(context, "mo_ywx_module_activity_pin"), null);
        setFocusable(true);
        setContentView(rootView);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        initKeypad();
    }

    @Override
    public void dismiss() {
        // Closing before all digits are entered counts as a cancel. Paths that already sent a
        // result set completed, or have a full buffer, so 8102 is not sent twice. Setting completed
        // here keeps a PIN still in its delivery delay from following the 8102.
        if (!completed && pinBuffer.length() < pinLength) {
            completed = true;
            handler.sendEmptyMessage(8102);
        }
        super.dismiss();
    }

    private int getResId(String name) {
        return ResUtil.getId(context, name);
    }

    private View findKeyView(int id) {
        return rootView.findViewById(id);
    }

    private void initKeypad() {
        // Digit keys and the delete key share onKeyClick, which tells them apart by id.
        View.OnClickListener listener = this::onKeyClick;
        for (int digit = 0; digit <= 9; digit++) {
            findKeyView(getResId("ywx_id_pin_" + digit)).setOnClickListener(listener);
        }
        findKeyView(getResId("ywx_id_pin_delete")).setOnClickListener(listener);
        findKeyView(getResId("ywx_id_pin_cancel")).setOnClickListener(this::onCancelClicked);
        // When reset is not supported the forget key is hidden and gets no listener, so resetPin()
        // cannot be reached.
        if (PinServiceHelper.isPinResetSupported(context)) {
            findKeyView(getResId("ywx_id_pin_forget")).setOnClickListener(this::onForgetClicked);
        }else {
            findKeyView(getResId("ywx_id_pin_forget")).setVisibility(View.GONE);
        }


        setFocusable(true);
    }

    private void onCancelClicked(View view) {
        finishWithCancel();
    }

    private int getKeyboardId(int index) {
        // For example, index 0 gives "ywx_id_keyboard_0".
        return getResId(String.format("ywx_id_keyboard_%d", index));
    }

    private void finishWithCancel() {
        // Setting completed first makes the following dismiss() skip its own 8102, so the cancel
        // is sent once.
        completed = true;
        handler.sendEmptyMessage(8102);
        dismiss();
    }

    private void onForgetClicked(View view) {
        resetPin();
    }

    private void deliverPin(String pin) {
        // Nothing is sent once the session has ended. completed is set first, so dismiss() sends no
        // 8102 before the 8101, even after a delete during the delay.
        if (completed) return;
        completed = true;
        dismiss();
        Message msg = handler.obtainMessage();
        msg.what = 8101;
        msg.obj = pin;
        handler.sendMessage(msg);
    }

    private void deleteDigit() {
        int len = pinBuffer.length();
        if (len > 0) {
            pinBuffer.delete(len - 1, len);
        }
        refreshDots();
    }

    private void showAtView(View anchor) {
        // The show runs after a delay, so the Activity may already be finishing or destroyed; in
        // that case nothing is shown.
        if (((Activity) context).isFinishing()) return;
        if (((Activity) context).isDestroyed()) return;
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }

    private void appendDigit(String text) {
        // Taps after the sixth digit are ignored, including while the full PIN waits out its
        // delay.
        if (pinBuffer.length() >= pinLength) return;
        pinBuffer.append(text);
        refreshDots();
        if (pinBuffer.length() == pinLength) {
            final String pin = pinBuffer.toString();
            // The PIN is copied before the delay, so a delete during those 300 ms does not change
            // what is delivered. The new Handler posts to the looper of the thread tapping the
            // key.
            new Handler().postDelayed(() -> deliverPin(pin), 300);
        }
    }

    private void refreshDots() {
        int current = pinBuffer.length();
        // Example: with 2 digits entered, dots 0 and 1 become visible, and the second loop runs i
        // from 6 down to 3, hiding dots 5, 4, 3 and 2.
        for (int i = 0; i < current; i++) {
            findKeyView(getKeyboardId(i)).setVisibility(View.VISIBLE);
        }
        for (int i = pinLength; i > current; i--) {
            findKeyView(getKeyboardId(i - 1)).setVisibility(View.INVISIBLE);
        }
    }

    private void onKeyClick(View view) {
        int id = view.getId();
        if (id == getResId("ywx_id_pin_delete")) {
            deleteDigit();
            return;
        }
        // Any key other than delete that is a TextView adds its displayed text as one entry.
        if (view instanceof TextView) {
            appendDigit(((TextView) view).getText().toString());
        }
    }

    private void resetPin() {
        // Marked complete before the request, so dismiss() in the response adds no 8102, and a PIN
        // waiting in its delay is dropped.
        completed = true;
        PinServiceHelper.requestPinReset(context, NetHeaderManager.getStance().getClientId(),null, new YWXListener() {
            @Override
            public void callback(String data) {
                NetBean objectBean = new Gson().fromJson(data, NetBean.class);
                // When check() passes, the message and status are replaced with fixed values;
                // otherwise the parsed bean is passed on unchanged.
                if (objectBean.check()) {
                    objectBean.setMessage(ErrorHint.PIN_RESET_SUCCESS);
                    objectBean.setStatus("1013");
                }
                Message msg = handler.obtainMessage();
                msg.obj = objectBean;
                msg.what = 8109;
                handler.sendMessage(msg);
                dismiss();
            }
        });
    }

    public PinPopup showAtBottomDelayed() {
        View decorView = ((Activity) context).getWindow().getDecorView();
        // Showing is posted 100 ms later and this returns immediately, so the popup is not yet
        // visible when the caller gets it.
        new Handler().postDelayed(() -> showAtView(decorView), 100);
        return this;
    }
}
