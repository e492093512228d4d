/*
 * Shows a confirm and a cancel button and turns the tap into an activity result before closing;
 * both buttons share one click handler that tells them apart by view id.
 */
package com.melnovio.fast.clean.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ads.acb.vcb.pro.R;

/**
 * Confirmation screen of the app manager's clear button (requests 69 and 70). Confirm returns
 * RESULT_OK; cancel, like back, returns RESULT_CANCELED.
 */
public class ClearResultActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clear_result);

        // Both ids must exist in activity_clear_result, or the setOnClickListener calls below
        // throw on a null view.
        Button confirmButton = (Button) findViewById(R.id.clear_result_confirm);
        Button cancelButton = (Button) findViewById(R.id.clear_result_cancel);
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.clear_result_confirm:
                // The result is set before finish so that it is delivered to the caller when this
                // screen closes.
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.clear_result_cancel:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }
}
