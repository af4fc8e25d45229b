/*
 * Draws a bitmap rotated by mRot degrees around its position, with normal or additive paint
 * depending on adFlag. Each frame mFlag selects a step: fade in (10), fall (9), wobble then hold
 * then fade (11 to 13 to 50), grow (15), fade out (50), spin and shrink (51) or slow fade (52).
 * The fade-out, spin-and-shrink and slow-fade states set 99 when they finish. mAuto is added to
 * mRot every frame for steady rotation.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;

@SuppressWarnings("SameParameterValue")
public class ObjectRotate extends ObjectBase {
    int mRot;
    int mAuto;

    ObjectRotate(Bitmap _img, double _scale, int _rot, float _posX, float _posY,
                 double _verX, double _verY) {
        super(_img.getWidth(), _img.getHeight(), 1, _img, _scale);

        mRot = _rot;
        mPosX = _posX;
        mPosY = _posY;

        // _verX / _verY give the pivot as a fraction of the image size
        mDst.offsetTo((int) (- width * _verX * _scale), (int) (- height * _verY * _scale));

        mFlag = 10;
        mAuto = 0;
    }

    @Override
    public void init() { }

    @Override
    public void update() {
        switch (mFlag) {
            case 10:
                mFrame++;
                if (mFrame >= 25) {
                    mFrame = 25;
                    mFlag  = 0;
                }
                break;

            case 9:
                mVecY += 1;
                break;

            case 11:
                // mSub counts the 25 wobble frames.
                mSub = 25;
                mFlag++;
                break;

            case 12:
                mFrame++;
                mSub--; mNum++;
                // Swings by up to mSub degrees, shrinking as mSub counts down. On the last step
                // mSub is 0, the float division gives infinity, sin returns NaN and the int cast
                // gives 0, so the wobble ends upright.
                mRot  = (int) (Math.sin(mNum / (float)mSub) * mSub);

                if (mSub <= 0) {
                    // Resetting to 25 lets case 13 hold the image for 25 frames before fading.
                    mFrame = 25;
                    mFlag++;
                }
                break;

            case 13:
                mFrame++;
                if (mFrame >= 50) {
                    mFlag = 50;
                }
                break;

            case 15:
                // mSub must be set before entering 15; it is the total growth in pixels.
                if (mSub <= 0) {
                    mFlag = 0;
                    break;
                }

                // Grows each side by mSub / 12 + 1 using integer division, so mSub 40 steps 4, 3,
                // 3, 2 and so on down to 0.
                float step = mSub / 12 + 1;

                mDst.left   -= step;
                mDst.top    -= step;
                mDst.right  += step;
                mDst.bottom += step;
                mSub -= 2 * step;
                break;

            case 50:
                // From 25 this takes five frames to reach 0.
                mFrame-=5;
                if (mFrame <= 0) {
                    mFrame = 0;
                    mFlag = 99;
                }
                break;

            case 51:
                mFrame--;
                // Turns 12 degrees back and narrows 4 px each way per frame, which is 100 px over
                // 25 frames.
                mRot -= 12;

                mDst.left   += 2;
                mDst.top    += 2;
                mDst.right  -= 2;
                mDst.bottom -= 2;

                if (mFrame <= 0) {
                    mFrame = 0;
                    mFlag = 99;
                }
                break;

            case 52:
                mFrame--;
                if (mFrame <= 0) {
                    mFrame = 0;
                    mFlag = 99;
                }
                break;
        }

        // Applied after the state step in every state, including 99.
        mRot += mAuto;

        movePos();
    }

    @Override
    public void draw(Canvas _canvas) {
        if (!adFlag) {
            if (mPosX <= -mSize && mPosX >= mSize + 640 &&
                    mPosY <= -mScale && mPosY >= mScale + 960) {
                return;
            }

            // anti and add are shared paints, so the alpha set here is put back to 255 after
            // drawing.
            if (mFrame < 25) anti.setAlpha(mFrame * 10);

            _canvas.save();
            _canvas.translate(mPosX, mPosY);
            _canvas.rotate(mRot);
            _canvas.drawBitmap(mImg, mSrc, mDst, anti);
            _canvas.restore();

            anti.setAlpha(255);
        } else {
            if (mPosX <= -mSize && mPosX >= mSize + 640 &&
                    mPosY <= -mScale && mPosY >= mScale + 960) {
                return;
            }

            if (mFrame < 25) add.setAlpha(mFrame * 10);

            _canvas.save();
            _canvas.translate(mPosX, mPosY);
            _canvas.rotate(mRot);
            _canvas.drawBitmap(mImg, mSrc, mDst, add);
            _canvas.restore();

            add.setAlpha(255);
        }
    }

    @Override
    public type getType() {
        return type.ROT;
    }
}
