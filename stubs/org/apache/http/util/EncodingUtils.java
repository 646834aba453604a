// Stand-in for Apache HttpCore's EncodingUtils (gone from Android's platform classes): decodes bytes in a charset.
package org.apache.http.util;

import java.io.UnsupportedEncodingException;

public final class EncodingUtils {

    private EncodingUtils() {
    }

    /** data decoded in charset, or in the platform charset when charset is not supported. */
    public static String getString(byte[] data, String charset) {
        try {
            return new String(data, charset);
        } catch (UnsupportedEncodingException e) {
            return new String(data);
        }
    }
}
