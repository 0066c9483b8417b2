/*
 * Empty abstract supertype shared by TextureEffect and TextureFrame.
 */
package com.dalrerio.ui.business.color.texture;

public abstract class BaseTexture {
}
