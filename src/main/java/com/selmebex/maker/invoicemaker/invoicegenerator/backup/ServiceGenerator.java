package com.selmebex.maker.invoicemaker.invoicegenerator.backup;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;

/**
 * Retrofit services of the backup server. Its address is the property "invoicemaker.backup.url"
 * when set (the launcher and the tests point it at the local stand-in server), else the vendor's.
 */
public class ServiceGenerator {

    public static String baseUrl() {
        return System.getProperty("invoicemaker.backup.url", "https://www.app-vendor.example/");
    }

    /**
     * Answers are handed to the callbacks on the main thread, where they touch the views. Retrofit
     * does so by itself only when it sees the phone's runtime by name.
     */
    static Retrofit.Builder builder() {
        return new Retrofit.Builder()
                .baseUrl(baseUrl())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        new Handler(Looper.getMainLooper()).post(command);
                    }
                });
    }

    public static <S> S createService(Class<S> serviceClass) {
        return builder().build().create(serviceClass);
    }
}
