/*
 * Entry point for web service calls. Each method builds a fresh Retrofit with an Accept:
 * application/json header and hands the request to a new WSService, which reports back through the
 * delegate.
 */
package com.misavo.mpo.ws;

import com.misavo.mpo.MPO;
import com.misavo.mpo.helpers.AppConstant;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class WSRequest {

    public Retrofit getRetrofit() {
        Map<String, String> mapheader = new HashMap<>();
        mapheader.put("Accept", "application/json");

        EDRetrofit erd = EDRetrofit.getIntance(MPO.getInstance().getApplicationContext(), AppConstant.WS_URL);
        // The shared EDRetrofit is set to uncached on every call, so an earlier setCached(true)
        // elsewhere does not carry into these requests.
        erd.setCached(false);

        return erd.buildWithHeader(mapheader);
    }

    public void getLastUpdate(String slug, IWSDelegate wsDelegate) {
        WSService.getInstance(getRetrofit()).getLastUpdate(slug, wsDelegate);
    }

    public void getData(String slug, IWSDelegate wsDelegate) {
        WSService.getInstance(getRetrofit()).getData(slug, wsDelegate);
    }

    public void getChapters(String slug, IWSDelegate wsDelegate) {
        WSService.getInstance(getRetrofit()).getChapters(slug, wsDelegate);
    }

    public void generatePdfRequest(IWSDelegate iwsDelegate, String slug){
        WSService.getInstance(getRetrofit()).generatePdfService(iwsDelegate, slug);
    }
}
