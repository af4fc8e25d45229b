/*
 * A digit pop-up whose requested size is multiplied by DAMAGE_FONT_SIZE before FontObject uses it,
 * so size 3 draws at 36.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

//ポップするモデル
public class FontPop extends FontObject {
    //変数の宣言
    static final int DAMAGE_FONT_SIZE = 12;
    static final float DAMAGE_FONT_GRAVITY = 0.6f;
    //コンストラクタ//////////////////////////
    FontPop(float _x, float _y, int _size, String _str, int _color){
        super(_x, _y, _size * DAMAGE_FONT_SIZE, _str, _color);
    }
}
