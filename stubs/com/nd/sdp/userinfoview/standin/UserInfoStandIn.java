/*
 * Stand-in for the user-info service (POST {host}/users/{component}/infos/actions/query), added to
 * the in-memory RestStandInServer. A user's infos are stored as item
 * users/{component}/infos/{uid} = {"infos":[{id, error_code, filter:{...}}, ...]} (PUT); the query
 * answers {"items":[{user_id, infos}]} for the stored users among user_ids, each info stamped with
 * the answer time as cache_timestamp. A component with no stored user answers 404
 * USERINFO/TEMPLATE_COMPONENT_NOT_EXIST.
 */
package com.nd.sdp.userinfoview.standin;

import com.nd.smartcan.core.standin.RestStandInServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

public final class UserInfoStandIn {

    private UserInfoStandIn() {
    }

    public static void install(RestStandInServer server) {
        server.addAction("(?:.*/)?users/([^/]+)/infos/actions/query", new RestStandInServer.Action() {
            @Override
            public Object run(RestStandInServer s, Matcher path, Map<String, Object> body)
                    throws RestStandInServer.Failure {
                String coll = path.group(0).substring(0, path.group(0).length() - "/actions/query".length());
                if (!s.hasCollection(coll)) {
                    throw new RestStandInServer.Failure(404, "USERINFO/TEMPLATE_COMPONENT_NOT_EXIST",
                            "component " + path.group(1) + " has no template");
                }
                List<Object> items = new ArrayList<Object>();
                Object ids = body == null ? null : body.get("user_ids");
                if (ids instanceof List) {
                    long now = System.currentTimeMillis();
                    for (Object id : (List<?>) ids) {
                        Map<String, Object> stored = s.find(coll, String.valueOf(id));
                        if (stored == null || !(stored.get("infos") instanceof List)) {
                            continue;
                        }
                        List<Object> infos = new ArrayList<Object>();
                        for (Object info : (List<?>) stored.get("infos")) {
                            @SuppressWarnings("unchecked")
                            Map<String, Object> copy = new LinkedHashMap<String, Object>((Map<String, Object>) info);
                            copy.put("cache_timestamp", now);
                            infos.add(copy);
                        }
                        Map<String, Object> item = new LinkedHashMap<String, Object>();
                        item.put("user_id", id);
                        item.put("infos", infos);
                        items.add(item);
                    }
                }
                Map<String, Object> out = new LinkedHashMap<String, Object>();
                out.put("items", items);
                return out;
            }
        });
    }
}
