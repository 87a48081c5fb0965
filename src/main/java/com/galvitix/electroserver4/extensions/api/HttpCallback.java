/*
 * Receives the results of an asynchronous HTTP request made through callUrl.
 */
package com.galvitix.electroserver4.extensions.api;

import com.galvitix.electroserver4.extensions.api.value.HttpResults;

public interface HttpCallback {

    public void httpCallback(HttpResults result);

}
