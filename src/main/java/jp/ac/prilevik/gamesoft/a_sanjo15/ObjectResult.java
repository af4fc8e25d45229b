/*
 * Runs a result screen that darkens the screen and owns a light and a window, both 130 px above
 * centre. Flag 10 fades the dark overlay in and plays a sound when done, and flag 0 then fades the
 * children in. Flag 50 tells both children to fade out, and 51 fades the overlay down to 99.
 * update only sets the children's fields and never calls their update or draw.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

public class ObjectResult extends ObjectBase {
    public  ObjectRotate mLight = null;
    public  ObjectButton mWindow = null;

    ObjectResult(Bitmap _window, Bitmap _light) {
        // A 1x1 bitmap, since only the overlay is drawn.
        super(1, 1, 1, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1.0D);
        mPosX = SCREEN_X / 2;
        mPosY = SCREEN_Y / 2;
        mFlag = 10;

        mLight = new ObjectRotate(_light, 1.0D, 0,
                SCREEN_X / 2, SCREEN_Y / 2 - 130, 0.5D, 0.5D);
        // Spins 4 degrees per frame, drawn additively on the UI pass.
        mLight.mAuto = 4;
        mLight.adFlag = true;
        // Flag 0 skips the light's own fade-in; this object raises its mFrame instead.
        mLight.mFlag = 0;

        mWindow = new ObjectButton(_window, 1.0D, SCREEN_X / 2, SCREEN_Y / 2 - 130);
        mWindow.mFlag = 0;
    }

    @Override
    public void init() { }

    @Override
    public void update() {
        switch (mFlag) {
            case 0:
                if (mWindow.mFrame < 25) {
                    mWindow.mFrame++;
                    mLight.mFrame++;
                }
                break;

            case 10:
                mFrame+=3;
                if (mFrame >= 25) {
                    mFrame = 25;
                    mFlag = 0;
                    SceneBase.Audio.sound(AudioControl.SE_WEAPON, 0.8f, 0.7f);
                }
                break;

            case 50:
                mWindow.mFlag = 50;
                mLight.mFlag = 50;
                mFlag++;
                break;

            case 51:
                mFrame -= (mFrame / 10 + 1);

                if (mFrame <= 0) {
                    mFrame = 0;
                    mFlag = 99;
                }
                break;
        }
    }

    @Override
    public void draw(Canvas _canvas) {
        if (mFrame > 0) {
            // Overlay alpha is mFrame * 5, 125 at most.
            _canvas.drawColor(Color.argb(mFrame * 5, 0, 0, 0));
        }
    }

    @Override
    public type getType() {
        return type.BUTTON;
    }
}
