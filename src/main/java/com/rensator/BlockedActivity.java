/*
 * Activity that shows a message handed over by the launching intent: onCreate sets the blocked
 * layout, then initViews copies the string under the extra key "supdateblockmessage" into the
 * message view.
 */
package com.rensator;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class BlockedActivity extends AppCompatActivity  {
    public TextView messageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked);
        initViews();
    }

    public void emptyHandler1() {
    }

    public void emptyHandler2() {
    }

    public void emptyHandler3() {
    }

    public void emptyHandler4() {
    }

    public void emptyHandler5() {
    }

    public void emptyHandler6() {
    }

    public void emptyHandler7() {
    }

    public void emptyHandler8() {
    }

    public void emptyHandler9() {
    }

    public void initViews()
    {
        showBlockedMessage();
    }

    public void showBlockedMessage() {
        // The launching intent must carry extras; getExtras returns null otherwise and the next
        // line throws.
        Bundle extras = getIntent().getExtras();
        String blockedMessage = extras.getString("supdateblockmessage");
        messageView = findViewById(R.id._blocked0b_y_message);
        messageView.setText(blockedMessage);
    }
}
