/*
 * Draws a rounded bar in three layers: a grey full-width track, a blue fill whose width is the
 * progress fraction, and the percent centred on top. setProgress stores the fraction and
 * invalidates the view, so the next onDraw repaints with it.
 */
package com.alvonex.pinyinlearn.System;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

//带百分比数字的进度条
public class NumProgressView extends View
{
    float fProgress = 0;    //0..1
    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    RectF rect = new RectF();

    public NumProgressView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setProgress(float progress)
    {
        fProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // A corner radius of half the height makes both ends of the bar semicircles.
        float w = getWidth(), h = getHeight(), r = h / 2;
        //底色
        paint.setColor(0xffdddddd);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        //进度
        paint.setColor(0xff00a0e9);
        rect.set(0, 0, w * fProgress, h);
        canvas.drawRoundRect(rect, r, r, paint);
        //百分比
        paint.setColor(0xff000000);
        paint.setTextSize(h * 0.6f);
        paint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Subtracting the mean of ascent (which is negative) and descent centres the glyphs
        // vertically. The percent is truncated, so 0.999 shows 99%.
        canvas.drawText((int) (fProgress * 100) + "%", w / 2, h / 2 - (fm.ascent + fm.descent) / 2, paint);
    }
}
