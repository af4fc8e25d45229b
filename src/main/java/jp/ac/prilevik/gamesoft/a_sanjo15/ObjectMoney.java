/*
 * Shows the money counter SceneBase.carryMoney at the top right with a grey shadow, on the normal
 * or the UI pass depending on adFlag. closing queues an amount in mNum, and update moves it into
 * the counter about a fifth per frame: a positive amount is taken off carryMoney, and a negative
 * one is added to both carryMoney and resultMoney. A transfer that starts while idle triggers
 * flags 15 and 17, which stretch the panel and then settle it. Flag 10 fades the panel in, and
 * flag 50 fades it out to 99, at which point any remaining amount is applied at once.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

@SuppressWarnings("SameParameterValue")
public class ObjectMoney extends ObjectBase {
    ObjectMoney(boolean _flag, boolean _type) {
        super(240, 50, 1,
                asloader.loadImage("Graphic/System/Money.png"), 1.0D);

        mPosX = SCREEN_X - 125;
        mPosY = 30;

        // _type true shows the panel at once; otherwise flag 10 fades it in.
        if (_type) {
            mFrame = 25;
        } else {
            mFlag = 10;
        }

        // Picks the pass: draw when false, drawUI when true.
        adFlag = _flag;

        setDraw();
    }

    @Override
    public void init() { }

    @Override
    public void update() {
        switch (mFlag) {
            case 10:
                // Steps of 4 reach 25 in at most 7 frames from 0.
                mFrame+=4;
                if (mFrame >= 25) {
                    mFrame = 25;
                    mFlag = 0;
                }
                break;

            case 15:
                // mSub holds the scale from when the bump began. aniPage grows to mSub / 2 and
                // stretches the panel by that much; for example, mSub 25 steps 7, 14 and is capped
                // at 12.
                aniPage += (mSub / 4 + 1);
                mScale = mSub + aniPage / 2;
                if (aniPage >= mSub / 2) {
                    aniPage = mSub / 2;
                    mFlag = 17;
                }
                mDst.offsetTo(0, 0);
                mDst.bottom = mSub * 2 + aniPage;
                break;

            case 17:
                // Shrinks back in steps of mSub / 10 + 1 until the panel is at its old height.
                aniPage -= (mSub / 10 + 1);
                mScale = mSub + aniPage / 2;
                if (aniPage <= 0) {
                    aniPage = 0;
                    mScale = mSub;
                    mFlag = 0;
                }
                mDst.offsetTo(0, 0);
                mDst.bottom = mSub * 2 + aniPage;
                break;

            case 50:
                mFrame-=6;
                if (mFrame <= 0) {
                    mFrame = 0;
                    mFlag = 99;
                }
                break;
        }

        movePos();

        // pending amount is moved into the money counter a bit at a time
        if (mNum != 0) {
            if (mNum > 0) {
                // For example, mNum 100 moves 21, leaving 79, then 16, and so on; the +1 makes
                // small amounts still move by 1.
                SceneBase.carryMoney -= mNum / 5 + 1;
                mNum -= mNum / 5 + 1;
            } else {
                // Division truncates toward zero, so -3 / 5 is 0 and the -1 still moves one unit;
                // mNum -100 adds 21 and leaves -79.
                SceneBase.carryMoney -= mNum / 5 - 1;
                SceneBase.resultMoney -= mNum / 5 - 1;
                mNum -= mNum / 5 - 1;
            }

            // Only starts the bump from idle, so a fade in or out is not interrupted.
            if (mFlag == 0) {
                mSub = mScale;
                aniPage = 0;
                mFlag = 15;
            }
        }

        // Once the panel has faded out, the remaining amount is applied in one go so none is lost.
        if (mFlag == 99 && mNum != 0) {
            SceneBase.carryMoney -= mNum;
            if (mNum < 0) SceneBase.resultMoney -= mNum;
            mNum = 0;
        }

        // Clamps the counter to 0..999,999,999; clamping also drops whatever is still pending.
        if (SceneBase.carryMoney > 999999999) {
            SceneBase.carryMoney = 999999999;
            mNum = 0;
        } else if (SceneBase.carryMoney < 0) {
            SceneBase.carryMoney = 0;
            mNum = 0;
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void draw(Canvas _canvas) {
        if (!adFlag) {
            Paint paint = new Paint();
            // Below mFrame 25 the panel is translucent, with mFrame 20 giving alpha 200.
            if (mFrame < 25) paint.setAlpha(mFrame * 10);

            setDraw();

            _canvas.drawBitmap(mImg, mSrc, mDst, paint);
            // Grouped with separators, for example 1,234.
            String moneyStr = String.format("%,d", SceneBase.carryMoney);
            // Right-aligns the text at 15 px per character, less 10 for one separator or 20 for
            // two; "1,234" gives 65.
            int offset = moneyStr.length() * 15;

            if (SceneBase.carryMoney >= 1000000) {
                offset -= 20;
            } else if (SceneBase.carryMoney >= 1000) {
                offset -= 10;
            }

            paint.setTextSize(26);
            paint.setColor(Color.GRAY);

            // A grey copy 2 px down and to the right, under the white text, acts as a shadow.
            _canvas.drawText(moneyStr,
                    mPosX - offset + 90 + 2,
                    mPosY + 10 + 2, paint);

            paint.setColor(Color.WHITE);
            _canvas.drawText(moneyStr,
                    mPosX - offset + 90,
                    mPosY + 10, paint);
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    protected void drawUI(Canvas _canvas) {
        // Same drawing as draw, used when adFlag puts the panel on the UI pass.
        if (adFlag) {
            Paint paint = new Paint();
            if (mFrame < 25) paint.setAlpha(mFrame * 10);

            setDraw();

            _canvas.drawBitmap(mImg, mSrc, mDst, paint);
            String moneyStr = String.format("%,d", SceneBase.carryMoney);
            int offset = moneyStr.length() * 15;

            if (SceneBase.carryMoney >= 1000000) {
                offset -= 20;
            } else if (SceneBase.carryMoney >= 1000) {
                offset -= 10;
            }

            paint.setTextSize(26);
            paint.setColor(Color.GRAY);

            _canvas.drawText(moneyStr,
                    mPosX - offset + 90 + 2,
                    mPosY + 10 + 2, paint);

            paint.setColor(Color.WHITE);
            _canvas.drawText(moneyStr,
                    mPosX - offset + 90,
                    mPosY + 10, paint);
        }
    }

    /**
     * Amounts add up, so several calls made before update are moved together.
     */
    public void closing(int _money) { mNum += _money; }

    @Override
    public type getType() {
        return type.MONEY;
    }
}
