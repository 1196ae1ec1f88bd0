package com.dralatec.traceback.bridge;

/**
 * HttpResult holds the payload, status code and message of http requests
 */
public final class HttpResult {
    private String body;
    private StatusInfo status;

    public HttpResult(String body, int statusCode, String message) {
        this.body = body;
        this.status = new StatusInfo(statusCode, message);
    }

    /**
     * @return the extracted body from a http request
     */
    public final String getBody() {
        return this.body;
    }

    /**
     * @return the extracted status from a http request
     */
    public final StatusInfo getStatus() {
        return status;
    }

    /**
     * HttpResult.StatusInfo holds the status code and message of a http requests response.
     */
    public static final class StatusInfo {
        private int code;
        private String message;

        public StatusInfo(int code, String message) {
            this.code = code;
            this.message = message;
        }

        /**
         * @return the status code extracted from a http request
         */
        public final int getCode() {
            return code;
        }

        /**
         * @return the status message extracted from a http request
         */
        public final String getMessage() {
            return message;
        }
    }
}
