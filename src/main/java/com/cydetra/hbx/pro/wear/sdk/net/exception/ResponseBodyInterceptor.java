/*
 * Base OkHttp interceptor that runs the request and buffers the whole response body. It gunzips
 * the body when Content-Encoding is gzip, decodes it as text, and hands the text and the URL to
 * the subclass hook. The subclass returns either the same response or a replacement, which then
 * goes back up the chain.
 */
package com.cydetra.hbx.pro.wear.sdk.net.exception;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.GzipSource;

public abstract class ResponseBodyInterceptor implements Interceptor {

    private static final Charset UTF8 = StandardCharsets.UTF_8;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        Response response = chain.proceed(request);
        ResponseBody responseBody = response.body();
        if (responseBody != null) {
            long contentLength = responseBody.contentLength();
            BufferedSource source = responseBody.source();
            // Buffer the entire body.
            source.request(Long.MAX_VALUE);
            Buffer buffer = source.buffer();

            if ("gzip".equals(response.headers().get("Content-Encoding"))) {
                GzipSource gzippedResponseBody = null;
                // Decompressing a clone leaves the buffered compressed bytes in place for whoever
                // reads the body later.
                gzippedResponseBody = new GzipSource(buffer.clone());
                buffer = new Buffer();
                buffer.writeAll(gzippedResponseBody);
            }

            Charset charset = null;
            MediaType contentType = responseBody.contentType();
            // charset(UTF8) returns the declared charset or UTF-8 as the default, so charset is
            // never null here.
            if (contentType != null && contentType.charset(UTF8) != null) {
                charset = contentType.charset(UTF8);
            } else {
                charset = UTF8;
            }


            // A length of 0 skips the hook, while an unknown length of -1 still runs it.
            if (charset != null && contentLength != 0) {
                response = intercept(response, url, buffer.clone().readString(charset));
            }
        }
        return response;
    }

    public abstract Response intercept(Response response, String url, String body);
}
