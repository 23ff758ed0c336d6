package com.qisi.plugin.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.ikeyboard.theme.dark.cross.R;

/**
 * The page after applying: says the theme is applied; OK returns RESULT_OK to the caller.
 */
public class CheckOutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_out);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only this button sets RESULT_OK. Back leaves the caller with RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
