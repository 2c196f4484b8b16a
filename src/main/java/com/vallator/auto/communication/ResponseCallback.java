package com.vallator.auto.communication;

import com.vallator.auto.communication.model.Request;

/**
 * Invoked on CommManager's worker thread, not the UI thread, for async requests.
 */
public interface ResponseCallback {

    /**
     * @param request 请求信息
     * @param data 响应信息
     *
     */
    void OnResponse(Request request, byte[] data);
}
