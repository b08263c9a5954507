/*
 * Turns a character range of the current text into a coloured clickable span, underlined or not,
 * that reports clicks to a single registered listener. Each setSpanTextLink call rebuilds the text
 * from getText(), so spans set by earlier calls are copied along and several ranges can be linked
 * in turn.
 */
package com.alvonex.pinyinlearn.System;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

//可点击链接文字的TextView
public class SpanTextView extends TextView
{
    /**
     * Null until set; clicks are then ignored. Because it is checked at click time, a listener set
     * after linking still receives clicks.
     */
    onTextLinkClickListener myListener;

    public interface onTextLinkClickListener
    {
        /**
         * position is the span's start index, clickText is the linked characters, and linkText is
         * the caller's extra string.
         */
        void onTextLinkClick(View view, String clickText, int position, String linkText);
    }

    public SpanTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnTextLinkClickListener(onTextLinkClickListener listener)
    {
        myListener = listener;
    }

    //把[start,end)设为可点击的彩色链接
    public void setSpanTextLink(final int start, int end, final String linkText, final boolean underline, final int color)
    {
        SpannableStringBuilder ssb = new SpannableStringBuilder(getText());
        // Captured once, so the listener receives the characters the range held when the link was
        // made.
        final String clickText = ssb.subSequence(start, end).toString();
        ssb.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (myListener != null) myListener.onTextLinkClick(widget, clickText, start, linkText);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(color);
                ds.setUnderlineText(underline);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(ssb);
        // LinkMovementMethod routes touches to ClickableSpan.onClick; without it the span is drawn
        // but never responds.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
