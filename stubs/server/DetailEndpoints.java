/*
 * Stand-in server endpoints of the flow detail (see StandInServer): the form of a flow, its child
 * buttons, the monitor page, share-send (抄送) settings and saving the recipients.
 * State: the flows and flowDefs of FlowEndpoints, the attachments (oaAttachments). A flow
 * definition may carry
 *   "fields": [{"pushfiled", "indexName", "indexType", "isShow", "isMust",
 *               "editNodes": [ni_id...]}]   // the form; editable (sfbj) while the flow is at one
 *                                           // of editNodes (0: a finished leave, for cancelling)
 *   "fjb": {"title", "fields": [{"pushfiled", "indexName"}]}   // the extra table
 *   "shareConfig": {"isshow": 1 shows the SMS row, "issendsms": 1 its default}
 * and a flow "values": {pushfiled: value} (a leave flow falls back to its "leave") and
 * "fjb": [{pushfiled: value}...] (the extra table's entries).
 * A definition without "fields" answers the older form: a list of the flow's basic rows.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;

class DetailEndpoints {

    static void register(final StandInServer server) {
        // 流程详情：表单各行、附件数、附加表；state 1 为没有待办（无审批人，也无待销的假）
        server.oa("getFlowFormInfoByFidAndOid", params -> {
            JsonObject flow = server.find("flows", "oi_id", params.get("in_oi_id"));
            if (flow == null) {
                throw new StandInServer.Refusal("流程不存在");
            }
            JsonObject def = server.find("flowDefs", "fi_id", flow.get("fi_id").getAsString());
            if (!def.has("fields")) {
                JsonArray rows = new JsonArray();
                rows.add(row("title", "标题", flow.get("fi_name").getAsString()));
                rows.add(row("xm", "发起人", FlowEndpoints.name(server, flow.get("initiator").getAsString())));
                rows.add(row("create_time", "发起时间", flow.get("create_time").getAsString()));
                return rows;
            }
            JsonObject leave = flow.has("leave") ? flow.getAsJsonObject("leave") : new JsonObject();
            JsonArray data = new JsonArray();
            for (JsonElement element : def.getAsJsonArray("fields")) {
                JsonObject field = element.getAsJsonObject();
                String key = field.get("pushfiled").getAsString();
                JsonElement value = flow.has("values") && flow.getAsJsonObject("values").has(key)
                        ? flow.getAsJsonObject("values").get(key) : leave.get(key);
                JsonObject row = row(key, field.get("indexName").getAsString(), value == null ? "" : value.getAsString());
                row.add("colume_type", field.get("indexType"));
                row.addProperty("sfkj", field.has("isShow") ? field.get("isShow").getAsInt() : 1);
                row.addProperty("sfbt", field.has("isMust") ? field.get("isMust").getAsInt() : 0);
                row.addProperty("sfbj", field.has("editNodes") && field.getAsJsonArray("editNodes").contains(flow.get("node_id")) ? 1 : 0);
                row.addProperty("fjurl", base(server));
                data.add(row);
            }
            int files = 0;
            for (JsonObject file : server.list("oaAttachments")) {
                files += file.get("oi_id").getAsString().equals(params.get("in_oi_id")) ? 1 : 0;
            }
            boolean leaveToCancel = leave.has("qj_state") && leave.get("qj_state").getAsInt() == 1;
            JsonObject content = new JsonObject();
            content.addProperty("fjcount", files);
            content.addProperty("state", flow.getAsJsonArray("approvers").size() == 0 && !leaveToCancel ? 1 : 0);
            content.addProperty("issendsms", def.has("shareConfig") ? def.getAsJsonObject("shareConfig").get("issendsms").getAsInt() : 0);
            content.addProperty("tsmess", "");
            content.add("data", data);
            if (def.has("fjb") && flow.has("fjb")) {
                JsonArray table = new JsonArray();
                JsonArray entries = flow.getAsJsonArray("fjb");
                for (int i = 0; i < entries.size(); i++) {
                    if (i > 0) {
                        JsonObject gap = new JsonObject();
                        gap.addProperty("index", String.valueOf(i));
                        table.add(gap);
                    }
                    for (JsonElement element : def.getAsJsonObject("fjb").getAsJsonArray("fields")) {
                        String key = element.getAsJsonObject().get("pushfiled").getAsString();
                        JsonElement value = entries.get(i).getAsJsonObject().get(key);
                        table.add(row(key, element.getAsJsonObject().get("indexName").getAsString(), value == null ? "" : value.getAsString()));
                    }
                }
                JsonObject fjb = new JsonObject();
                fjb.add("title", def.getAsJsonObject("fjb").get("title"));
                fjb.add("fjb_obj", table);
                content.add("fjbdatanew", fjb);
            }
            return content;
        }, "in_oi_id,in_fi_id,scode");
        // 详情的子按钮：1001 流程监控；1002 抄送（已提交的流程）；1003 发文单位（有套红设置的流程）
        server.oa("getButton", params -> {
            JsonObject flow = server.find("flows", "oi_id", params.get("in_oi_id"));
            if (flow == null) {
                throw new StandInServer.Refusal("流程不存在");
            }
            JsonObject def = server.find("flowDefs", "fi_id", flow.get("fi_id").getAsString());
            JsonArray buttons = new JsonArray();
            buttons.add(button(1001, "流程监控"));
            if (flow.get("oi_state").getAsInt() != 0) {
                buttons.add(button(1002, "抄送"));
            }
            if (def.has("redHead")) {
                buttons.add(button(1003, "发文单位"));
            }
            return buttons;
        });
        // 流程监控页的地址
        server.oa("getMonitorView", params -> {
            if (server.find("flows", "oi_id", params.get("in_oi_id")) == null) {
                throw new StandInServer.Refusal("流程不存在");
            }
            return new JsonPrimitive(base(server) + "monitor/" + params.get("in_oi_id"));
        }, "in_oi_id,in_fi_id,scode");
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

    /** The monitor pages: the flow's handling steps, one line each. */
    static void registerPages(final StandInServer server) {
        server.bytes("/oa/monitor/", oiId -> {
            JsonObject flow = server.find("flows", "oi_id", oiId);
            if (flow == null) {
                return null;
            }
            StringBuilder page = new StringBuilder("<html><body><h3>").append(flow.get("fi_name").getAsString()).append("</h3>");
            for (JsonElement element : flow.getAsJsonArray("history")) {
                JsonObject step = element.getAsJsonObject();
                page.append("<p>").append(step.get("create_time").getAsString()).append(' ')
                        .append(FlowEndpoints.name(server, step.get("yhbh").getAsString())).append(' ')
                        .append(step.get("oh_descrite").getAsString()).append("</p>");
            }
            return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
        });
    }

    /** The stand-in's OA address, which file paths and pages hang under. */
    private static String base(StandInServer server) {
        return "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/oa/";
    }

    /** A visible form row of the detail. */
    private static JsonObject row(String name, String description, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("colume_name", name);
        row.addProperty("colume_description", description);
        row.addProperty("o_value", value);
        row.addProperty("sfkj", 1);
        return row;
    }

    private static JsonObject button(int id, String title) {
        JsonObject button = new JsonObject();
        button.addProperty("btn_id", id);
        button.addProperty("btn_tile", title);
        return button;
    }
}
