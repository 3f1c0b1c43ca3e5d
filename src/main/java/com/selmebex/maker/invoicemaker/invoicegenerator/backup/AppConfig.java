/*
 * Builds the Retrofit instance for the backup upload from ServiceGenerator.builder(), which
 * supplies the base URL and main-thread callbacks, and adds a scalars converter so the reply can
 * be read as Call<String>. The single endpoint is a multipart POST of one file part plus name and
 * description text parts.
 */
package com.selmebex.maker.invoicemaker.invoicegenerator.backup;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The backup upload. The server answers plain text, which is handed over as it is.
 */
public class AppConfig {

    public static Retrofit getRetrofit() {
        return ServiceGenerator.builder()
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();
    }

    public interface ApiConfig {
        @Multipart
        @POST("APIs/invoice_maker/backup_upload.php")
        Call<String> uploadFile(@Part MultipartBody.Part file, @Part("name") RequestBody name,
                                @Part("description") RequestBody description);
    }
}
