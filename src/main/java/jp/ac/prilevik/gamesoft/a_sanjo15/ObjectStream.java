/*
 * Moves an image into a target point. setTarget takes the distance and angle to the target and
 * starts flag 12, which spirals in while the radius shrinks and ends at flag 1. Flag 10 counts the
 * distance down by mRad and then jumps to the target. Flags 30 and 31 throw it upward and then
 * pull it down by 4 per frame.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;

public class ObjectStream extends ObjectBase {
    ObjectBase  mTarget = null;
    float   mTargetX;
    float   mTargetY;
    double  mRad;

    ObjectStream(Bitmap _img, float _posX, float _posY) {
        super(_img.getWidth(), _img.getHeight(), 1, _img, 1.0D);
        mPosX = _posX;
        mPosY = _posY;
        mFlag = 0;
        setDraw();
    }

    @Override
    public void init() { }

    @Override
    public void update() {
        switch (mFlag) {
            case 10:
                mFrame++;
                // mRad is a double, so the compound assignment casts the result back to int.
                mNum   -= mRad;

                if (mNum <= 0) {
                    mPosX = mTargetX;
                    mPosY = mTargetY;
                    mFlag++;
                    mVecX = 0; mVecY = 0;
                }
                break;

            case 12:
                // spiral in towards the target
                mFrame++;
                // The radius loses a tenth plus one per frame (100, 89, 80, 71 and so on), and the
                // angle turns 0.26 rad, about 15 degrees.
                mNum   -= mNum / 10 + 1;
                mRad   -= 0.26D;
                mPosX  = (float)(Math.cos(mRad) * mNum) + mTargetX;
                mPosY  = (float)(Math.sin(mRad) * mNum) + mTargetY;

                if (mNum <= 0) {
                    mFlag = 1;
                    mVecX = 0; mVecY = 0;
                }
                break;

            case 30:
                // A single upward kick of 20, after which case 31 adds 4 per frame.
                mVecY -= 20;
                mFlag++;
                break;

            case 31:
                mVecY += 4;
                break;
        }

        movePos();
    }

    @Override
    public void draw(Canvas _canvas) {
        Paint paint = new Paint();

        LightingColorFilter filter;

        if (mFrame < 25) {
            // A white multiply with a zero add leaves colours as they are; only the alpha changes
            // below mFrame 25.
            filter = new LightingColorFilter(0xFFFFFF, 0x000000);
            paint.setAlpha(mFrame * 10);
        } else {
            filter = new LightingColorFilter(0xFFFFFF, 0x000000);
        }

        paint.setFilterBitmap(true);
        paint.setColorFilter(filter);
        setDraw();
        _canvas.drawBitmap(mImg, mSrc, mDst, paint);
    }

    @Override
    public type getType() {
        return type.BUTTON;
    }

    public void setTarget(float _x, float _y) {
        mTargetX = _x;
        mTargetY = _y;

        float dx = mPosX - mTargetX;
        float dy = mPosY - mTargetY;
        // A start of (100, 100) and a target of (40, 20) give dx 60, dy 80, radius 100 and an
        // angle of about 0.93 rad, so case 12's first step begins at the current position.
        mNum   = (int)Math.sqrt(dx * dx + dy * dy);
        mRad   = Math.atan2(dy, dx);
        mFlag = 12;
    }
}
