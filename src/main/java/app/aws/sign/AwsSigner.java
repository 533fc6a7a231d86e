/*
 * Provides the string-building and hashing steps of AWS Signature Version 4 as stateless helpers
 * on one shared instance. A caller builds the canonical and signed header strings from a header
 * map and combines them in canonicalRequest. It hashes the result with sha256Hex, wraps that hash
 * in stringToSign, and uses hmacSha256 and toHex to make the signature. Strings become bytes with
 * the platform default charset throughout.
 */
package app.aws.sign;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class AwsSigner {

    private static final AwsSigner instance;
    static {
        instance = new AwsSigner();
    }

    private AwsSigner() {
    }

    public static AwsSigner getInstance(){
        return instance;
    }

    public String sha256Hex(String string) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(string.getBytes());
        return toHex(digest.digest());
    }

    /**
     * Lowercases each name and trims each value, writing one "name:value\n" line per entry in map
     * iteration order. SigV4 expects names sorted, so callers must pass entries already in that
     * order. The trailing newline, plus the one canonicalRequest appends, gives the blank line the
     * format needs.
     */
    public String canonicalHeaders(Map<String, String> headers){
        StringBuffer sb = new StringBuffer();
        for (Map.Entry item : headers.entrySet()) {
            String key = ((String) item.getKey()).toLowerCase();
            String value = ((String) item.getValue()).trim();
            sb.append(key + ":" + value + "\n");
        }
        return sb.toString();
    }

    /**
     *
     * @param method GET
     * @param resourcePath _/path/to/object.png_
     * @param queryString _X-Amz-Algorithm=AWS4-HMAC-SHA256&X-Amz-Credential=ACCESS_KEY%2FDATE%2FREGION%2Fs3%2Faws4_request&X-Amz-Date=DATET000000Z&X-Amz-Expires=86400&X-Amz-SignedHeaders=host_
     * @param canonicalHeaders host:bucket.example
     * @param signedHeaders host
     * @param hashedPayload UNSIGNED-PAYLOAD
     * @return the canonical request
     */
    public String canonicalRequest(String method, String resourcePath, String queryString, String canonicalHeaders, String signedHeaders, String hashedPayload){
        StringBuffer sb = new StringBuffer();
        sb.append(method + "\n");
        sb.append(resourcePath + "\n");
        sb.append(queryString + "\n");
        sb.append(canonicalHeaders + "\n");
        sb.append(signedHeaders + "\n");
        sb.append(hashedPayload);
        return sb.toString();
    }

    /**
     * Joins lowercased names with ';' and adds no trailing separator, e.g. {Host, X-Amz-Date}
     * gives "host;x-amz-date"; an empty map gives "".
     */
    public String signedHeaders(Map<String, String> headers){
        StringBuffer sb = new StringBuffer();
        int length = headers.size();
        int i = 0;
        for (Map.Entry item : headers.entrySet()) {
            String semicolon = i == (length - 1) ? "" : ";";
            sb.append(((String) item.getKey()).toLowerCase() + semicolon);
            i ++;
        }
        return sb.toString();
    }

    /**
     *
     * @param iso8601Date yyyyMMdd'T'000000Z
     * @param date yyyyMMdd
     * @param region region name
     * @param serviceName s3
     * @param hashedRequest SHA-256 hex of the canonical request
     * @return the string to sign
     */
    public String stringToSign(String iso8601Date, String date, String region, String serviceName, String hashedRequest){
        StringBuffer sb = new StringBuffer();
        // Scope, e.g. "yyyyMMdd/r/s3/aws4_request" for region r and service s3; it must match the
        // scope inside the X-Amz-Credential value.
        String scope = date + "/" + region + "/" + serviceName + "/aws4_request";

        sb.append("AWS4-HMAC-SHA256\n");
        sb.append(iso8601Date + "\n");
        sb.append(scope + "\n");
        sb.append(hashedRequest);
        return sb.toString();
    }

    public String toHex(byte[] data) {

        final char[] digits = "0123456789abcdef".toCharArray();
        char[] out = new char[data.length * 2];
        for (int i = 0; i < data.length; i++) {
            // Masking maps a negative byte into 0..255, e.g. (byte)-1 becomes 255 and prints "ff";
            // each byte always yields exactly two lowercase digits.
            int current = data[i] & 0xFF;
            out[i * 2] = digits[current >>> 4];
            out[i * 2 + 1] = digits[current & 0x0F];
        }
        return new String(out);
    }

    public byte[] hmacSha256(byte[] key, byte[] message) throws InvalidKeyException, NoSuchAlgorithmException {
        // A new Mac per call keeps calls independent, since a Mac carries state between init and
        // doFinal.
        Mac mac = Mac.getInstance("HmacSHA256");
        SecretKeySpec keySpec = new SecretKeySpec(key, "HmacSHA256");
        mac.init(keySpec);

        return mac.doFinal(message);
    }
}
