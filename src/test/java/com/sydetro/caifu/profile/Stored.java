package com.sydetro.caifu.profile;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import stubserver.BackendServer;

/** Reads what the backend stand-in stored, safely while its threads write (the Api locks itself). */
final class Stored {

    private Stored() {
    }

    /** The items of a table whose fields equal the given name/value pairs. */
    static List<JsonObject> all(BackendServer server, String table, String... kv) {
        List<JsonObject> out = new ArrayList<>();
        synchronized (server.api()) {
            for (JsonObject o : server.api().table(table)) {
                boolean match = true;
                for (int i = 0; i + 1 < kv.length; i += 2) {
                    match &= o.has(kv[i]) && kv[i + 1].equals(o.get(kv[i]).getAsString());
                }
                if (match) {
                    out.add(o);
                }
            }
        }
        return out;
    }

    /** Stores an item as the app's earlier posts would have: name/value pairs. */
    static void add(BackendServer server, String table, String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        synchronized (server.api()) {
            server.api().table(table).add(o);
        }
    }

    static JsonObject one(BackendServer server, String table, String... kv) {
        List<JsonObject> all = all(server, table, kv);
        return all.isEmpty() ? null : all.get(0);
    }

    static JsonObject follow(BackendServer server, String uid, String fUid) {
        return one(server, "follows", "uid", uid, "f_uid", fUid);
    }

    static String field(BackendServer server, String table, String key, String value, String field) {
        JsonObject o = one(server, table, key, value);
        return o == null || !o.has(field) ? null : o.get(field).getAsString();
    }
}
