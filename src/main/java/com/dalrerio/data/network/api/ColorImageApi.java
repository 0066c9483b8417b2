package com.dalrerio.data.network.api;

/**
 * Picture-list endpoints of the content server; the lists come from the bundled JSON or remote
 * config, so no call is declared.
 */
public interface ColorImageApi {
}
