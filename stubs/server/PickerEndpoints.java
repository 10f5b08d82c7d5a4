/*
 * Stand-in server endpoints of the pickers and file screens (see StandInServer): the departments
 * and positions a flow node is handed to and their people, the nodes of a flow, saving a step,
 * the attachments of a flow item, the red header, the document sync groups and the group tree
 * of the form pickers.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;

class PickerEndpoints {

    static void register(final StandInServer server) {
        // 节点可选的部门/职级（无此节点时为本校全部）
        server.oa("getUserTypeByNode", params -> {
            JsonObject node = node(server, params.get("in_node_id"));
            JsonArray types = new JsonArray();
            for (JsonObject type : server.list("oaUserTypes")) {
                if (type.get("sds_code").getAsString().equals(params.get("scode"))
                        && (node == null || node.getAsJsonArray("userTypes").contains(type.get("yhbh")))) {
                    types.add(type);
                }
            }
            return types;
        }, "in_node_id,in_oi_id,yq_username,scode,login_yhbh");
        // 部门或职级（in_state 2）的人员
        server.oa("getUserByUserType", params -> {
            JsonArray users = new JsonArray();
            for (JsonObject staff : staffOf(server, params)) {
                JsonObject user = new JsonObject();
                user.add("zgh", staff.get("zgh"));
                user.add("xm", staff.get("xm"));
                users.add(user);
            }
            return users;
        }, "in_yhbh,scode,in_state,in_oi_id,yq_username,in_node_id,login_yhbh");
        // 同上，另按部门（bmbh）、职级（zwbh）、姓名（xm）筛选；in_yhbh 为空时查全校
        server.oa("getUserByUserTypeNew", params -> {
            List<String> bmbh = codes(params.get("bmbh"));
            List<String> zwbh = codes(params.get("zwbh"));
            String xm = params.get("xm") == null ? "" : params.get("xm");
            JsonArray users = new JsonArray();
            for (JsonObject staff : staffOf(server, params)) {
                if ((bmbh.isEmpty() || bmbh.contains(staff.get("bmbh").getAsString()))
                        && (zwbh.isEmpty() || zwbh.contains(staff.get("zwbh").getAsString()))
                        && staff.get("xm").getAsString().contains(xm)) {
                    JsonObject user = staff.deepCopy();
                    user.add("ssyjdwm", staff.get("bmbh"));
                    users.add(user);
                }
            }
            return users;
        }, "in_node_id,in_oi_id,yq_username,scode,bmbh,zwbh,xm,login_yhbh");
        // 筛选用的部门与职级
        server.oa("getDepAndPosByScode", params -> {
            JsonArray departments = new JsonArray();
            JsonArray positions = new JsonArray();
            for (JsonObject type : server.list("oaUserTypes")) {
                if (type.get("sds_code").getAsString().equals(params.get("scode"))) {
                    JsonObject item = new JsonObject();
                    item.add("dwdm", type.get("yhbh"));
                    item.add("dwbzmc", type.get("out_name"));
                    item.add("sds_code", type.get("sds_code"));
                    (type.get("state").getAsInt() == 2 ? positions : departments).add(item);
                }
            }
            JsonObject content = new JsonObject();
            content.add("depdata", departments);
            content.add("posdata", positions);
            return content;
        }, "scode,login_yhbh");
        // 当前节点之后的节点（新建的事项为发起节点之后的节点）
        server.oa("getFlowNoteList", params -> nodes(server, params, true), "in_fi_id,in_oi_id,scode,login_yhbh");
        // 当前节点之前的节点（退回用）
        server.oa("getAllFlowNodeByOid", params -> nodes(server, params, false), "in_oi_id,scode,login_yhbh");
        // 节点的默认审批人，逗号分隔
        server.oa("getNextSprListMrtj", params -> {
            JsonObject node = node(server, params.get("in_node_id"));
            if (node == null) {
                throw new StandInServer.Refusal("节点不存在");
            }
            return new JsonPrimitive(join(node.getAsJsonArray("approvers")));
        }, "in_oi_id,in_node_id,yq_username,scode,login_yhbh");
        // 提交到节点：-1 提交失败（无此事项或节点、需要审批人却未选），-2 已审批完成；
        // 节点 0 由服务器流转：到下一节点（未选人时交给其默认审批人），没有下一节点则结束
        server.oa("saveFlowForm", params -> {
            JsonObject item = server.find("flows", "oi_id", params.get("in_oi_id"));
            // 发起新事项（销假 in_isaddmiddle 2 也是新事项），或发起人重新提交暂存/退回的事项
            if ((item == null && (params.get("in_oi_id") == null || params.get("in_oi_id").isEmpty()))
                    || "2".equals(params.get("in_isaddmiddle"))
                    || (item != null && FormEndpoints.launchable(item, params.get("in_my_yhbh")))) {
                return FormEndpoints.launch(server, params, "2".equals(params.get("in_isaddmiddle")) ? null : item);
            }
            JsonObject node = node(server, params.get("in_node_id"));
            String yhbh = params.get("in_yhbh") == null ? "" : params.get("in_yhbh");
            boolean routed = item != null && "0".equals(params.get("in_node_id"));
            if (routed) {
                node = ApprovalEndpoints.next(server, item);
                yhbh = node != null && yhbh.isEmpty() ? join(node.getAsJsonArray("approvers")) : yhbh;
            }
            if (item == null || (node == null && !routed) || (node != null && node.get("state").getAsInt() > 0 && yhbh.isEmpty())) {
                return new JsonPrimitive("-1");
            }
            if (item.get("oi_state").getAsInt() == 3) {
                return new JsonPrimitive("-2");
            }
            JsonObject step = new JsonObject();
            step.add("ni_id", item.get("node_id"));
            step.addProperty("yhbh", params.get("in_my_yhbh"));
            step.addProperty("oh_state", "2".equals(params.get("in_ho_state")) ? 3 : 2);
            step.addProperty("oh_descrite", params.get("in_ho_de") == null ? "" : params.get("in_ho_de"));
            step.addProperty("create_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
            item.getAsJsonArray("history").add(step);
            JsonArray approvers = new JsonArray();
            for (String zgh : codes(yhbh)) {
                approvers.add(zgh);
            }
            boolean finished = node == null || (node.get("state").getAsInt() == 0 && last(server, item, node));
            item.add("node_id", finished ? new JsonPrimitive(0) : node.get("ni_id"));
            item.add("approvers", approvers);
            item.addProperty("oi_state", finished ? 3 : 2);
            attach(server, item, params);
            return new JsonPrimitive("1");
        }, "in_my_yhbh,scode,in_oi_id,in_fi_id,in_close_node,in_oi_state,strs,in_node_id,in_yhbh,in_sds_code,in_ho_state,in_ho_de,in_issendsms,in_type,in_isaddmiddle,in_content,fj,in_currnode,other,login_yhbh");
        // 流程的套红设置（无时为空）
        server.oa("getDocRedHead", params -> {
            JsonObject flow = server.find("flowDefs", "fi_id", params.get("in_fi_id"));
            return flow == null || !flow.has("redHead") ? new JsonPrimitive("") : flow.get("redHead");
        });
        // 事项的附件
        server.oa("getfjByOid", params -> {
            return server.where("oaAttachments", "oi_id", params.get("in_oi_id"));
        }, "in_oi_id,scode");
        // 主文件套红：生成 PDF（存入 uploads，在 /oa/upload/ 下可取），应答其地址和文号
        server.oaRaw("docRed", params -> {
            JsonObject file = server.find("oaAttachments", "na_id", params.get("fjid"));
            if (file == null) {
                throw new StandInServer.Refusal("主文件不存在");
            }
            int number = server.data.getAsJsonArray("oaDocSends").size() + 1;
            String address = "upload/red/" + params.get("in_oi_id") + "_" + params.get("fjid") + ".pdf";
            if (server.find("uploads", "path", address) == null) {
                JsonObject red = new JsonObject();
                red.addProperty("path", address);
                red.addProperty("data", Base64.getEncoder().encodeToString(redPdf(params.get("in_oi_id") + " " + params.get("fjid"))));
                server.data.getAsJsonArray("uploads").add(red);
            }
            JsonObject docinfo = new JsonObject();
            docinfo.addProperty("address", address);
            docinfo.addProperty("fwbhhm", "示例实验〔2025〕" + number + "号");
            JsonObject body = new JsonObject();
            body.addProperty("status", "OK");
            body.addProperty("docinfo", docinfo.toString());
            return body;
        });
        // 公文同步到分组（详情页、节点页发 sendDocInfo，审批页发 syncDocInfo）
        StandInServer.Endpoint sendDocInfo = params -> {
            if (codes(params.get("group")).isEmpty()) {
                throw new StandInServer.Refusal("请选择同步分组");
            }
            JsonObject send = new JsonObject();
            for (String key : Arrays.asList("in_oi_id", "in_fi_id", "in_title", "group", "fjid", "syncFileIds", "isReadhead", "redurl", "fwbhhm")) {
                send.addProperty(key, params.get(key));
            }
            server.data.getAsJsonArray("oaDocSends").add(send);
            return new JsonPrimitive("同步成功");
        };
        server.oa("sendDocInfo", sendDocInfo);
        server.oa("syncDocInfo", sendDocInfo);
        // 公文同步可选的分组
        server.oa("getGroup", params -> {
            return server.where("oaGroups", "scode", params.get("scode"));
        }, "scode,login_yhbh");
        // 组织架构：gid（类型 gtype）的下一级；不传 gid 时为通讯录 asdId 的第一级
        server.api("commonGetSubGroupList", params -> {
            String gid = params.get("gid");
            String parent = gid == null || gid.isEmpty() ? "" : gid + "_" + params.get("gtype");
            JsonArray children = new JsonArray();
            for (JsonObject group : server.list("choiceGroups")) {
                boolean top = parent.isEmpty() && group.has("asdId")
                        && group.get("asdId").getAsString().equals(params.get("asdId"));
                if (group.get("parent").getAsString().equals(parent) && (top || !parent.isEmpty())) {
                    children.add(group);
                }
            }
            return children;
        });
    }

    /** The files sent with a step ("名称,地址,转换地址" joined by "=-=") join the item's attachments. */
    static void attach(StandInServer server, JsonObject item, Map<String, String> params) {
        for (String file : (params.get("fj") == null ? "" : params.get("fj")).split("=-=")) {
            String[] parts = file.split(",");
            if (parts.length >= 2) {
                JsonObject attachment = new JsonObject();
                attachment.addProperty("na_id", "A" + (server.data.getAsJsonArray("oaAttachments").size() + 1));
                attachment.add("oi_id", item.get("oi_id"));
                attachment.addProperty("na_name", parts[0]);
                attachment.addProperty("na_url", parts[1]);
                attachment.addProperty("na_type", parts[0].substring(parts[0].lastIndexOf('.') + 1));
                attachment.addProperty("scyh", params.get("in_my_yhbh"));
                server.data.getAsJsonArray("oaAttachments").add(attachment);
            }
        }
    }

    /** A one-page PDF: a red header bar over the line of text (ASCII, the built-in Helvetica). */
    private static byte[] redPdf(String text) {
        String content = "1 0 0 rg 50 770 495 6 re f 0 g BT /F1 14 Tf 50 740 Td (" + text + ") Tj ET";
        String[] objects = {
                "<</Type/Catalog/Pages 2 0 R>>",
                "<</Type/Pages/Kids[3 0 R]/Count 1>>",
                "<</Type/Page/Parent 2 0 R/MediaBox[0 0 595 842]/Resources<</Font<</F1 5 0 R>>>>/Contents 4 0 R>>",
                "<</Length " + content.length() + ">>stream\n" + content + "\nendstream",
                "<</Type/Font/Subtype/Type1/BaseFont/Helvetica>>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 6\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer<</Size 6/Root 1 0 R>>\nstartxref\n").append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static JsonObject node(StandInServer server, String id) {
        for (JsonObject flow : server.list("flowDefs")) {
            for (JsonElement node : flow.getAsJsonArray("nodes")) {
                if (node.getAsJsonObject().get("ni_id").getAsString().equals(id)) {
                    return node.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** The nodes of the item's flow after (or before) its current node. */
    private static JsonArray nodes(StandInServer server, Map<String, String> params, boolean after) throws StandInServer.Refusal {
        JsonObject item = server.find("flows", "oi_id", params.get("in_oi_id"));
        String fiId = item != null ? item.get("fi_id").getAsString() : params.get("in_fi_id");
        JsonObject flow = server.find("flowDefs", "fi_id", fiId);
        if (flow == null) {
            throw new StandInServer.Refusal("流程不存在");
        }
        // 新事项（或已结束的事项，如销假）从发起节点算起
        JsonObject current = item == null ? null : node(server, item.get("node_id").getAsString());
        int xh = (current == null ? flow.getAsJsonArray("nodes").get(0) : current).getAsJsonObject().get("ni_xh").getAsInt();
        JsonArray nodes = new JsonArray();
        for (JsonElement element : flow.getAsJsonArray("nodes")) {
            int nodeXh = element.getAsJsonObject().get("ni_xh").getAsInt();
            if (after ? nodeXh > xh : nodeXh < xh) {
                nodes.add(element);
            }
        }
        return nodes;
    }

    private static boolean last(StandInServer server, JsonObject item, JsonObject node) {
        JsonArray nodes = server.find("flowDefs", "fi_id", item.get("fi_id").getAsString()).getAsJsonArray("nodes");
        return nodes.get(nodes.size() - 1).equals(node);
    }

    /** The staff of the school in the entry in_yhbh: its position when in_state is 2, else its department. */
    private static List<JsonObject> staffOf(StandInServer server, Map<String, String> params) {
        String code = params.get("in_yhbh") == null ? "" : params.get("in_yhbh");
        String key = "2".equals(params.get("in_state")) ? "zwbh" : "bmbh";
        List<JsonObject> staff = server.list("oaStaff");
        staff.removeIf(s -> !s.get("sds_code").getAsString().equals(params.get("scode"))
                || (!code.isEmpty() && !s.get(key).getAsString().equals(code)));
        return staff;
    }

    private static List<String> codes(String list) {
        List<String> codes = new java.util.ArrayList<>();
        for (String code : (list == null ? "" : list).split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    private static String join(JsonArray values) {
        StringBuilder text = new StringBuilder();
        for (JsonElement value : values) {
            text.append(text.length() > 0 ? "," : "").append(value.getAsString());
        }
        return text.toString();
    }
}
