package com.dalrerio.data.network.api;

/**
 * Category endpoints of the content server; categories come from the bundled JSON, so no call is
 * declared.
 */
public interface CategoryApi {
}
