package com.talmelio.basecal.network;

import d.a.a.b_2;
import d.a.a.k;
import d.a.a.m;
import d.a.a.o;
import d.a.a.t;
import d.a.a.v.g_2;
import d.b.d.e_2;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

public class WikipediaExtractRequest extends m<String> {

    private o.b_2<String> listener;
    private String userAgent;

    public WikipediaExtractRequest(int method, String url, String userAgent, o.a errorListener, o.b_2<String> listener){
        super(method, url, errorListener);
        this.listener = listener;
        this.userAgent = userAgent;
    }

    /**
     * Throws if the JSON lacks the expected path; the caller's catch turns that into an error
     * result.
     */
    private String parseExtract(String json){

        String extract = new e_2().k(json, d.b.d.m.class)
                .A("query").x("pages").o(0)
                .d().C("extract").h();

        return extract;
    }

    @Override
    protected o<String> U(k response) {

        // Only a 200 reply is parsed. Every other status, and any exception while parsing, ends in
        // the error result below.
        if (response.a == 200) {
            try {
                String extract =this.parseExtract(new String(response.b, Charset.forName("utf-8")));

                b_2.a cacheEntry = g_2.c(response);
                // When no entry can be derived from the response, a fresh one is made so the
                // fields set below are always filled.
                if (cacheEntry == null) {
                    cacheEntry = new b_2.a();
                }

                cacheEntry.b = null;
                cacheEntry.a = response.b;
                // keep the cached response for 24 days
                cacheEntry.e = cacheEntry.f = System.currentTimeMillis() + 2073600000L;

                cacheEntry.g = response.c;

                return o.c(extract, cacheEntry);
            } catch (Exception e) {

            }
        }

        return o.a(new t());
    }

    @Override
    protected void l(String response) {
        listener.a(response);
    }

    @Override
    public Map<String, String> v() {

        Map<String, String> headers = new HashMap<>(1);
        // Taken unchanged from the constructor; a null value is stored as is.
        headers.put("Api-User-Agent", userAgent);
        return headers;
    }

}
