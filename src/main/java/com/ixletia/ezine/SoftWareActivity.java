/*
 * Shows a fixed information page. The layout holds the text, and initView sets the title and makes
 * the top-left image close the screen.
 */
package com.ixletia.ezine;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 软件说明: a static page; the text is in the layout.
 */
public class SoftWareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_software);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.toptext)).setText(R.string.software_top_tip);
        // The left image works as the back button.
        findViewById(R.id.leftImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
