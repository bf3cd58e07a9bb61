/*
 * Sends GET requests through a given Retrofit instance and turns each reply into one IWSDelegate
 * call. getInstance wraps the Retrofit passed in and keeps the newest wrapper in a static field.
 * Each request method creates the service interface and queues the call asynchronously, so results
 * arrive later through the callback built by contstuctCallBack.
 */
package com.misavo.mpo.ws;

import android.util.Log;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class WSService {

    Retrofit _retrofit;
    static WSService _ws;

    private WSService(Retrofit rf) {
        _retrofit = rf;
    }

    /**
     * A new wrapper is made on every call and replaces the stored one, so each caller works with
     * the Retrofit it passed in.
     */
    public static WSService getInstance(Retrofit rf) {
        _ws = new WSService(rf);
        return _ws;
    }

    public void getLastUpdate(String slug, IWSDelegate wsDelegate) {
        IRetrofitService irs = _retrofit.create(IRetrofitService.class);
        Call<ResponseBody> call = irs.getLastUpdate(slug);
        call.enqueue(contstuctCallBack(wsDelegate));
    }

    public void getData(String slug, IWSDelegate wsDelegate) {
        IRetrofitService irs = _retrofit.create(IRetrofitService.class);
        Call<ResponseBody> call = irs.getData(slug);
        call.enqueue(contstuctCallBack(wsDelegate));
    }

    public void getChapters(String slug, IWSDelegate wsDelegate) {
        IRetrofitService irs = _retrofit.create(IRetrofitService.class);
        Call<ResponseBody> call = irs.getChapters(slug);
        call.enqueue(contstuctCallBack(wsDelegate));
    }

    public void generatePdfService(IWSDelegate iwsDelegate, String slug){
        IRetrofitService irs = _retrofit.create(IRetrofitService.class);
        Call<ResponseBody> call = irs.generatePdf(slug);
        call.enqueue(contstuctCallBack(iwsDelegate));
    }

    /**
     * Status codes passed to the delegate are the HTTP code for a success or an error body, -2
     * when the reply has neither body, and -1 when the request fails or the success body cannot be
     * read. A null delegate makes every outcome silent.
     */
    private Callback<ResponseBody> contstuctCallBack(final IWSDelegate wsDelegate) {
        Callback<ResponseBody> callback = new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                ResponseBody bodySuccess = response.body();
                ResponseBody bodyErreur = response.errorBody();
                int code = response.code();

                // Retrofit fills body only for successful replies, so a null body here is normally
                // an HTTP error whose text sits in errorBody.
                if (bodySuccess == null) {
                    if (bodyErreur != null) {

                        String s = "";
                        try {
                            // If reading the error body fails, the delegate still gets the HTTP
                            // code, with an empty string.
                            s = new String(bodyErreur.bytes());
                                Log.e("MPO", "error + "+s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (wsDelegate != null)
                            wsDelegate.onFaillure(code, s);

                    } else {
                        // no body at all
                        if (wsDelegate != null)
                            wsDelegate.onFaillure(-2, null);
                    }
                } else {
                    // A failure while reading the body is reported like a network failure; one
                    // thrown by the delegate is only printed.
                    String s = null;
                    try {
                        s = new String(bodySuccess.bytes());
                        if (wsDelegate != null)
                            wsDelegate.onSuccess(code, s);

                    } catch (Exception e) {
                        e.printStackTrace();
                        // The null check on s is what separates a read failure from an exception
                        // thrown inside onSuccess.
                        if (s == null && wsDelegate != null)
                            wsDelegate.onFaillure(-1, null);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network errors, timeouts and cancellations land here and are reported as -1 with
                // no body.
                t.printStackTrace();
                if (wsDelegate != null)
                    wsDelegate.onFaillure(-1, null);
            }
        };
        return callback;
    }

}
