package com.dralatec.traceback.bridge;

import com.dralatec.traceback.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * HttpRequester provides methods to perform http requests
 */
public final class HttpRequester {
    private static final int BUFFER_SIZE = 256;

    /**
     * Sends a json object {@code json} as payload to a given {@code url}.
     *
     * @param json JSONObject to be sent as payload
     * @param url address of the request
     * @return {@link HttpResult} if successful (http return code doesn't matter), null otherwise.
     */
    public static HttpResult sendJson(JSONObject json, String url) {

        HttpResult result = null;

        try {
            /* Init */

            HttpURLConnection c = (HttpURLConnection) (new URL(url).openConnection());
            c.setRequestMethod(decodeString('\0', 4, 95).intern());
            c.setRequestProperty(decodeString('\uadb2', 12, 99).intern(), decodeString('\u6cc2', 31, 111).intern());
            c.setUseCaches(false);
            c.setDoInput(true);
            c.setDoOutput(true);
            c.setConnectTimeout(60000); // 60 seconds
            c.setReadTimeout(60000); // 60 seconds

            /* Apply Payload */

            // add time
            long utcTime = TraceUtils.currentTimeMillis();
            json.put(decodeString('\0', 2, 167).intern(), utcTime);

            // sign payload
            String payload = json.toString();
            String signature = TraceUtils.computeSignature(payload);
            String actualPayload = payload.substring(0, payload.lastIndexOf('}'));

            final String signedPayload = actualPayload + decodeString('\0', 7, 169).intern() + signature
                                         + decodeString(
                                         '\0',
                                         2,
                                         176).intern();

            /* Write Payload */

            byte[] content = signedPayload.getBytes(decodeString('\u268e', 5, 70).intern());
            if (signedPayload.length() > BUFFER_SIZE) {
                c.setRequestProperty(decodeString('\u2b98',
                        16,
                        75).intern(),
                        decodeString(
                        '\0',
                        4,
                        91).intern());
                content = gzip(content);
            }

            DataOutputStream writer = null;
            try {
                c.connect();
                writer = new DataOutputStream(c.getOutputStream());
                writer.write(content);
                writer.flush();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (Exception ignored) {
                    }
                }
            }

            /* Extract Result Info */

            String resultPayload = readResponse(c);
            int statusCode = c.getResponseCode();
            String statusMessage = c.getResponseMessage();

            if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                c.disconnect();
            }

            result = new HttpResult(resultPayload, statusCode, statusMessage);

        } catch (Exception ex) {
            final String tag = decodeString('\uaaa9', 15, 0).intern();
            LogUtils.LogError(tag, decodeString('\0', 28, 15).intern() + ex.getLocalizedMessage(), ex);
        }

        return result;
    }

    /**
     * Performs a request to a given {@code url} and reads its response
     *
     * @param url The request address
     * @return {@link HttpResult} if successful (http return code doesn't matter), null otherwise.
     */
    public static HttpResult fetch(String url) {
        HttpResult result = null;
        try {
            HttpURLConnection c = (HttpURLConnection) (new URL(url).openConnection());
            c.setRequestMethod(decodeString('\0', 3, 142).intern());

            final String resultPayload = readResponse(c);
            final int statusCode = c.getResponseCode();
            final String statusMessage = c.getResponseMessage();

            if (statusCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
                c.disconnect();
            }

            result = new HttpResult(resultPayload, statusCode, statusMessage);
        } catch (Exception ex) {
            final String tag = decodeString('\uaaa9', 15, 0).intern();
            LogUtils.LogError(tag, decodeString('\u6ba6', 27, 43).intern() + ex.getLocalizedMessage(), ex);
        }

        return result;
    }

    /**
     * Reads http request response, and extracts the body
     *
     * @param c {@link HttpURLConnection} read from
     * @return body of response
     */
    private static String readResponse(HttpURLConnection c) {
        BufferedReader reader = null;
        InputStream is = null;
        String res = null;

        try {
            is = c.getInputStream();
            reader = new BufferedReader(new InputStreamReader(is));
            final StringBuffer buff = new StringBuffer();

            String line;
            while ((line = reader.readLine()) != null) {
                if (buff.length() > 0) {
                    buff.append('\r');
                }
                buff.append(line);
            }
            res = buff.toString();

        } catch (Exception ex) {
            final String tag = decodeString('\uaaa9', 15, 0).intern();
            LogUtils.LogError(tag, decodeString('\0', 22, 145).intern(), ex);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }

        return res;
    }

    /**
     * GZIP a content.
     *
     * @param content content to be gzipped
     * @return gzipped result
     */
    private static byte[] gzip(byte[] content) {
        GZIPOutputStream gos = null;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            gos = new GZIPOutputStream(baos);
            gos.write(content);
            gos.flush();
            gos.close();

            return baos.toByteArray();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            if (gos != null) {
                try {
                    gos.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Extracts body from a given {@link HttpResult}
     *
     * @param result {@link HttpResult} to extract body from
     * @return the body of the response
     */
    public static String extractBody(HttpResult result) {
        String body = null;
        if (result != null) {
            body = result.getBody();
        }

        return body;
    }

    private static long salt = -3741784430354461141L;
    private static char[] keyChars = {
            
    };

    // Decodes an encoded string constant from keyChars
    private static String decodeString(char key1, int length, int offset) {
        char[] chars = new char[length];

        for (int i = 0; i < length; i++) {
            chars[i] = (char) (keyChars[(offset + i)] ^ i * salt ^ key1);
        }

        return new String(chars);
    }
}
