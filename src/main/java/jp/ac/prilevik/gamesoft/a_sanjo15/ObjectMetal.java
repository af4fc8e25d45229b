/*
 * Draws a glowing metal bar from two 1x10 bitmap meshes: a bar mesh and a larger glow mesh, both
 * built by makeBareMetal, whose size grows with the constructor's count. draw composes each layer
 * in the full-screen scratch bitmap mDrawer, clearing it between layers, and copies the cropped
 * result to the screen. An optional recipe mesh read from a data file is laid over it while mFrame
 * is above zero. update eases the bar back to the horizontal centre and, by mFlag, slides it up to
 * mid-screen (10) or down below the screen (50), then returns to idle 0.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;

@SuppressWarnings("SameParameterValue")
public class ObjectMetal extends ObjectBase {
    /**
     * Two columns by eleven rows of vertices at two floats each: (1 + 1) * (10 + 1) * 2 = 44.
     */
    static final int VERTS_SIZE = 44;
    static final int SPLIT_W = 1;
    static final int SPLIT_H = 10;

    /**
     * Gap left between the bar's bottom edge and the bottom of the screen.
     */
    final int METAL_Y = 40;

    /**
     * Bar size for count 0; each count adds METAL_GROW_W and METAL_GROW_H, so count 2 gives 90 by
     * 260.
     */
    static final int METAL_W = 50;
    static final int METAL_H = 140;
    static final int METAL_GROW_W = 20;
    static final int METAL_GROW_H = 60;

    /**
     * One scratch layer reused by every draw call; each mesh is drawn into it and then copied out.
     */
    private Bitmap mDrawer = Bitmap.createBitmap(SCREEN_X, SCREEN_Y, Bitmap.Config.ARGB_8888);
    private Bitmap mImgFire = null;
    private Bitmap mImgRecipe = null;
    private Bitmap mImgIron = null;
    public float[] mVerts;
    public float[] mFire;

    private boolean mRecipeFlag;

    private float[] mRecipe;

    ObjectMetal(Bitmap _iron, int _num, int _recipe) {
        super(SCREEN_X, SCREEN_Y, 1,
                null, 1.0D);

        mPosX = SCREEN_X / 2;
        // Starts half a screen below the bottom edge, the same point flag 50 sends it back to.
        mPosY = SCREEN_Y * 1.5f;
        mFlag = 0;
        mFrame = 100;

        mImg = asloader.loadImage("Graphic/Metal/WhiteHeat.png");
        mImgFire = asloader.loadImage("Graphic/Metal/RedHeat.png");
        mImgIron = _iron;
        makeBareMetal(_num);

        // Stays zero-filled when there is no recipe, and mRecipeFlag then keeps draw from using
        // it.
        mRecipe = new float[VERTS_SIZE];
        if (_recipe >= 0) {
            mImgRecipe = asloader.loadImage("Graphic/Metal/Recipe.png");
            mRecipe = asloader.loadMesh("Data/Recipe/Recipe" + _recipe + ".txt");
            mRecipeFlag = true;
        } else {
            mRecipeFlag = false;
        }

        // Crops what is copied from mDrawer: 180 px off the top and 60 px off each side.
        mSrc.top = 180;
        mSrc.left = 60;
        mSrc.right -= 60;
    }

    // Builds the mesh of the metal bar, then a larger mesh for the glow around it
    void makeBareMetal(int _num) {
        mVerts = new float[VERTS_SIZE];
        mFire  = new float[VERTS_SIZE];

        int _met_w = _num * METAL_GROW_W + METAL_W;
        int _met_h = _num * METAL_GROW_H + METAL_H;

        // Centred horizontally, with the bottom edge METAL_Y above the screen bottom.
        int left = (SCREEN_X - _met_w) / 2;
        int top = SCREEN_Y - _met_h - METAL_Y;

        for (int h = 0; h <= SPLIT_H; h++) {
            for (int w = 0; w <= SPLIT_W; w++) {
                // Vertices go row by row. x sits at 2 * vertex and y right after it, the layout
                // drawBitmapMesh reads.
                int vertex = h * (SPLIT_W + 1) + w;
                // Integer division: the width splits exactly because SPLIT_W is 1, but the height
                // truncates, so a height of 255 gives rows 25 px apart and the last row ends 5 px
                // short.
                mVerts[vertex * 2 + 0] = _met_w / SPLIT_W * w + left;
                mVerts[vertex * 2 + 1] = _met_h / SPLIT_H * h + top;
            }
        }

        // The glow mesh is 50 px wider and taller, and with the +25 on top it overhangs the bar by
        // 25 px on every side.
        _met_w += METAL_GROW_W + 30;
        _met_h += 50;

        left = (SCREEN_X - _met_w) / 2;
        top = SCREEN_Y - _met_h - METAL_Y + 25;

        for (int h = 0; h <= SPLIT_H; h++) {
            for (int w = 0; w <= SPLIT_W; w++) {
                int vertex = h * (SPLIT_W + 1) + w;
                mFire[vertex * 2 + 0] = _met_w / SPLIT_W * w + left;
                mFire[vertex * 2 + 1] = _met_h / SPLIT_H * h + top;
            }
        }
    }

    /**
     * Finds the largest x and y in the array and stores them in the shared width and height
     * fields. It then moves every vertex by SCREEN_X / 2 minus half that x, and by SCREEN_Y / 2
     * minus the gap between that y and the METAL_Y line. The array is changed in place and the
     * same array is returned.
     */
    float[] centerFocus(float[] _verts) {
        width  = 0;
        height = 0;

        for (int i = 0; i < _verts.length; i++) {
            if (i % 2 == 0) {
                if (_verts[i] > width ) width  = (int)_verts[i];
            } else {
                if (_verts[i] > height) height = (int)_verts[i];
            }
        }

        width  /= 2;
        height = SCREEN_Y - METAL_Y - height;

        for (int i = 0; i < _verts.length; i++) {
            _verts[i] += (i % 2 == 0 ? SCREEN_X / 2 - width : SCREEN_Y / 2 - height);
        }

        return _verts;
    }

    /**
     * Also releases the bitmaps this class holds, including the iron bitmap handed to the
     * constructor.
     */
    @Override
    public void deleteImage() {
        super.deleteImage();
        safeRelease(mDrawer);
        safeRelease(mImgFire);
        safeRelease(mImgRecipe);
        safeRelease(mImgIron);
    }



    @Override
    public void init() { }

    @Override
    public void update() {
        // Phase counter for the glow pulse, wrapping from 127 back to 0.
        mNum = (char)((mNum + 1) % 128);
        movePos();

        // Closes a tenth of the gap to the centre each frame, so 100 px off moves 10.
        mPosX += (SCREEN_X / 2 - mPosX) / 10;
        // Flips the horizontal velocity and damps it to 80% each frame.
        mVecX =  (float)(mVecX * - 0.8D);
        switch (mFlag) {
            case 10: {
                int targetY = SCREEN_Y / 2;
                // The -5 keeps the velocity below zero even near targetY, so the bar passes it and
                // the check below snaps it there.
                mVecY = (targetY - mPosY) / 10 - 5.0f;

                if (mPosY < targetY) {
                    mPosY = targetY;
                    mVecY = 0;
                    mFlag = 0;
                }
                break;
            }

            case 50: {
                float targetY = SCREEN_Y * 1.5f;
                // The +5 likewise makes it overshoot the off-screen target and stop there.
                mVecY = (targetY - mPosY) / 5.0f + 5.0f;

                if (mPosY > targetY) {
                    mPosY = targetY;
                    mVecY = 0;
                    mFlag = 0;
                }
                break;
            }
        }
    }

    @Override
    public void draw(Canvas _canvas) {
        // A fresh Canvas wraps mDrawer on each call.
        Canvas drawerCanvas = new Canvas(mDrawer);

        if (!(mPosX > -mSize || mPosX < mSize + SCREEN_X ||
                mPosY > -mScale || mPosY < mScale + SCREEN_Y)) return;

        setDraw();

        // CLEAR empties the layer so nothing from the previous frame or layer shows through.
        drawerCanvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR);
        drawerCanvas.drawBitmapMesh(mImgIron, SPLIT_W, SPLIT_H, mVerts, 0, null, 0, null);
        _canvas.drawBitmap(mDrawer, mSrc, mDst, null);

        // Fades in over mFrame 0 to 100: mFrame 50 gives alpha 127.
        int alpha = mFrame < 100 ? (int)(mFrame * 2.55f) : 255;
        // the glow pulses with mNum
        int glowAlpha = (int)(alpha * 2 + (Math.sin(mNum / 3.0f) * 40 - 40));

        // The glow is doubled alpha minus 0 to 80 from the pulse. At alpha 51 it runs from 22 to
        // 102, and at full alpha it saturates at 255.
        if (glowAlpha > 255) {
            glowAlpha = 255;
        } else if (glowAlpha < 0) {
            glowAlpha = 0;
        }

        drawerCanvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR);
        anti.setAlpha(glowAlpha);
        // The glow goes down first and the white-heat image over it, both in one layer that is
        // copied out together.
        drawerCanvas.drawBitmapMesh(mImgFire, SPLIT_W, SPLIT_H, mFire, 0, null, 0, anti);
        anti.setAlpha(alpha);
        drawerCanvas.drawBitmapMesh(mImg, SPLIT_W, SPLIT_H, mVerts, 0, null, 0, anti);

        add.setAlpha(255);
        // Additive blend is used only in high draw mode.
        _canvas.drawBitmap(mDrawer, mSrc, mDst,
                GameRun.drawHighMode ? add : null);

        if (mFrame > 0 && mRecipeFlag) {
            drawerCanvas.drawColor(Color.argb(0, 0, 0, 0), PorterDuff.Mode.CLEAR);
            // Each row of two vertices takes four floats, so a 44-float mesh has 10 rows. The
            // recipe is copied at a fixed 100, 220 rather than through mSrc and mDst.
            drawerCanvas.drawBitmapMesh(mImgRecipe, 1, (mRecipe.length / 4) - 1, mRecipe, 0, null, 0, null);
            _canvas.drawBitmap(mDrawer, 100.0f, 220.0f, null);
        }
    }

    @Override
    public type getType() {
        return type.METAL;
    }
}
