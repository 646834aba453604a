// Stand-in for xUtils 2's RequestParams: the body parameters (text, and files sent as multipart) of one request.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {

    private final Map<String, String> bodyParams = new LinkedHashMap<>();
    private final Map<String, File> fileParams = new LinkedHashMap<>();

    public void addBodyParameter(String name, String value) {
        bodyParams.put(name, value);
    }

    public void addBodyParameter(String name, File file) {
        fileParams.put(name, file);
    }

    /** The text parameters in the order added; the map is live, so a signer may read and add to it. */
    public Map<String, String> getBodyParams() {
        return bodyParams;
    }

    /** The file parameters in the order added (live map). */
    public Map<String, File> getFileParams() {
        return fileParams;
    }
}
