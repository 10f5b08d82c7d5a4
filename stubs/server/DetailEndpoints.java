/*
 * Stand-in server endpoints of the flow detail (see StandInServer): the filled-in form of a flow,
 * the monitor page, share-send (抄送) settings and saving the recipients.
 * State: the flows and flowDefs of FlowEndpoints with the form of FormEndpoints (a definition's
 * "form": common_obj and add_obj rows, fjbdatanew; a flow's "strs" and "fjbstr" as the app sends
 * them; a leave flow's values fall back to its "leave"), the attachments (oaAttachments). Beside
 * that a form row may carry "editNodes": [ni_id...], the nodes at which the approver fills it in
 * (0: a finished leave, for the cancellation), and a definition "shareConfig": {"isshow": 1 shows
 * the SMS row, "issendsms": 1 its default} and "tsmess" (the document-sync prompt).
 * A definition without a form answers the older shape: a list of the flow's basic rows.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class DetailEndpoints {

    static void register(final StandInServer server) {
        // 流程详情：表单各行、附件数、附加表；state 1 为没有待办（无审批人或已退回发起人，也无待销的假），
        // tsmess 为流程定义的公文同步提示语
        server.oa("getFlowFormInfoByFidAndOid", params -> {
            JsonObject flow = server.find("flows", "oi_id", params.get("in_oi_id"));
            if (flow == null) {
                throw new StandInServer.Refusal("流程不存在");
            }
            JsonObject def = server.find("flowDefs", "fi_id", flow.get("fi_id").getAsString());
            if (!def.has("form")) {
                JsonArray rows = new JsonArray();
                rows.add(row("title", "标题", flow.get("fi_name").getAsString()));
                rows.add(row("xm", "发起人", FlowEndpoints.name(server, flow.get("initiator").getAsString())));
                rows.add(row("create_time", "发起时间", flow.get("create_time").getAsString()));
                return rows;
            }
            JsonObject form = def.getAsJsonObject("form");
            Map<String, String> values = FormEndpoints.values(flow.has("strs") ? flow.get("strs").getAsString() : "");
            JsonObject leave = flow.has("leave") ? flow.getAsJsonObject("leave") : new JsonObject();
            List<JsonElement> fields = new ArrayList<>();
            form.getAsJsonArray("common_obj").forEach(fields::add);
            for (JsonElement section : form.has("add_obj") ? form.getAsJsonArray("add_obj") : new JsonArray()) {
                section.getAsJsonObject().getAsJsonArray("sectionInfo").forEach(fields::add);
            }
            JsonArray data = new JsonArray();
            for (JsonElement element : fields) {
                JsonObject field = element.getAsJsonObject();
                String key = field.get("pushfiled").getAsString();
                String value = values.containsKey(key) ? values.get(key) : leave.has(key) ? leave.get(key).getAsString() : "";
                JsonObject row = row(key, field.get("indexName").getAsString(), value);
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
            boolean returned = flow.get("oi_state").getAsInt() == 4;
            content.addProperty("state", (flow.getAsJsonArray("approvers").size() == 0 || returned) && !leaveToCancel ? 1 : 0);
            content.addProperty("issendsms", form.has("issendsms") ? form.get("issendsms").getAsInt() : 0);
            content.addProperty("tsmess", def.has("tsmess") ? def.get("tsmess").getAsString() : "");
            content.add("data", data);
            if (form.has("fjbdatanew") && flow.has("fjbstr") && !flow.get("fjbstr").getAsString().isEmpty()) {
                JsonArray table = new JsonArray();
                String[] entries = flow.get("fjbstr").getAsString().split("@@");
                for (int i = 0; i < entries.length; i++) {
                    if (i > 0) {
                        JsonObject gap = new JsonObject();
                        gap.addProperty("index", String.valueOf(i));
                        table.add(gap);
                    }
                    Map<String, String> entry = FormEndpoints.values(entries[i]);
                    for (JsonElement element : form.getAsJsonObject("fjbdatanew").getAsJsonArray("fjb_obj")) {
                        JsonObject row = element.getAsJsonObject().deepCopy();
                        String key = row.get("colume_name").getAsString();
                        row.addProperty("o_value", entry.containsKey(key) ? entry.get(key) : "");
                        table.add(row);
                    }
                }
                JsonObject fjb = new JsonObject();
                fjb.add("title", form.getAsJsonObject("fjbdatanew").get("title"));
                fjb.add("fjb_obj", table);
                content.add("fjbdatanew", fjb);
            }
            return content;
        }, "in_oi_id,in_fi_id,scode");
        // 流转过程（流程监控）页的地址：事项的办理记录，新发起时为流程的节点
        server.oa("getMonitorView", params -> {
            String id = params.get("in_oi_id") == null || params.get("in_oi_id").isEmpty() ? params.get("in_fi_id") : params.get("in_oi_id");
            if (server.find("flows", "oi_id", id) == null && server.find("flowDefs", "fi_id", id) == null) {
                throw new StandInServer.Refusal("流程不存在");
            }
            return new JsonPrimitive(base(server) + "monitor/" + id);
        }, "in_oi_id,in_fi_id,scode", "in_oi_id,in_fi_id,scode,login_yhbh");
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
            JsonObject def = server.find("flowDefs", "fi_id", oiId);
            if (flow == null && def != null) {
                StringBuilder page = new StringBuilder("<html><body><h3>").append(def.get("fi_name").getAsString()).append("</h3>");
                for (JsonElement node : def.getAsJsonArray("nodes")) {
                    page.append("<p>").append(node.getAsJsonObject().get("ni_name").getAsString()).append("</p>");
                }
                return page.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8);
            }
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
}
