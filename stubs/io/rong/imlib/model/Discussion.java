// Stand-in for RongCloud IMLib 2.8's Discussion: a discussion group, of which only the name is read.
package io.rong.imlib.model;

public class Discussion {
    private String id;
    private String name;

    public Discussion(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
