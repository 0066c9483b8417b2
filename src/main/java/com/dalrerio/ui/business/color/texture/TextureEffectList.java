/*
 * Builds the fixed catalog of texture effects shown to the user, in display order. Each entry
 * pairs a localized name fetched through App.getStringById with a thumbnail drawable and, for
 * most, one texture drawable. Each call makes a new list and new effect objects, so applied flags
 * set on one list do not appear in another.
 */
package com.dalrerio.ui.business.color.texture;

import android.graphics.PorterDuff;

import com.dalrerio.App;
import com.dalrerio.color.by.number.colorbynumber.paint.by.number.puzzle.game.pixel.art.design.R;

import java.util.ArrayList;
import java.util.List;

public class TextureEffectList {
    /**
     * Returns a mutable list of 24 effects in a fixed order. Starry, bokeh, magic, leather and
     * fairy blend with SCREEN; every other framed entry falls back to OVERLAY inside
     * TextureEffect.render.
     */
    public static List<TextureEffect> createEffects() {
        List<TextureEffect> textureEffectList = new ArrayList<>();
        // The empty array makes hasNoFrames true, so this entry renders the origin unchanged.
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_no_effect), R.drawable.ic_texture_none, new int[]{}));
        // With a one-element array getCurrentFrameResId always picks this drawable, since any
        // index mod 1 is 0.
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_watercolor), R.drawable.ic_texture_water_thumb, new int[]{R.drawable.ic_texture_water}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_silk), R.drawable.ic_texture_silk_thumb, new int[]{R.drawable.ic_texture_silk}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_oil_painting), R.drawable.ic_texture_oil_thumb, new int[]{R.drawable.ic_texture_oil}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_crayon), R.drawable.ic_texture_crayon_thumb, new int[]{R.drawable.ic_texture_crayon}));
        // The shadow entry takes no frame array; it relies on its own render and hasNoFrames
        // override.
        textureEffectList.add(new ShadowTextureEffect(App.getStringById(R.string.color_effect_shadow), R.drawable.ic_texture_shadow));
        // SCREEN lightens: per channel the result is src + dst - src*dst, so 0.5 over 0.5 gives
        // 0.75, never darker than either input.
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_starry), R.drawable.ic_texture_starry_thumb, new int[]{R.drawable.ic_texture_starry}, PorterDuff.Mode.SCREEN));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_acryl), R.drawable.ic_texture_acryl_thumb, new int[]{R.drawable.ic_texture_acryl}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_brush), R.drawable.ic_texture_brush_thumb, new int[]{R.drawable.ic_texture_brush}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_bokeh), R.drawable.ic_texture_bokeh_thumb, new int[]{R.drawable.ic_texture_bokeh}, PorterDuff.Mode.SCREEN));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_paper), R.drawable.ic_texture_paper_thumb, new int[]{R.drawable.ic_texture_paper}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_pencil), R.drawable.ic_texture_pencil_thumb, new int[]{R.drawable.ic_texture_pencil}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_old_wood), R.drawable.ic_texture_wood_old_thumb, new int[]{R.drawable.ic_texture_wood_old}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_brick_wall), R.drawable.ic_texture_brick_thumb, new int[]{R.drawable.ic_texture_brick}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_concrete), R.drawable.ic_texture_concrete_thumb, new int[]{R.drawable.ic_texture_concrete}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_magic), R.drawable.ic_texture_magic_thumb, new int[]{R.drawable.ic_texture_magic}, PorterDuff.Mode.SCREEN));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_soft_wood), R.drawable.ic_texture_wood_soft_thumb, new int[]{R.drawable.ic_texture_wood_soft}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_wall), R.drawable.ic_texture_wall_thumb, new int[]{R.drawable.ic_texture_wall}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_leather), R.drawable.ic_texture_leather_thumb, new int[]{R.drawable.ic_texture_leather}, PorterDuff.Mode.SCREEN));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_knitted), R.drawable.ic_texture_knitted_thumb, new int[]{R.drawable.ic_texture_knitted}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_marker), R.drawable.ic_texture_marker_thumb, new int[]{R.drawable.ic_texture_marker}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_sand), R.drawable.ic_texture_sand_thumb, new int[]{R.drawable.ic_texture_sand}));
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_fairy), R.drawable.ic_texture_fairy_thumb, new int[]{R.drawable.ic_texture_fairy}, PorterDuff.Mode.SCREEN));
        // The label resource and the drawables carry different names here; the texture drawn is
        // ic_texture_glass_bump.
        textureEffectList.add(new TextureEffect(App.getStringById(R.string.color_effect_plasticine), R.drawable.ic_texture_glass_bump_thumb, new int[]{R.drawable.ic_texture_glass_bump}));
        return textureEffectList;
    }
}
