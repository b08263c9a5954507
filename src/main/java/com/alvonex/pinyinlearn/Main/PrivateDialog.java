/*
 * Builds and shows a consent dialog through chained setters followed by create. The message gets
 * clickable spans on the user agreement and privacy policy link texts. The two buttons close the
 * dialog before calling the listener, while link taps call the listener without closing it.
 * Neither the back key nor an outside tap dismisses the dialog, so one of the buttons is the only
 * way out.
 */
package com.alvonex.pinyinlearn.Main;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alvonex.pinyinlearn.R;

/**
 * 首次启动的隐私提示对话框：不可取消，含《用户协议》《隐私政策》两个链接和同意/不同意按钮
 */
public class PrivateDialog {
    private String strMessage = "";
    private String strSure = "";
    private String strCancel = "";
    private OnTipItemClickListener myListener;

    public interface OnTipItemClickListener {
        void sureClick();

        void cancelClick();

        void userClick();

        void termsClick();
    }

    /**
     * Returns a new instance on each call, so settings never carry over between dialogs.
     */
    public static PrivateDialog getInstance() {
        return new PrivateDialog();
    }

    public PrivateDialog message(String s) {
        strMessage = s;
        return this;
    }

    public PrivateDialog sure(String s) {
        strSure = s;
        return this;
    }

    public PrivateDialog cancel(String s) {
        strCancel = s;
        return this;
    }

    public PrivateDialog setOnTipItemClickListener(OnTipItemClickListener listener) {
        myListener = listener;
        return this;
    }

    public void create(Context context) {
        //空字符串用默认文字
        if (strMessage.length() == 0)
            strMessage = context.getString(R.string.str_private_dialog_message);
        // create overwrites empty fields with the resource defaults, so a reused instance keeps
        // those default texts afterwards.
        if (strSure == null || strSure.length() == 0)
            strSure = context.getString(R.string.str_private_dialog_sure);
        if (strCancel == null || strCancel.length() == 0)
            strCancel = context.getString(R.string.str_private_dialog_cancel);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_private, null);
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        // Blocks outside taps; setCancelable(false) above already blocks the back key.
        dialog.setCanceledOnTouchOutside(false);

        //两个链接
        SpannableString ss = new SpannableString(strMessage);
        int color = ContextCompat.getColor(context, R.color.my_color_cyan);
        AddLink(ss, context.getString(R.string.str_private_dialog_user_link), color, 0);
        // Each link is found by its resource text inside the message; if the message does not
        // contain that text, the link is not made clickable.
        AddLink(ss, context.getString(R.string.str_private_dialog_terms_link), color, 1);
        TextView tvMessage = (TextView) view.findViewById(R.id.tv_private_dialog_message);
        tvMessage.setText(ss);
        // Without LinkMovementMethod the TextView does not pass taps on to the ClickableSpan
        // objects.
        tvMessage.setMovementMethod(LinkMovementMethod.getInstance());

        Button btSure = (Button) view.findViewById(R.id.bt_private_dialog_sure);
        btSure.setText(strSure);
        btSure.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The dialog closes on either button even when no listener is set.
                dialog.dismiss();
                if (myListener != null) myListener.sureClick();
            }
        });
        Button btCancel = (Button) view.findViewById(R.id.bt_private_dialog_cancel);
        btCancel.setText(strCancel);
        btCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
                if (myListener != null) myListener.cancelClick();
            }
        });
        dialog.show();
    }

    // 链接：mode 0 用户协议，1 隐私政策
    private void AddLink(SpannableString ss, String link, final int color, final int mode) {
        // Only the first occurrence is linked. For the message "Read A and B" and the link "A",
        // start is 5 and the span covers index 5 up to 6.
        int start = ss.toString().indexOf(link);
        if (start < 0) return;
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (myListener == null) return;
                if (mode == 0) myListener.userClick();
                else myListener.termsClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link underlined in the given color instead of the theme's link style.
                ds.setColor(color);
                ds.setUnderlineText(true);
            }
        }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
