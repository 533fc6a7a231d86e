/*
 * Builds a Volley request that fetches an article summary as JSON, pulls out the extract text of
 * the first page, and hands it to the listener. Successful responses are cached with a long fixed
 * lifetime. Any non-200 status or parse failure becomes a Volley error.
 */
package com.talmelio.basecal.network;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class WikipediaExtractRequest extends Request<String> {

    private Response.Listener<String> listener;
    private String userAgent;

    public WikipediaExtractRequest(int method, String url, String userAgent, Response.ErrorListener errorListener, Response.Listener<String> listener){
        super(method, url, errorListener);
        this.listener = listener;
        this.userAgent = userAgent;
    }

    /**
     * Walks query, then pages[0], then extract. A missing key, an empty pages array or a
     * non-string extract throws, and parseNetworkResponse catches that.
     */
    private String parseExtract(String json){

        String extract = new Gson().fromJson(json, JsonObject.class)
                .getAsJsonObject("query").getAsJsonArray("pages").get(0)
                .getAsJsonObject().get("extract").getAsString();

        return extract;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        if (response.statusCode == 200) {
            try {
                String extract =this.parseExtract(new String(response.data, Charset.forName("utf-8")));

                // May return null when the response has no caching headers, so a blank entry is
                // made in that case.
                Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                if (cacheEntry == null) {
                    cacheEntry = new Cache.Entry();
                }

                // Clearing the etag means Volley sends no conditional revalidation header once the
                // entry expires.
                cacheEntry.etag = null;
                cacheEntry.data = response.data;
                // keep the cached response for 24 days
                cacheEntry.ttl = cacheEntry.softTtl = System.currentTimeMillis() + 2073600000L;

                cacheEntry.responseHeaders = response.headers;

                // The parsed extract goes to the listener, and the raw JSON bytes are what get
                // cached.
                return Response.success(extract, cacheEntry);
            } catch (Exception e) {

            }
        }

        return Response.error(new VolleyError());
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }

    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>(1);
        // The caller-supplied agent string is sent under this header on every request, including
        // cache revalidations.
        headers.put("Api-User-Agent", userAgent);
        return headers;
    }

}
