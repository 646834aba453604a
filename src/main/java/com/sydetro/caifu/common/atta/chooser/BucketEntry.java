/*
 * Describes an image bucket by id, display name and a URL, storing a null name as an empty string.
 */
package com.sydetro.caifu.common.atta.chooser;

public class BucketEntry{
    public int bucketId;
    public String bucketName;
    public String bucketUrl = null;

    public BucketEntry(final int id, final String name,final String url) {
              super();
              bucketId = id;
              bucketName = ensureNotNull(name);
              bucketUrl = url;
    }
    
    public static String ensureNotNull(final String value) {
              if (value == null) {
                        return "";
              }
              return value;
    }
    /**
     * Equality and hash use only bucketId, so entries with the same id but different names or URLs
     * count as one in sets and maps.
     */
    @Override
    public boolean equals(final Object o) {
              if (o instanceof BucketEntry) {
                        return bucketId == ((BucketEntry) o).bucketId;
              }
              return false;
    }

    @Override
    public int hashCode() {
              return bucketId;
    }
}
