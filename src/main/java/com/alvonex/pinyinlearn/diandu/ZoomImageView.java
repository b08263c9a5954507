/*
 * Shows a drawable through an image matrix that first fits it centred in the view, then lets one
 * finger drag it and two fingers pinch it between the fitted scale and four times that. Fitting
 * runs when the view size changes and when a drawable of a new intrinsic size arrives. Every drag
 * or pinch step goes through LimitMatrix, which clamps the scale and then centres or pins the
 * edges. A touch that never passes the touch slop counts as a tap and calls performClick.
 * canScrollHorizontally tells a parent pager whether the zoomed image can still pan.
 */
package com.alvonex.pinyinlearn.diandu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ImageView;

//可双指缩放、拖动的ImageView，单击调用OnClickListener
public class ZoomImageView extends ImageView
{
    Matrix matrix = new Matrix();
    /**
     * Holds the matrix at the start of a pinch; each move rescales from it, so the factor is
     * relative to the start and does not build up frame by frame.
     */
    Matrix savedMatrix = new Matrix();
    int iMode = 0;              //0=无 1=拖动 2=缩放
    boolean bMoved = false;
    /**
     * fDown is the first touch point for the slop test, fLast is the previous move for drag
     * deltas, and fStartDist and fMid are the spacing and centre at the start of a pinch.
     */
    float fDownX, fDownY, fLastX, fLastY, fStartDist, fMidX, fMidY;
    float fMinScale = 1f;       //适配屏幕的比例
    /**
     * Zero until a drawable is fitted; GetImageRect also maps these bounds to find where the image
     * is on screen.
     */
    int iDrawW = 0, iDrawH = 0; //已适配的图像尺寸
    int iCurrX = 0, iCurrY = 0; //最后一次按下的位置(view px)
    int iTouchSlop;

    public ZoomImageView(Context context)
    {
        super(context);
        Init(context);
    }

    private void Init(Context context)
    {
        setScaleType(ScaleType.MATRIX);
        iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public int GetCurrX()
    {
        return iCurrX;
    }

    public int GetCurrY()
    {
        return iCurrY;
    }

    //图片坐标{x1,y1,x2,y2} → 屏幕坐标
    public float[] GetMatrixPoints(float[] points)
    {
        float[] dst = new float[points.length];
        matrix.mapPoints(dst, points);
        return dst;
    }

    @Override
    public void setImageBitmap(Bitmap bm)
    {
        // Set before calling super, so the drawable built from this bitmap already sees the
        // unscaled size.
        if (bm != null) bm.setDensity(Bitmap.DENSITY_NONE);   //图像尺寸=像素尺寸
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageDrawable(Drawable drawable)
    {
        super.setImageDrawable(drawable);
        // Before layout the width is 0 and FitImage returns early; onSizeChanged then does the
        // fit.
        FitImage(false);    //同尺寸的重绘保持当前缩放
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // bForce refits even when the drawable size is unchanged, because the view size changed.
        FitImage(true);
    }

    //居中适配
    private void FitImage(boolean bForce)
    {
        Drawable d = getDrawable();
        // Without a drawable or a laid-out size there is nothing to fit; whichever of
        // setImageDrawable or onSizeChanged comes later does the work.
        if (d == null || getWidth() == 0 || getHeight() == 0) return;
        int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0 || (!bForce && dw == iDrawW && dh == iDrawH)) return;
        iDrawW = dw;
        iDrawH = dh;
        // For example, a 1080x1920 view and a 2000x1000 image give min(0.54, 1.92) = 0.54, so the
        // image becomes 1080x540 and is moved down by (1920 - 540) / 2 = 690.
        fMinScale = Math.min((float) getWidth() / dw, (float) getHeight() / dh);
        matrix.setScale(fMinScale, fMinScale);
        matrix.postTranslate((getWidth() - dw * fMinScale) / 2, (getHeight() - dh * fMinScale) / 2);
        setImageMatrix(matrix);
    }

    private float GetScale()
    {
        float[] v = new float[9];
        matrix.getValues(v);
        // Only scales and translations are ever applied here, so MSCALE_X equals the current
        // scale.
        return v[Matrix.MSCALE_X];
    }

    private RectF GetImageRect()
    {
        RectF r = new RectF(0, 0, iDrawW, iDrawH);
        matrix.mapRect(r);
        return r;
    }

    //缩放限制在1~4倍，图像不离开屏幕
    private void LimitMatrix()
    {
        float sc = GetScale();
        // Scales about the pinch centre by the missing ratio: with fMinScale 0.5 the cap is 2.0,
        // so a scale of 5.0 gets postScale(0.4).
        if (sc < fMinScale) matrix.postScale(fMinScale / sc, fMinScale / sc, fMidX, fMidY);
        else if (sc > fMinScale * 4) matrix.postScale(fMinScale * 4 / sc, fMinScale * 4 / sc, fMidX, fMidY);
        RectF r = GetImageRect();
        float dx = 0, dy = 0;
        // On each axis, an image no larger than the view is centred, and a larger one may not
        // leave a gap. For example, in a 1080-wide view a rect from 50 to 2210 gets dx = -50.
        if (r.width() <= getWidth()) dx = (getWidth() - r.width()) / 2 - r.left;
        else if (r.left > 0) dx = -r.left;
        else if (r.right < getWidth()) dx = getWidth() - r.right;
        if (r.height() <= getHeight()) dy = (getHeight() - r.height()) / 2 - r.top;
        else if (r.top > 0) dy = -r.top;
        else if (r.bottom < getHeight()) dy = getHeight() - r.bottom;
        matrix.postTranslate(dx, dy);
        setImageMatrix(matrix);
    }

    //放大后图像还能横向拖动时，ViewPager不翻页
    @Override
    public boolean canScrollHorizontally(int direction)
    {
        RectF r = GetImageRect();
        // The 1px margin absorbs float rounding, so an image whose edge sits on the view edge does
        // not hold back paging.
        if (direction > 0) return r.right > getWidth() + 1;
        return r.left < -1;
    }

    private float Spacing(MotionEvent event)
    {
        // Needs at least two pointers; it is only called on pointer-down and on moves with two or
        // more pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                iCurrX = (int) x;
                iCurrY = (int) y;
                fDownX = fLastX = x;
                fDownY = fLastY = y;
                iMode = 1;
                bMoved = false;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                fStartDist = Spacing(event);
                // Fingers closer than 10px do not start a pinch, which also keeps the later
                // division by fStartDist away from zero.
                if (fStartDist > 10f) {
                    savedMatrix.set(matrix);
                    fMidX = (event.getX(0) + event.getX(1)) / 2;
                    fMidY = (event.getY(0) + event.getY(1)) / 2;
                    iMode = 2;
                    bMoved = true;
                    // Stops the parent from taking over the gesture while pinching.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (iMode == 2 && event.getPointerCount() >= 2) {
                    // For example, fingers moving from 200px to 300px apart give 1.5, applied to
                    // savedMatrix and not to the last frame.
                    float s = Spacing(event) / fStartDist;
                    matrix.set(savedMatrix);
                    matrix.postScale(s, s, fMidX, fMidY);
                    LimitMatrix();
                } else if (iMode == 1) {
                    // Panning starts only once the finger passes the slop from the down point;
                    // after that every move pans by the delta since the previous event.
                    if (Math.abs(x - fDownX) > iTouchSlop || Math.abs(y - fDownY) > iTouchSlop) bMoved = true;
                    if (bMoved) {
                        matrix.postTranslate(x - fLastX, y - fLastY);
                        LimitMatrix();
                    }
                    fLastX = x;
                    fLastY = y;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends the gesture; the remaining finger does not drag
                // again until a new down.
                iMode = 0;
                break;
            case MotionEvent.ACTION_UP:
                // A tap is a down and an up in drag mode that never passed the slop or started a
                // pinch.
                if (iMode == 1 && !bMoved) performClick();     //单击
                iMode = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                iMode = 0;
                break;
        }
        // Consuming every event keeps the rest of the stream, including MOVE and UP, coming to
        // this view.
        return true;
    }
}
