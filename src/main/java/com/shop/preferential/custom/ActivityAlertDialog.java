/*
 * A Builder packs title, message, button texts and listeners into an Intent, and show starts the
 * dialog activity with it. onCreate reads the same extras back. It hides any button whose text is
 * absent and wires each remaining button to run its listener and then finish.
 */
package com.shop.preferential.custom;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.shop.preferential.R;

import java.io.Serializable;

/** An alert shown as a dialog-styled activity, so its buttons can start activities and send broadcasts. */
public class ActivityAlertDialog extends Activity {
    /**
     * Listeners travel as Intent extras, hence Serializable. An anonymous listener also captures
     * its enclosing instance, which must then be serializable too.
     */
    public interface OnClickListener extends Serializable {
        void onClick(ActivityAlertDialog dialog, int which);
    }

    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            intent = new Intent(context, ActivityAlertDialog.class);
        }

        public Builder setTitle(String title) {
            intent.putExtra("title", title);
            return this;
        }

        public Builder setMessage(String message) {
            intent.putExtra("message", message);
            return this;
        }

        public Builder setPositiveButton(String text, OnClickListener listener) {
            // Each listener's extra key is the button key plus "Listener", and initButton relies
            // on that pattern to find it.
            intent.putExtra("positive", text).putExtra("positiveListener", listener);
            return this;
        }

        public Builder setNegativeButton(String text, OnClickListener listener) {
            intent.putExtra("negative", text).putExtra("negativeListener", listener);
            return this;
        }

        public void show() {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_dialog);
        ((TextView) findViewById(R.id.alert_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.alert_message)).setText(getIntent().getStringExtra("message"));
        initButton(R.id.alert_positive, "positive", DialogInterface.BUTTON_POSITIVE);
        initButton(R.id.alert_negative, "negative", DialogInterface.BUTTON_NEGATIVE);
    }

    private void initButton(int id, final String key, final int which) {
        Button button = (Button) findViewById(id);
        String text = getIntent().getStringExtra(key);
        // A null text, whether the button was never set or was given null, removes the button from
        // the layout.
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // For key "positive" this reads "positiveListener". The listener is looked up at
                // click time, and a null listener just closes the dialog.
                OnClickListener listener = (OnClickListener) getIntent().getSerializableExtra(key + "Listener");
                if (listener != null) {
                    listener.onClick(ActivityAlertDialog.this, which);
                }
                // Finishing after the listener lets the listener still use this activity, for
                // example to start another one, before it closes.
                finish();
            }
        });
    }
}
