/*
 * Kinds of effect asset that the adapters switch on to choose behaviour.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.adapters;

public class EffectTypes
{
    public enum AssetType{ DOTS, FRAMES, BGS, SHADERS, TEXTS, STICKERS }
}
