/*
 * Reuses the splash layout as an exit screen. It shows the thanks text and closes itself three
 * seconds later. The tvThanks field is filled through ExitActivity_ViewBinding.
 */
package com.obmeren.camscanner;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import app.files.base.BaseActivity;

public class ExitActivity extends BaseActivity {

    @BindView(R.id.tv_thanks)
    public TextView tvThanks;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        try {
            tvThanks.setVisibility(View.VISIBLE);

            // The Handler is bound to the calling thread's looper and runs finish() 3000 ms later,
            // even if the screen was already closed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 3000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
