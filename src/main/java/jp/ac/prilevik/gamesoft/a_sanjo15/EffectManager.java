/*
 * Builds the game's visual effects. Each builder constructs one or more EffectBase or ObjectRotate
 * objects from images held by a LoadAssets instance, then sets their frame count, velocity,
 * variant and flag fields. The compound methods at the top combine single builders: a hit is an
 * impact, a burst of sparks and a slash at the same point. The load methods fill efDat's image
 * list for each screen, and builders that read bmpList by index get whatever image sits at that
 * position. So the matching load method must run before them, and removeImage empties the list
 * again. Several builders load their image by path and do not use the list.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

import android.content.Context;

public class EffectManager {
    //定数宣言   
    private final static int EFFECT_SIZE = 120;        //エフェクトの大きさ
    private final static int LIGHT_SIZE  = 64;        //光源エフェクトの大きさ
    /**
     * Used as the animation speed by every builder except createMagicBolt and createFireBall,
     * which pass 1 instead.
     */
    private final static int ANIME = 6;                //アニメーションの速さ
    /**
     * Twice EFFECT_SIZE, so forge effects use a 240 by 240 frame.
     */
    private final static int FORGE_SIZE = EFFECT_SIZE*2;    //鍛冶エフェクトのサイズ
    
    //エフェクトイメージ変数
    LoadAssets efDat = null;
    
    //画像のパス
    final static String STR_EFF = "Graphic/Effect/Effect";
    //コンストラクタ
    EffectManager(Context _context){
        //画像読込
        efDat = new LoadAssets(_context);
    }
    
    //----------------------------------------------------
    // エフェクトの生成を行う
    //----------------------------------------------------
    //ヒット表現
    public void SetHitAttack(float _posX, float _posY, double _pow, double _num, int _critical){
        //変数の宣言
        final double HIT_POW = 2.0;
        
        //爆発生成
        hit(_posX, _posY, _pow+HIT_POW);
        //火花を生成
        for(int i=0; i<((int)_num+3); i++)
            sprite(_posX, _posY, 0.8+(Math.random()*_pow/2.0), 5.0+(Math.random()*1.78f), 0);
        //斬撃を生成
        slash(_posX, _posY, _pow+HIT_POW, _critical);
    }
    //ダメージ表現
    public void SetTakeDamage(float _posX, float _posY, double _pow, double _num){
        //変数の宣言
        final double HIT_POW = 2.0;
        
        //爆発生成
        hit(_posX, _posY, _pow+HIT_POW);
        //火花を生成
        for(int i=0; i<((int)_num+3); i++)
            sprite(_posX, _posY, 0.5+(Math.random()*_pow), 3.2+(Math.random()*1.78f), 0);
    }
    //レベルアップ表現
    public void SetLvUp(float _posX, float _posY){
        // SetLvUp places a background at list index 3 with scale 3.0, 12 frames and variant 1,
        // then fires six sparks at angles from 3.71 to 5.71 radians with scales from 1.0 to 5.0.
        EffectBase ef;
        
        //背景画像生成
        ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, ANIME, efDat.bmpList.get(3),
                                 _posX, _posY, 3.0, 2);
        ef.mFrame = 12;
        ef.mNum=1;
        //火花を生成
        for(int i=0; i<6; i++)
            sprite(_posX, _posY, 1.0+(Math.random()*4.0), 3.71+(Math.random()*2.0), 0);
    }
    //ヒール
    public void SetHeal(float _posX, float _posY){
        // Same background as SetLvUp, but the variant field keeps its default and no sparks are
        // added.
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, ANIME, efDat.bmpList.get(3),
                                       _posX, _posY, 3.0, 2);
        ef.mFrame = 12;
    }
    //選択決定エフェクトの生成
    void select(float _x, float _y, double _scale, double _radian, char _num){
        EffectBase ef = new EffectBase(LIGHT_SIZE, LIGHT_SIZE, ANIME, efDat.bmpList.get(0),
                                       _x, _y, _scale, 2);
        // Velocity is the direction _radian times a random speed in [4,7); for example _radian 0
        // gives mVecX between 4 and 7 and mVecY 0.
        ef.mVecX = (float)(Math.cos(_radian)*(4+(Math.random()*3)));
        ef.mVecY = (float)(Math.sin(_radian)*(4+(Math.random()*3)));
        ef.mNum = _num;
        // Random 8 up to 12, truncated by the cast, so the lifetime is 8 to 11 frames.
        ef.mFrame = (char)((Math.random()*4)+8);
    }
    //斬撃エフェクトの生成
    void slash(float _x, float _y, double _scale, int _critical){
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, ANIME, efDat.bmpList.get(2),
                                       _x, _y, _scale, 2);
        // _critical picks the slash variant directly, so SetHitAttack passes its own caller's
        // value through unchanged.
        ef.mNum = _critical;
        ef.mFrame = 12;
    }
    //キラキラな光源エフェクトの生成
    void shine(float _x, float _y, double _scale){
        EffectBase ef = new EffectBase(LIGHT_SIZE, LIGHT_SIZE, ANIME, efDat.bmpList.get(0),
                                       _x, _y, _scale, 4);
        // Random 5 up to 10, truncated, so the lifetime is 5 to 9 frames.
        ef.mFrame = (char)((Math.random()*5)+5);
    }
    //衝撃エフェクト
    void hit(float _x, float _y, double _scale){
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, ANIME, efDat.bmpList.get(1),
                                       _x, _y, _scale, 2);
        ef.mNum = 0;
        ef.mFrame = 12;
    }
    //火花エフェクト
    void sprite(float _x, float _y, double _scale, double _radian, int _num){
        // SetHitAttack and SetTakeDamage make (int)_num + 3 of these, e.g. _num 2.7 gives 5
        // sparks. The angles passed are 5.0 to 6.78 radians from SetHitAttack, 3.2 to 4.98 from
        // SetTakeDamage and 3.71 to 5.71 from SetLvUp.
        EffectBase ef = new EffectBase(LIGHT_SIZE, LIGHT_SIZE, ANIME, efDat.bmpList.get(0),
                                       _x, _y, _scale, 2);
        // Speed is random in [12,20) along _radian, faster than select's 4 to 7.
        ef.mVecX = (float)((Math.cos(_radian)*((Math.random()*8)+12)));
        ef.mVecY = (float)((Math.sin(_radian)*((Math.random()*8)+12)));
        ef.mNum = (char)_num;
        // Lifetime of 8 to 11 frames after truncation.
        ef.mFrame = (int)((Math.random()*4)+8);
    }
    //汗エフェクトの生成
    void ColdSweat(float _x, float _y, double _scale, double _radian){
        EffectBase ef = new EffectBase(LIGHT_SIZE, LIGHT_SIZE, ANIME, efDat.bmpList.get(0),
                _x, _y, _scale, 2);
        // Speed random in [4,10) along _radian.
        ef.mVecX = (float)(Math.cos(_radian)*(4+(Math.random()*6)));
        ef.mVecY = (float)(Math.sin(_radian)*(4+(Math.random()*6)));
        ef.mNum = 1;
        // A lifetime of 16 to 19 frames, longer than the other small light effects; this is the
        // only builder here that sets mFlag 5.
        ef.mFrame = (char)((Math.random()*4)+16);
        ef.mFlag = 5;
    }
    //火花を飛び散らせる
    void splashShine(float _x, float _y, double _scale, int _num, double _rad){
        EffectBase ef = new EffectBase(LIGHT_SIZE, LIGHT_SIZE, ANIME, efDat.bmpList.get(0),
                _x, _y, _scale, 2);
        // Speed random in [12,20) along _rad.
        ef.mVecX = (float)((Math.cos(_rad)*(12+(Math.random()*8))));
        ef.mVecY = (float)((Math.sin(_rad)*(12+(Math.random()*8))));
        ef.mNum = _num;
        // Lifetime of 8 to 15 frames after truncation.
        ef.mFrame = (int)(8+(Math.random()*8));
    }
    //フレアエフェクト
    void flare(float _x, float _y, double _scale, int _num){
        EffectBase ef = new EffectBase(LIGHT_SIZE, LIGHT_SIZE, ANIME, efDat.bmpList.get(0),
                                       _x, _y, _scale, 3);
        ef.mNum = (char)_num;
        ef.mFrame = 18;
    }
    //ロック解除エフェクト
    public void setUnlock(float _posX, float _posY){
        // The lock image is loaded by path on each call rather than taken from the list; the
        // object lasts 25 frames with flag 51.
        ObjectRotate or = new ObjectRotate(efDat.loadImage("Graphic/System/Lock.png"),
                                           1.0, 0, _posX, _posY, 0.5, 0.5);
        or.mFlag = 51;
        or.mFrame = 25;
        
        // Ten sparks at angles 0.628*i, from 0 to 5.652 radians, spread around almost a full turn.
        // Each spark gets variant 0 or 1 at random and a scale from 0.4 to 0.7.
        for(int i=0;i<10;i++)
            splashShine(_posX, _posY, 0.4+(Math.random()*0.3f), (int)(Math.random()*2), (0.628f*i));
    }
    //----------------------------------------------------
    // 画像の読み込みを行う
    //----------------------------------------------------
    //タイトルで使う画像の読込
    void loadTitleEffect(){
        // The title list gets only two images, so index-based builders that read past index 1 have
        // nothing there on this screen.
        efDat.loadListImage(STR_EFF+"Splash.png");
        efDat.loadListImage(STR_EFF+"Bash.png");
    }
    //戦闘画面で使う画像の読込
    void loadBattleEffect(){
        // Assuming loadListImage appends, this order sets the positions that the battle builders
        // read. Hit is at 1 for hit, Slash at 2, Heal at 3 for SetLvUp and SetHeal, Magic at 4,
        // Fire at 5 and Ray at 6.
        efDat.loadListImage(STR_EFF+"Splash.png");
        efDat.loadListImage(STR_EFF+"Hit.png");
        efDat.loadListImage(STR_EFF+"Slash.png");
        efDat.loadListImage(STR_EFF+"Heal.png");
        efDat.loadListImage(STR_EFF+"Magic.png");
        efDat.loadListImage(STR_EFF+"Fire.png");
        efDat.loadListImage(STR_EFF+"Ray.png");
    }
    //加工画面で使う画像の読込
    void loadAnnealEffect(){
        efDat.loadListImage(STR_EFF+"Shine.png");
        efDat.loadListImage(STR_EFF+"Bash.png");
    }
    //鍛冶画面に使う画像の読込
    void loadForgeEffect(){
        efDat.loadListImage(STR_EFF+"Shine.png");
    }
    //画像の解放
    void removeImage(){
        // After this, builders that index bmpList must not run until a load method fills the list
        // again.
        efDat.removeListImage();
    }

    //爆発エフェクト
    void bomb(float _x, float _y,double _scale){
        // The image is loaded by path on each call, so it does not depend on which load method
        // ran. adFlag is cleared here, as in fire, createJudgement and createFireBall.
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, ANIME,
                                    efDat.loadImage(EffectManager.STR_EFF+"Bomb.png"),_x, _y, _scale, 2);
        ef.mNum = 0;
        ef.mFrame = 12;
        ef.adFlag = false;
    }
    //炎エフェクト
    void fire(float _x, float _y,double _scale){
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, ANIME,
                                    efDat.loadImage(EffectManager.STR_EFF+"Fire.png"),_x, _y, _scale, 2);
        ef.mNum = 0;
        ef.mFrame = 12;
        ef.adFlag = false;
    }
    //光エフェクトの生成
    void forge(float _x, float _y, double _scale){
        // Uses the 240-pixel forge frame with list index 1 and a 10-frame lifetime.
        EffectBase ef = new EffectBase(FORGE_SIZE, FORGE_SIZE, ANIME, efDat.bmpList.get(1),
                                       _x, _y, _scale, 2);
        ef.mFrame = 10;
    }
    //炎ブレス発射
    public void createFireBress(float _posX, float _posY, int _num){
        EffectBase ef = new EffectBase(EFFECT_SIZE,EFFECT_SIZE, ANIME,
                                        efDat.bmpList.get(5),_posX, _posY, 2.0, 2);
        // The breath sound plays on every call, including calls with _num below 6, where no
        // velocity is assigned.
        SceneBase.Audio.sound(AudioControl.SE_BRESS, 0.8f, 1.4f);
        ef.mNum = 0;
        ef.mFrame = 12;
        //発射後
        if(_num>=6){
            // The angle shrinks as _num grows. _num 6 gives 2.355 + 5.5*0.131 = 3.0755 radians, a
            // velocity of about (-15.9, 1.1); _num 11 gives 2.4205 radians, about (-12.0, 10.6).
            double rad = 2.355+((11.5-(double)_num)*0.131);
            ef.mVecX = (float)(16.0*Math.cos(rad));
            ef.mVecY = (float)(16.0*Math.sin(rad));
            ef.mFlag = 4;
        }
    }
    //フレアボルト
    public void createMagicBolt(float _posX, float _posY){
        // Animation speed 1 and last argument 1 set this bolt apart from the other effects, which
        // pass ANIME and 2.
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, 1,
                                        efDat.bmpList.get(4),_posX, _posY, 1.0, 1);
        SceneBase.Audio.sound(AudioControl.SE_COMPOSE, 0.8f, 1.2f);
        // A 999-frame lifetime, far above the 8 to 25 frames used elsewhere.
        ef.mFrame = 999;
        // mVecX is random in [-6,20) and mVecY in [-12,-4), so the bolt always starts with an
        // upward component.
        ef.mVecX = (float)(-6+(Math.random()*26));
        ef.mVecY = (float)(-12+(Math.random()*8));
        ef.mFlag = 20;
    }
    //一点集束エフェクト
    public void createJudgement(){
        // x is a third of SceneBase.SCREEN_X plus a random offset in [-40,40); y is fixed at 435
        // and the scale is 5.6.
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, ANIME,
                                        efDat.loadImage(EffectManager.STR_EFF+"Judge.png"),
                                        (float)((SceneBase.SCREEN_X/3)+((Math.random()*80)-40)),
                                        435, 5.6, 2);
        SceneBase.Audio.sound(AudioControl.SE_JUDGE, 1.0f, 1.4f);
        ef.mNum = 0;
        ef.mFrame = 12;
        ef.adFlag = false;
        ef.mFlag = 23;
    }
    //光線発射
    public void createRay(){
        // The 120 by 184 frame size is given as literals instead of the size constants. x is
        // placed like createJudgement, at a fixed y of 350.
        EffectBase ef = new EffectBase(120, 184, ANIME,
                                        efDat.bmpList.get(6),
                                        (float)((SceneBase.SCREEN_X/3)+((Math.random()*80)-40)), 350,
                                        2.8, 2);
        SceneBase.Audio.sound(AudioControl.SE_RAY, 0.8f, 1.0f);
        ef.mNum = 0;
        ef.mFrame = 12;
        ef.mFlag = 22;
    }
    //火炎球射出
    public void createFireBall(float _posX, float _posY, double _pow){
        // Scale grows with power: _pow 4 gives about 4*0.1 + 0.6 = 1.0. mNum stores the power
        // truncated to an int.
        EffectBase ef = new EffectBase(EFFECT_SIZE, EFFECT_SIZE, 1,
                                        efDat.loadImage("Graphic/Metal/ComposeMetal.png"),_posX, _posY,
                                        (_pow*0.1f)+0.6, 2);
        SceneBase.Audio.sound(AudioControl.SE_FIRE, 0.8f, 1.2f);
        ef.mNum = (int)_pow;
        ef.mFrame = 16;
        ef.mVecY = -1;
        ef.mFlag = 21;
        ef.adFlag = false;
    }
}
