/*
 * Shows the about screen: the app version read from the application-wide Global object, and a set
 * of rows that each lead away from this screen. onCreate looks up every view and points all of
 * them at the one listener myClickListener, which branches on the clicked view's id. The title-bar
 * back icon finishes with a slide animation. The site, feedback and child-report rows hand a URI
 * from string resources to another app. The agreement and policy rows, and their underlined texts,
 * open PrivacyPolicyActivity with a "mode" extra of 0 or 1.
 */
package com.alvonex.pinyinlearn.Main;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.alvonex.pinyinlearn.R;
import com.alvonex.pinyinlearn.System.Global;

public class AboutActivity extends AppCompatActivity {
    ImageView kjEsc;
    Global global;
    TextView tvVersion;//version

    RelativeLayout rlMywww;
    RelativeLayout rlFeedback;//feedback,sendto email

    RelativeLayout rlUserAgreement;
    RelativeLayout rlPrivacyPolicy;

    RelativeLayout rlChildReport;

    TextView tvUserAgreement;
    TextView tvPrivacyPolicy;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // getSupportActionBar returns null when the theme has no action bar; the back icon lives
        // inside the custom title layout, so it is looked up and wired only when the bar exists,
        // and kjEsc stays null otherwise.
        ActionBar actionbar = this.getSupportActionBar();
        if (actionbar != null) {
            actionbar.setCustomView(R.layout.actionbar_title_about);
            actionbar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
            kjEsc = findViewById(R.id.actionbar_title_about_esc);
            kjEsc.setOnClickListener(myClickListener);
        }
        // The application object is cast to Global, so the manifest must declare Global as the
        // application class or this cast throws ClassCastException.
        global = (Global) getApplicationContext();
        tvVersion = findViewById(R.id.tv_about_version);
        String vs = global.getVersion();
        // A null version falls back to a fixed message; otherwise the label string is put in
        // front, so version "1.2" shows as the label followed directly by "1.2".
        if (vs == null) vs = getString(R.string.str_can_not_find_version_name);
        else vs = getString(R.string.str_version_name) + vs;
        tvVersion.setText(vs);
        rlMywww = findViewById(R.id.rl_about_www);
        rlMywww.setOnClickListener(myClickListener);
        rlFeedback = findViewById(R.id.rl_about_feedback);
        rlFeedback.setOnClickListener(myClickListener);
        rlUserAgreement = findViewById(R.id.rl_about_user_agreement);
        rlUserAgreement.setOnClickListener(myClickListener);
        rlPrivacyPolicy = findViewById(R.id.rl_about_privacy_policy);
        rlPrivacyPolicy.setOnClickListener(myClickListener);
        tvUserAgreement = findViewById(R.id.tv_about_user_agreement);
        tvUserAgreement.setOnClickListener(myClickListener);
        // setFlags replaces all existing paint flags with the underline flag alone, which is why
        // antialiasing has to be switched back on in the next line.
        tvUserAgreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvUserAgreement.getPaint().setAntiAlias(true);//抗锯齿
        tvPrivacyPolicy = findViewById(R.id.tv_about_privacy_policy);
        tvPrivacyPolicy.setOnClickListener(myClickListener);
        tvPrivacyPolicy.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvPrivacyPolicy.getPaint().setAntiAlias(true);//抗锯齿
        rlChildReport = findViewById(R.id.rl_about_child_report);
        rlChildReport.setOnClickListener(myClickListener);
    }

    private View.OnClickListener myClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.actionbar_title_about_esc) {
                finish();
                // Called right after finish so these two animations replace the default exit
                // transition.
                overridePendingTransition(R.anim.back_left_in, R.anim.back_right_out);
            } else if (id == R.id.rl_about_www) {
                // ACTION_VIEW with a URI from resources lets the system choose the app;
                // startActivity throws ActivityNotFoundException if no installed app can handle
                // it.
                Uri uri = Uri.parse(getString(R.string.str_www_no));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } else if (id == R.id.rl_about_feedback) {
                Uri uri = Uri.parse(getString(R.string.str_email_no));
                // ACTION_SENDTO with the resource URI asks the system for an app that can send a
                // message to that address.
                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                startActivity(intent);
            } else if (id == R.id.rl_about_user_agreement) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                // Mode 0 is sent by both the user-agreement row and its text, and mode 1 by the
                // privacy-policy row and its text, so a row and its label behave the same.
                intent.putExtra("mode", 0);
                startActivity(intent);

            } else if (id == R.id.rl_about_privacy_policy) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);

            } else if (id == R.id.tv_about_user_agreement) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("mode", 0);
                startActivity(intent);

            } else if (id == R.id.tv_about_privacy_policy) {
                Intent intent = new Intent();
                intent.setClass(AboutActivity.this, PrivacyPolicyActivity.class);
                intent.putExtra("mode", 1);
                startActivity(intent);

            } else if (id == R.id.rl_about_child_report) {
                // Opens the child-report address from resources in the same way as the site row.
                Uri uri = Uri.parse(getString(R.string.str_www_child_reporto));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        }
    };
}
