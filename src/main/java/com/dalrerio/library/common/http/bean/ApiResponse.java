package com.dalrerio.library.common.http.bean;

/**
 * Envelope of the content server's JSON answers: the payload sits under "data".
 */
public class ApiResponse<T> {
    private T data;

    public T getData() {
        return data;
    }
}
