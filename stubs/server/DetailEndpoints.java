/*
 * Stand-in server endpoints of the flow detail (see StandInServer): share-send (抄送) settings and
 * saving the recipients. State: the flows and flowDefs of FlowEndpoints; a flow definition may
 * carry "shareConfig": {"isshow": 1 shows the SMS row, "issendsms": 1 its default}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

class DetailEndpoints {

    static void register(final StandInServer server) {
        // 抄送配置：短信一行是否显示、默认是否发短信
        server.oa("getShareConfig", params -> {
            JsonObject def = server.find("flowDefs", "fi_id", params.get("in_fi_id"));
            if (def != null && def.has("shareConfig")) {
                return def.get("shareConfig");
            }
            JsonObject config = new JsonObject();
            config.addProperty("isshow", 0);
            config.addProperty("issendsms", 0);
            return config;
        });
        // 抄送：users 为 "g_type:zgh;..."，收件人记入流程的 shared（之后在其"抄送我的"里）
        server.oa("saveDuplicate", params -> {
            JsonObject flow = server.find("flows", "oi_id", params.get("in_oi_id"));
            if (flow == null) {
                throw new StandInServer.Refusal("流程不存在");
            }
            String users = params.get("users") == null ? "" : params.get("users");
            if (users.trim().isEmpty()) {
                throw new StandInServer.Refusal("请选择被抄送人");
            }
            JsonArray shared = flow.getAsJsonArray("shared");
            for (String user : users.split(";")) {
                JsonPrimitive zgh = new JsonPrimitive(user.substring(user.indexOf(':') + 1));
                if (!shared.contains(zgh)) {
                    shared.add(zgh);
                }
            }
            return new JsonPrimitive("抄送成功");
        });
    }
}
