package com.qisi.plugin.request.model;

/**
 * Envelope of the service's answers: a code, a message and the data.
 */
public class ResultData<T> {
    public int errorCode;
    public String errorMsg;
    /**
     * Can be null. App checks it before reading the keyboards.
     */
    public T data;
}
