// Stand-in for xUtils 2's HttpRequest: only the nested HttpMethod enum is used by the app.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET("GET"), POST("POST");

        private final String value;

        HttpMethod(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }
    }
}
