/*
 * Draws a guide pointer on the UI pass, rotated by mRot around its position. pointTap makes it
 * bounce vertically against the line mPointY, pointFling makes it circle a point, and flag 50
 * fades it out to 99.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Canvas;

@SuppressWarnings("SameParameterValue")
public class ObjectPointing extends ObjectBase {
    static final char POINT_TAP = 5;
    static final char POINT_FLING = 10;

    int mRadius;
    int mPointX;
    int mPointY;
    int mRot;

    ObjectPointing(float _posX, float _posY, int _rot) {
        super(110, 140, 1,
                asloader.loadImage("Graphic/System/Guide.png"), 1.0D);

        mPosX = _posX;
        mPosY = _posY;
        mRot  = _rot;
        mFlag = 0;
        mFrame = 25;

        // Offsets the bitmap up and to the left of the point drawUI translates to, by mSize and
        // mScale.
        mDst.offsetTo((int) - mSize, (int) - mScale);
    }

    public void pointTap(float _y, int _flag) {
        mPointY = (int)_y;
        // _flag 1 gives 6, which bounces up from below; 0 gives POINT_TAP, handled by the default
        // case, which bounces down from above.
        mFlag = _flag + 5;
    }

    public void pointFling(float _x, float _y, int _radius) {
        mPointX = (int)_x;
        mPointY = (int)_y;
        mRadius = _radius;
        mFlag = POINT_FLING;
    }

    @Override
    public void init() { }

    @Override
    public void update() {
        switch (mFlag) {
            // Also covers 0 and 99: the pointer falls by gravity and rebounds off mPointY at 90%
            // speed.
            default:
                mVecY += 1;
                if (mPosY > mPointY) {
                    mVecY *= - 0.9F;
                    mPosY = mPointY;
                }
                break;

            case 6:
                mVecY -= 1;

                if (mPosY < mPointY) {
                    mVecY *= - 0.9F;
                    mPosY = mPointY;
                }
                break;

            case POINT_FLING:
                mNum++;
                // Advances one third of a radian per frame, so a full circle takes about 19
                // frames.
                mPosX = (float)(mPointX + Math.cos(mNum / 3.0f) * mRadius);
                mPosY = (float)(mPointY + Math.sin(mNum / 3.0f) * mRadius);
                break;

            case 50:
                // Slows as it nears 0: 25 drops by 3, 22 by 3, and so on.
                mFrame -= (mFrame / 10 + 1);
                mVecY = 0;

                if (mFrame <= 0) {
                    mFrame = 0;
                    mFlag = 99;
                }
                break;

        }

        movePos();
    }

    @Override
    public void draw(Canvas _canvas) { }

    @Override
    protected void drawUI(Canvas _canvas) {
        // Skips drawing when faded out or beyond a 640x960 area widened by the image size.
        if (mFrame <= 0 || (mPosX <= -mSize || mPosX >= mSize + 640 ||
                mPosY <= -mScale || mPosY >= mScale + 960)) {
            return;
        }

        if (mFrame < 25) anti.setAlpha(mFrame * 10);

        _canvas.save();
        _canvas.translate(mPosX, mPosY);
        _canvas.rotate(mRot);
        _canvas.drawBitmap(mImg, mSrc, mDst, anti);
        _canvas.restore();

        // anti is shared, so its alpha is restored.
        anti.setAlpha(255);
    }

    @Override
    public type getType() {
        return type.BUTTON;
    }
}
