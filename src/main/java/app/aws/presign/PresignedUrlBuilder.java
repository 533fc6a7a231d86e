/*
 * Builds a query-string presigned GET URL for an S3 object using AWS Signature Version 4, and can
 * queue a Volley request that downloads the object through that URL. presignedUrl formats date
 * stamps from the given Calendar and assembles the X-Amz query parameters. It hands a canonical
 * request to the shared AwsSigner, whose hash feeds the string to sign, and deriveSigningKey then
 * chains HMACs to produce the signature. presignAsync wraps that URL in PresignRequest and returns
 * a RequestFuture that receives either the body bytes or the error. The builder is one shared
 * instance, so the public endpoint field applies to every caller.
 */
package app.aws.presign;

import app.aws.sign.AwsSigner;
import app.network.RequestQueueManager;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.RequestFuture;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class PresignedUrlBuilder {

    /**
     * Created eagerly in the static block, so getInstance never returns null and needs no locking.
     */
    private static final PresignedUrlBuilder instance;

    static {
        instance = new PresignedUrlBuilder();
    }

    /** Scheme and host the URL goes to: null means "https://" + the signed host (SyncWorker sets it from a preference). */
    public String endpoint;

    private PresignedUrlBuilder() {
    }

    /**
     * Walks the SigV4 HMAC-SHA256 chain: the key "AWS4" plus the secret signs the date, each
     * result then keys the next step over region, "s3" and "aws4_request", and that last key signs
     * stringToSign. The hex of this final HMAC is the signature itself, not a key. presignedUrl
     * passes the yyyyMMdd stamp as dateTime.
     */
    private String deriveSigningKey(String secretKey, String region, String stringToSign, String dateTime) throws InvalidKeyException, NoSuchAlgorithmException {
        AwsSigner signer = AwsSigner.getInstance();
        byte[] kSecretBytes = ("AWS4" + secretKey).getBytes();
        byte[] kDateBytes = signer.hmacSha256(kSecretBytes, dateTime.getBytes());
        byte[] kRegionBytes = signer.hmacSha256(kDateBytes, region.getBytes());
        byte[] kServiceBytes = signer.hmacSha256(kRegionBytes, "s3".getBytes());
        byte[] kCredentialsBytes = signer.hmacSha256(kServiceBytes, "aws4_request".getBytes());
        byte[] fileBytes = signer.hmacSha256(kCredentialsBytes, stringToSign.getBytes());

        return signer.toHex(fileBytes);
    }

    public static PresignedUrlBuilder getInstance(){
        return instance;
    }

    /**
     * Reads fields in the calendar's own time zone; Calendar months are zero-based, hence the +1,
     * e.g. MONTH 0 with DAY_OF_MONTH 7 gives the year followed by "0107".
     */
    private String formatDate(Calendar calendar) {
        return "" + calendar.get(Calendar.YEAR) +
                String.format(Locale.ENGLISH, "%02d", (calendar.get(Calendar.MONTH) + 1)) +
                String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Same yyyyMMdd digits followed by a fixed "T000000Z", so X-Amz-Date always names midnight of
     * the calendar's day and any hour or minute set on the Calendar has no effect.
     */
    private String formatDateTime(Calendar calendar) {
        return "" + calendar.get(Calendar.YEAR) +
                String.format(Locale.ENGLISH,"%02d", (calendar.get(Calendar.MONTH) + 1)) +
                String.format(Locale.ENGLISH,"%02d", calendar.get(Calendar.DAY_OF_MONTH)) + "T000000Z";
    }

    /**
     * Only '/' becomes "%2F" and '&' becomes "&amp;". Every other char is copied unchanged, e.g.
     * "AK/yyyyMMdd/r/s3/aws4_request" becomes "AK%2FyyyyMMdd%2Fr%2Fs3%2Faws4_request".
     */
    public static String encodeUrlPart(CharSequence seq, boolean s) {
        StringBuilder result = new StringBuilder();

        for(int i=0; i<seq.length(); i++) {
            char value = seq.charAt(i);
            switch (value) {
                case '/':
                    result.append("%2F");
                    break;
                case '&':
                    result.append("&amp;");
                    break;
                default:
                    result.append(value);
            }
        }

        return result.toString();
    }

    public String presignedUrl(Calendar calendar, String host, String pathRef, String region, String accessKey, String secretKey) throws InvalidKeyException, NoSuchAlgorithmException {
        String dateStamp = formatDate(calendar);
        String dateTimeStamp = formatDateTime(calendar);
        // The credential value is the access key followed by the same scope that stringToSign
        // later builds from dateStamp and region; the two must agree for the signature to match.
        String singingString = accessKey + "/" + dateStamp + "/" + region + "/s3/aws4_request";
        String singingStringEncoded = encodeUrlPart(singingString, true);
        StringBuffer qsBuff = new StringBuffer();

        // Parameters are appended in name order (Algorithm, Credential, Date, Expires,
        // SignedHeaders), which SigV4 requires of the canonical query string. Expires=86400 makes
        // the URL usable for 24 hours after X-Amz-Date. The same qsBuff text is hashed and also
        // sent, so any change here changes both.
        qsBuff.append("X-Amz-Algorithm=AWS4-HMAC-SHA256");
        qsBuff.append("&X-Amz-Credential=" + singingStringEncoded);
        qsBuff.append("&X-Amz-Date=" + dateTimeStamp + "&X-Amz-Expires=86400&X-Amz-SignedHeaders=host");

        //Signature
        Map<String, String> headers = new LinkedHashMap<>();
        // Host is the only signed header, matching X-Amz-SignedHeaders=host; a LinkedHashMap keeps
        // insertion order for AwsSigner.
        headers.put("Host", host.trim());

        //Hash
        AwsSigner signer = AwsSigner.getInstance();
        String hashRequested = signer.canonicalHeaders(headers);
        String signedHeaders = signer.signedHeaders(headers);
        // UNSIGNED-PAYLOAD means no body hash is covered by the signature.
        String ch = signer.canonicalRequest("GET", pathRef, qsBuff.toString(), hashRequested, signedHeaders, "UNSIGNED-PAYLOAD");
        String hashCh = signer.sha256Hex(ch);
        String stringToSign = signer.stringToSign(dateTimeStamp, dateStamp, region, "s3", hashCh);
        String signature = deriveSigningKey(secretKey, region, stringToSign, dateStamp);
        // X-Amz-Signature is appended last and outside the hashed query string, because it cannot
        // cover itself. When endpoint is set, the signature still covers the host argument, not
        // the endpoint's host.
        return (endpoint != null ? endpoint : "https://" + host) + pathRef + "?" + qsBuff.toString() + "&X-Amz-Signature=" + signature;
    }

    /**
     * Signing runs on the calling thread, so a signing exception is thrown before anything is
     * queued; only the download goes through requestQueue.
     */
    public RequestFuture<byte[]> presignAsync(
            Calendar calendar,
            String host,
            String pathRef,
            String region,
            String accessKey,
            String secretKey,
            RequestQueueManager requestQueue,
            Response.ErrorListener errListener
    ) throws InvalidKeyException, NoSuchAlgorithmException {
        final RequestFuture<byte[]> future = RequestFuture.newFuture();
        // Completes the future on every error first, then also notifies errListener when one was
        // given; a null errListener is allowed.
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                future.onErrorResponse(error);
                if (errListener != null) {
                    errListener.onErrorResponse(error);
                }
            }
        };
        String presignedUrl = presignedUrl(calendar, host, pathRef, region, accessKey, secretKey);
        // method 0 is a GET request
        PresignRequest request = new PresignRequest(0, presignedUrl, errorListener, future);
        requestQueue.addToRequestQueue(request);

        // Callers can wait on this future for the body bytes delivered through PresignRequest, or
        // get the VolleyError instead.
        return future;
    }

    /**
     * Non-static inner class, so each instance holds a reference to the enclosing builder; it
     * returns the response body unchanged.
     */
    class PresignRequest extends Request<byte[]> {

        private Response.Listener<byte[]> listener;

        public PresignRequest(
                int method,
                String url,
                Response.ErrorListener errorListener,
                Response.Listener<byte[]> listener
        ) {
            super(method, url, errorListener);
            this.listener = listener;
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            Map<String, String> headers = response.headers;
            // The body is passed through as raw bytes, and the cache entry comes from the
            // response's HTTP cache headers, so Volley may answer a repeat request for the same
            // URL from its cache.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            listener.onResponse(response);
        }
    }
}
