/*
 * Retrofit endpoints that return raw bodies. The first three take their URL per call, while the
 * leading slash in generatePdf's path resolves it from the base URL's host root.
 */
package com.misavo.mpo.ws;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface IRetrofitService {

    String API_URL = "/api/";

    @GET
    Call<ResponseBody> getLastUpdate(@Url String path);

    @GET
    Call<ResponseBody> getData(@Url String path);

    @GET
    Call<ResponseBody> getChapters(@Url String path);

    @GET(API_URL +"pages/{slug}/pdf")
    Call<ResponseBody> generatePdf(@Path("slug") String slug);

}
