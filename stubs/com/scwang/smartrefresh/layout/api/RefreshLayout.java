package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for SmartRefreshLayout 1.0.x (com.scwang.smartrefresh), not served by any registry: the
 * layout as its header and footer creators and its listeners see it.
 */
public interface RefreshLayout {

    /** Colours (resource ids) handed to the header and footer. */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    /** Whether the content moves down with the header while refreshing. */
    RefreshLayout setEnableHeaderTranslationContent(boolean enable);
}
