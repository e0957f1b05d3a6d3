/*
 * Retrofit interface for posting one text body; @Url makes each call take its full target address
 * instead of a base URL.
 */
package com.alritra.main;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Url;

/**
 * The Lebian BI text log: one plain-text record posted to the full URL.
 */
public interface ClickLogInterface {
    @POST
    Call<ResponseBody> plainPost(@Url String url, @Body RequestBody body);
}
