/*
 * Creates a FontPop, which adds itself to FontObject's shared list.
 */
package jp.ac.prilevik.gamesoft.a_sanjo15;

//フォントエフェクト生成クラス
public class FontManager {
    //ダメージ表記を生成
    public void popMessage(float _x, float _y, int _size, String _str, int _color){
        new FontPop(_x, _y, _size, _str, _color);
    }
}
