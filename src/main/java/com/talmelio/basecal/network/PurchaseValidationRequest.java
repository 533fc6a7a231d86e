package com.talmelio.basecal.network;

import d.a.a.k;
import d.a.a.m;
import d.a.a.o;
import d.a.a.t;

import java.util.HashMap;
import java.util.Map;

public class PurchaseValidationRequest extends m<String> {

    private o.b_2<String> listener;
    private String purchaseToken;
    private String packageName;
    private String productId;
    private Map<String, String> params = new HashMap<>();

    public PurchaseValidationRequest(String token, String pkg, String product, o.b_2<String> listener, o.a errorListener){

        super(1, "https://billing-validation.example/validatePurchaseV2", errorListener);
        this.params = new HashMap<>();
        this.packageName = pkg;
        this.purchaseToken = token;
        this.productId = product;
        this.listener = listener;
    }

    // the server answers with a status code; only 0, 1 and 6 count as success
    @Override
    protected o<String> U(k response) {

        String reply = null;
        try {
            // If decoding throws, reply stays null and matches none of the codes below, so the
            // request takes the error path.
            reply = new String(response.b, "UTF-8");
        }catch (Exception e){

        }
        if("0".equals(reply)){
            return o.c(reply, null);
        }

        if("1".equals(reply)){
            return o.c(reply, null);
        }

        if("6".equals(reply)){

            return o.c(reply, null);
        }

        int statusCode = response.a;
        // Any other reply, including an empty body, takes the error path.
        return o.a(new t(response));

    }

    @Override
    protected void l(String response) {
        listener.a(response);
    }

    @Override
    public void k(t error) {

        super.k(error);
    }

    @Override
    public Map<String, String> v() {

        // A new map on each call, holding only the form content type that matches the key-value
        // body built below.
        Map<String, String> headers = new HashMap<>(1);

        headers.put("Content-Type", "application/x-www-form-urlencoded");

        return headers;
    }

    @Override
    protected Map<String, String> x(){

        // The same map is refilled on each call. The keys overwrite, so repeated calls return the
        // same three entries.
        params.put("pkg", this.packageName);
        params.put("product", this.productId);
        params.put("token", this.purchaseToken);

        return params;
    }
}
