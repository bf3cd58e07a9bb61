/*
 * Callback pair through which WSService reports a request's status code and body.
 */
package com.misavo.mpo.ws;

public interface IWSDelegate {
    void onSuccess(int status, Object response);

    void onFaillure(int status, Object response);
}
