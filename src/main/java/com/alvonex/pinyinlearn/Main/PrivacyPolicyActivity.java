/*
 * Shows either the user agreement or the privacy policy, chosen by the integer extra mode. A mode
 * of 0, which is also the default when the extra is missing, picks the agreement; any other value
 * picks the policy. The same choice sets both the action bar title and the body text.
 */
package com.alvonex.pinyinlearn.Main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.pinyinlearn.R;

/**
 * 用户协议(mode 0) / 隐私政策(mode 1)
 */
public class PrivacyPolicyActivity extends AppCompatActivity {
    ImageView kjEsc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        int mode = getIntent().getIntExtra("mode", 0);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setCustomView(R.layout.actionbar_title_screen);
            actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            TextView myTitle = findViewById(R.id.actionbar_title_screen_name);
            myTitle.setText(mode == 0 ? R.string.str_user_agreement_title : R.string.str_privacy_policy_title);
            kjEsc = findViewById(R.id.actionbar_title_screen_esc);
            kjEsc.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
                }
            });
        }
        // The body text is set even when there is no action bar; only the title and close button
        // depend on it.
        TextView tvContent = findViewById(R.id.tv_privacy_policy_content);
        tvContent.setText(mode == 0 ? R.string.str_user_agreement_text : R.string.str_privacy_policy_text);
    }
}
