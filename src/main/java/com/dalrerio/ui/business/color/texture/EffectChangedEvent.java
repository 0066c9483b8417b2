/*
 * Event carrying the texture effect a user tapped; TextureItem posts it on EventBus.
 */
package com.dalrerio.ui.business.color.texture;

import com.dalrerio.base.BaseEvent;

public class EffectChangedEvent extends BaseEvent {
    public TextureEffect effect;

    public EffectChangedEvent(TextureEffect effect) {
        this.effect = effect;
    }
}
