/*
 * Declares a Retrofit GET call whose target URL is supplied at call time and which returns the raw
 * response body.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.backup;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface ApiInterface {
    @GET
    Call<ResponseBody> downloadFileWithDynamicUrl(@Url String fileUrl);
}
