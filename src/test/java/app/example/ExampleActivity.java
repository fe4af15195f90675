/*
 * Fills the screen with one TextView and initialises GlobalValue with a fixed clientId. It then
 * opens the delayed PIN popup with a main-thread handler that logs each message and appends it as
 * a line.
 */
package app.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;

import app.auth.PinPopup;
import cn.org.bjca.sdk.core.inner.values.GlobalValue;

/**
 * What a host app writes: it initialises the SDK and opens the PIN keypad, showing each message
 * that comes back.
 */
public class ExampleActivity extends Activity {
    TextView messages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        messages = new TextView(this);
        setContentView(messages);
        GlobalValue.getInstance().initLocalData(this, "example-client");
        new PinPopup(this, new Handler(Looper.getMainLooper(), msg -> {
            // A message 8101 carrying "204816" becomes "8101 204816"; a message without obj shows
            // only its code.
            String line = msg.what + (msg.obj == null ? "" : " " + msg.obj);
            Log.i("ExampleActivity", line);
            messages.append(line + "\n");
            // Returning true marks the message as handled.
            return true;
        })).showAtBottomDelayed();
    }
}
