/*
 * Builds a Volley POST that sends a package name, product id and purchase token as form fields to
 * a validation endpoint. The endpoint comes from a stored preference, with a default otherwise.
 * The response body is read as text, and only a short set of status strings count as success and
 * reach the listener. Any other body becomes a Volley error for the error listener.
 */
package com.talmelio.basecal.network;

import android.content.Context;
import android.preference.PreferenceManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.talmelio.basecal.StringResources;

import java.util.HashMap;
import java.util.Map;

public class PurchaseValidationRequest extends Request<String> {

    private Response.Listener<String> listener;
    private String purchaseToken;
    private String packageName;
    private String productId;
    private Map<String, String> params = new HashMap<>();

    // The address is the preference pref_key_verify_url (tests point it at 127.0.0.1), else the given one.
    public PurchaseValidationRequest(Context context, String token, String pkg, String product, Response.Listener<String> listener, Response.ErrorListener errorListener){

        // In Volley, method code 1 is POST, so the form fields from getParams are sent as the
        // request body.
        super(1, PreferenceManager.getDefaultSharedPreferences(context).getString(context.getString(StringResources.pref_key_verify_url),
                "https://billing-validation.example/validatePurchaseV2"), errorListener);
        // Replaces the map the field initialiser made, so each request starts with an empty
        // parameter map.
        this.params = new HashMap<>();
        this.packageName = pkg;
        this.purchaseToken = token;
        this.productId = product;
        this.listener = listener;
    }

    // the server answers with a status code; 0, 1 and 6 are delivered to the listener, which judges them
    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {

        String reply = null;
        try {
            // If decoding fails, reply stays null, so none of the checks below match and the
            // request ends in an error.
            reply = new String(response.data, "UTF-8");
        }catch (Exception e){

        }
        if("0".equals(reply)){
            // Passing a null cache entry means Volley does not cache this answer, so each
            // validation goes to the server.
            return Response.success(reply, null);
        }

        if("1".equals(reply)){
            return Response.success(reply, null);
        }

        if("6".equals(reply)){

            return Response.success(reply, null);
        }

        int statusCode = response.statusCode;
        // The error carries the whole network response, so the error listener can read its status
        // and body.
        return Response.error(new VolleyError(response));

    }

    @Override
    protected void deliverResponse(String response) {
        // Runs on the main thread with one of the accepted status strings.
        listener.onResponse(response);
    }

    @Override
    public void deliverError(VolleyError error) {

        super.deliverError(error);
    }

    @Override
    public Map<String, String> getHeaders() {

        Map<String, String> headers = new HashMap<>(1);

        // This header matches the form-encoded body Volley builds from getParams.
        headers.put("Content-Type", "application/x-www-form-urlencoded");

        return headers;
    }

    @Override
    protected Map<String, String> getParams(){

        // Volley may call this more than once, and each call writes the same three keys again, so
        // the map never grows past three entries.
        params.put("pkg", this.packageName);
        params.put("product", this.productId);
        params.put("token", this.purchaseToken);

        return params;
    }
}
