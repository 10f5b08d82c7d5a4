/*
 * Stand-in server endpoints of the approval screen (see StandInServer), over the one flow model
 * of FlowEndpoints ("flowDefs", "flows"): the buttons of the user at the flow's node, the quick
 * replies, where an approval goes next (getFlowNodeByOid, getSubmitContent; for a new flow the
 * node after the launch node), the form content check before agreeing (with FormEndpoints' time
 * check) and going back or rejecting (editBackUpNode). Saving a step is
 * PickerEndpoints' saveFlowForm.
 *
 * State read besides the flow model: a node of "flowDefs" may carry "buttons" ([{"bi_id",
 * "bi_name"}]: 1 agree, 2 disagree, 3 upload, 4 go back, 6 reject; without them a pending
 * approver gets all five by id) and "fjbtn" ({"fjlx" allowed types, "fjbt" 1: a file is
 * required}); "quickReplies": [{"scode", "md_message"}]. The rows filled in when agreeing are
 * merged into the flow's form content ("strs").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.StringJoiner;

class ApprovalEndpoints {

    static void register(final StandInServer server) {
        // 当前用户在流程当前节点的按钮；不是待办人（或节点已变）时没有按钮
        server.oaRaw("getBtnByOidAndUserAndScode", params -> {
            JsonObject flow = flow(server, params.get("in_oi_id"));
            String nodeId = params.get("in_node_id");
            boolean pending = pending(flow, params.get("in_yhbh"))
                    && (nodeId == null || "0".equals(nodeId) || nodeId.equals(flow.get("node_id").getAsString()));
            JsonObject node = node(server, flow, flow.get("node_id").getAsInt());
            JsonObject body = new JsonObject();
            body.addProperty("status", "OK");
            JsonArray ids = new JsonArray();
            if (pending && node.has("buttons")) {
                body.add("button", node.get("buttons"));
            } else if (pending) {
                for (String id : new String[]{"1", "2", "3", "4", "6"}) {
                    ids.add(id);
                }
            }
            body.add("content", ids);
            if (pending && node.has("fjbtn")) {
                body.add("fjbtn", node.get("fjbtn"));
            }
            return body;
        }, "in_oi_id,in_yhbh,scode,login_yhbh");

        // 本校的快回语
        server.oa("getExMessage", params -> {
            return server.where("quickReplies", "scode", params.get("scode"));
        }, "scode,login_yhbh");

        // 审批去向：不是待办人时无内容；sfjs -1 审批后结束，0 未结束（sfspr 1 须选审批人，0 由服务器按
        // 默认审批人流转），其他为下一节点（不需审批人的节点）id；sfyb 1 为流程管理人（可看监控）
        server.oa("getFlowNodeByOid", params -> {
            JsonObject flow = flow(server, params.get("in_oi_id"));
            if (!pending(flow, params.get("in_yhbh"))) {
                return JsonNull.INSTANCE;
            }
            JsonObject next = next(server, flow);
            JsonObject content = new JsonObject();
            content.addProperty("sfyb", def(server, flow).getAsJsonArray("managers").contains(new JsonPrimitive(params.get("in_yhbh"))) ? 1 : 0);
            content.addProperty("sfjs", next == null ? -1 : next.get("state").getAsInt() == 0 ? next.get("ni_id").getAsInt() : 0);
            content.addProperty("sfspr", next != null && next.get("sfmrtj").getAsInt() == 0 ? 1 : 0);
            return content;
        }, "in_oi_id,in_yhbh,scode,login_yhbh");

        // 按提交的表单内容定下一节点：flag 0 交给默认审批人，3 同 0 且为公文（询问同步），1 选人，2 选部门；
        // 未提交表单内容（strs 为空）时没有可定的去向，答 404
        server.oa("getSubmitContent", params -> {
            if (params.get("strs") == null || params.get("strs").isEmpty()) {
                throw new StandInServer.NotFound("无表单内容，无法确定审批去向");
            }
            // 新发起（或发起人重新提交）的事项：发起节点的下一节点
            String oiId = params.get("in_oi_id");
            JsonObject flow = oiId == null || oiId.isEmpty() ? null : flow(server, oiId);
            boolean launch = flow == null || FormEndpoints.launchable(flow, params.get("yq_username"));
            JsonObject flowDef = flow == null ? FormEndpoints.def(server, params.get("in_fi_id")) : def(server, flow);
            JsonArray nodes = flowDef.getAsJsonArray("nodes");
            JsonObject next = !launch ? next(server, flow) : nodes.size() > 1 ? nodes.get(1).getAsJsonObject() : null;
            JsonObject value = new JsonObject();
            JsonObject content = new JsonObject();
            if (next == null) {
                content.addProperty("flag", -1);
            } else if (next.get("sfmrtj").getAsInt() == 1) {
                content.addProperty("flag", flowDef.has("redHead") ? 3 : 0);
                value.addProperty("yhbh", join(next.getAsJsonArray("approvers")));
            } else {
                content.addProperty("flag", next.get("state").getAsInt());
            }
            value.add("node_id", next == null ? new JsonPrimitive(0) : next.get("ni_id"));
            content.add("value", value);
            return content;
        });

        // 同意前检查并保存表单内容
        server.oa("findTimeIfOk", params -> {
            String oiId = params.get("in_oi_id");
            if (oiId != null && !oiId.isEmpty()) {
                JsonObject flow = flow(server, oiId);
                if (flow.get("oi_state").getAsInt() == 3) {
                    throw new StandInServer.Refusal("该流程已审批完成");
                }
                if (params.get("strs") != null && !params.get("strs").isEmpty()) {
                    // 填写的各行并入已存的表单内容
                    Map<String, String> values = FormEndpoints.values(flow.has("strs") ? flow.get("strs").getAsString() : "");
                    values.putAll(FormEndpoints.values(params.get("strs")));
                    StringJoiner strs = new StringJoiner("=-=");
                    values.forEach((key, value) -> strs.add(key + "^^" + value));
                    flow.addProperty("strs", strs.toString());
                }
            }
            FormEndpoints.checkTime(server, params);
            return new JsonPrimitive("1");
        }, "strs,scode,login_yhbh");

        // 退回到之前的节点（交给当时的办理人）；退到发起节点为驳回，交还发起人
        server.oa("editBackUpNode", params -> {
            JsonObject flow = flow(server, params.get("in_oi_id"));
            JsonObject current = node(server, flow, flow.get("node_id").getAsInt());
            JsonObject target = node(server, flow, number(params.get("in_node_id")));
            if (flow.get("oi_state").getAsInt() == 3 || current == null || target == null
                    || target.get("ni_xh").getAsInt() >= current.get("ni_xh").getAsInt()) {
                throw new StandInServer.Refusal("不能退回到该节点");
            }
            JsonArray nodes = def(server, flow).getAsJsonArray("nodes");
            boolean first = nodes.get(0).equals(target);
            JsonObject step = new JsonObject();
            step.add("ni_id", flow.get("node_id"));
            step.addProperty("yhbh", params.get("in_my_yhbh"));
            step.addProperty("oh_state", first ? 5 : 4);
            step.addProperty("oh_descrite", params.get("in_ho_de") == null ? "" : params.get("in_ho_de"));
            step.addProperty("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            JsonArray approvers = new JsonArray();
            for (JsonElement element : flow.getAsJsonArray("history")) {
                JsonObject entry = element.getAsJsonObject();
                if (entry.get("ni_id").equals(target.get("ni_id")) && !approvers.contains(entry.get("yhbh"))) {
                    approvers.add(entry.get("yhbh"));
                }
            }
            if (approvers.size() == 0) {
                approvers = first ? new JsonArray() : target.getAsJsonArray("approvers").deepCopy();
                if (first) {
                    approvers.add(flow.get("initiator"));
                }
            }
            flow.getAsJsonArray("history").add(step);
            flow.add("node_id", target.get("ni_id"));
            flow.add("approvers", approvers);
            flow.addProperty("oi_state", first ? 4 : 2);
            return new JsonPrimitive("1");
        }, "in_my_yhbh,scode,in_oi_id,in_node_id,in_ho_de,in_ni_xh,in_issendsms,in_type,login_yhbh");
    }

    /** The node after the flow's current one, or null when the current node is the last. */
    static JsonObject next(StandInServer server, JsonObject flow) {
        JsonObject current = node(server, flow, flow.get("node_id").getAsInt());
        int xh = current == null ? 0 : current.get("ni_xh").getAsInt();
        JsonObject next = null;
        for (JsonElement element : def(server, flow).getAsJsonArray("nodes")) {
            JsonObject node = element.getAsJsonObject();
            int nodeXh = node.get("ni_xh").getAsInt();
            if (nodeXh > xh && (next == null || nodeXh < next.get("ni_xh").getAsInt())) {
                next = node;
            }
        }
        return next;
    }

    private static JsonObject flow(StandInServer server, String oiId) throws StandInServer.Refusal {
        JsonObject flow = server.find("flows", "oi_id", oiId);
        if (flow == null) {
            throw new StandInServer.Refusal("流程不存在");
        }
        return flow;
    }

    /** Awaiting the user's approval: the flow is under way and the user one of its approvers. */
    private static boolean pending(JsonObject flow, String user) {
        int state = flow.get("oi_state").getAsInt();
        return (state == 1 || state == 2) && flow.getAsJsonArray("approvers").contains(new JsonPrimitive(user == null ? "" : user));
    }

    private static JsonObject def(StandInServer server, JsonObject flow) {
        return FlowEndpoints.def(server, flow);
    }

    private static JsonObject node(StandInServer server, JsonObject flow, int niId) {
        return FormEndpoints.node(def(server, flow), String.valueOf(niId));
    }

    private static String join(JsonArray values) {
        StringBuilder text = new StringBuilder();
        for (JsonElement value : values) {
            text.append(text.length() > 0 ? "," : "").append(value.getAsString());
        }
        return text.toString();
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }
}
