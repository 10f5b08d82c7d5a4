/*
 * Stand-in server endpoints of the flow lists (see StandInServer): my flows (initiated, handled,
 * managed, shared to me), flow names, my leave reports, the students' leaves, the flow monitor.
 *
 * State (data.json, kept and changed in memory; later issues extend the same objects):
 *   "flowDefs": [{"fi_id": 201, "fi_name": "教师请假", "scode": "37001",
 *                 "kind": "leave" | "studentLeave" | "form",
 *                 "managers": [ROLE_ID...],                 // who sees it under 我管理的
 *                 "nodes": [{"ni_id": 1, "ni_name": "发起"}, ...]}]   // first node = launch
 *   "flows":    [{"oi_id": "OA1001", "fi_id": 201, "fi_name": "教师请假:外出培训",
 *                 "initiator": ROLE_ID (a student's XH for kind studentLeave),
 *                 "oi_state": 0 暂存 1 未审批 2 审批中 3 审批完成 4 退回,
 *                 "create_time": "yyyy-MM-dd HH:mm:ss",
 *                 "node_id": current node's ni_id (0 when finished),
 *                 "approvers": [ROLE_ID...],                // pending at the current node
 *                 "shared": [ROLE_ID...],                   // share-send (抄送) recipients
 *                 "history": [{"ni_id", "yhbh", "oh_state": 1 发起 2 同意 3 不同意 4 退回 5 驳回,
 *                              "oh_descrite", "create_time"}],   // in order
 *                 "leave": {"qj_state": 1 未销假 2 销假中 3 已销假, "qj_b_time", "qj_e_time",
 *                           "t_date", "qjsy", "sfcq", "xj_oi_id", "xj_time"}}]   // leave flows only
 * A leave shows in the leave lists once approved (oi_state 3).
 * Lists page as the app asks: begin_num is the page index, num the page size.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

class FlowEndpoints {

    private static final String[] LEAVE_STATE_NAMES = {"", "未销假", "销假中", "已销假"};

    static void register(final StandInServer server) {
        // 我发起的（1）、我办理的（2）、我管理的（3）、抄送我的（5）
        server.oa("getMyFormList", params -> {
            String user = params.get("in_yhbh");
            int state = StandInServer.number(params.get("in_state"));
            int spFilter = StandInServer.number(params.get("in_sp_state"));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject flow : newestFirst(flowsOf(server, params.get("scode"), params.get("in_fi_id")))) {
                JsonObject def = def(server, flow);
                int oiState = flow.get("oi_state").getAsInt();
                int spState = oiState == 1 || oiState == 2 ? 1 : oiState == 0 ? 0 : 2;
                boolean listed;
                if (state == 1) {
                    listed = user.equals(flow.get("initiator").getAsString());
                } else if (state == 2) {
                    boolean pending = (oiState == 1 || oiState == 2) && has(flow.getAsJsonArray("approvers"), user);
                    listed = pending || handled(flow, user);
                    spState = pending ? 1 : 2;
                } else if (state == 3) {
                    listed = oiState != 0 && has(def.getAsJsonArray("managers"), user);
                } else if (state == 5) {
                    listed = oiState != 0 && has(flow.getAsJsonArray("shared"), user);
                } else {
                    listed = false;
                }
                if (!listed || (spFilter != 0 && spFilter != spState)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                row.add("fi_id", flow.get("fi_id"));
                row.add("oi_id", flow.get("oi_id"));
                row.add("fi_name", flow.get("fi_name"));
                row.addProperty("xm", name(server, flow.get("initiator").getAsString()));
                row.add("create_time", flow.get("create_time"));
                row.addProperty("oi_state", oiState);
                row.addProperty("spxm", names(server, flow.getAsJsonArray("approvers")));
                row.addProperty("sp_state", spState);
                rows.add(row);
            }
            return StandInServer.page(rows, params);
        }, "in_state,in_fi_id,in_yhbh,scode,begin_num,num,in_sp_state,login_yhbh");

        // 本校的流程名
        server.oa("getMyFlowName", params -> {
            JsonArray names = new JsonArray();
            for (JsonObject def : server.list("flowDefs")) {
                if (def.get("scode").getAsString().equals(params.get("scode"))) {
                    names.add(flowName(def));
                }
            }
            return names;
        }, "scode,login_yhbh");

        // 学生请假的流程名
        server.oa("getStudentLeaveFlowName", params -> {
            JsonArray names = new JsonArray();
            for (JsonObject def : server.list("flowDefs")) {
                if ("studentLeave".equals(def.get("kind").getAsString())) {
                    names.add(flowName(def));
                }
            }
            return names;
        });

        // 学生请假：in_state 为销假状态（1 未销假 2 销假中 3 已销假）
        server.oa("getStudentLeaveInfoList", params -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject flow : newestFirst(leaves(server, "studentLeave", params.get("in_fi_id"), StandInServer.number(params.get("in_state"))))) {
                JsonObject leave = flow.getAsJsonObject("leave");
                int qjState = leave.get("qj_state").getAsInt();
                JsonObject row = new JsonObject();
                row.add("fi_id", flow.get("fi_id"));
                row.add("fi_name", flow.get("fi_name"));
                row.add("oi_id", flow.get("oi_id"));
                row.add("qj_id", flow.get("oi_id"));
                row.add("node_id", flow.get("node_id"));
                row.add("yhbh", flow.get("initiator"));
                row.addProperty("xm", name(server, flow.get("initiator").getAsString()));
                row.add("sqsj", flow.get("create_time"));
                row.addProperty("qj_zt", qjState);
                row.addProperty("ztname", LEAVE_STATE_NAMES[qjState]);
                row.add("qjsy", leave.get("qjsy"));
                row.add("sfcq", leave.get("sfcq"));
                row.addProperty("qj_sc", leave.get("t_date").getAsString() + "天");
                row.addProperty("qj_starttime", millis(leave.get("qj_b_time").getAsString()));
                row.addProperty("qj_endtime", millis(leave.get("qj_e_time").getAsString()));
                rows.add(row);
            }
            return StandInServer.page(rows, params);
        });

        // 我的请假：in_state 为销假状态（1 未销假 2 销假中 3 已销假）
        server.oa("getLeaveInfo", params -> {
            JsonArray rows = new JsonArray();
            for (JsonObject flow : newestFirst(leaves(server, "leave", "0", StandInServer.number(params.get("in_state"))))) {
                if (!flow.get("initiator").getAsString().equals(params.get("in_yhbh"))
                        || !def(server, flow).get("scode").getAsString().equals(params.get("scode"))) {
                    continue;
                }
                JsonObject leave = flow.getAsJsonObject("leave");
                int qjState = leave.get("qj_state").getAsInt();
                JsonObject row = new JsonObject();
                row.add("fid", flow.get("fi_id"));
                row.addProperty("t_state", qjState == 1 ? 0 : qjState == 2 ? 2 : 1);
                row.add("fi_name", flow.get("fi_name"));
                row.add("biaoti", flow.get("fi_name"));
                row.add("zgh", flow.get("initiator"));
                row.add("qj_oi_id", flow.get("oi_id"));
                for (String key : new String[]{"qjsy", "t_date", "qj_b_time", "qj_e_time", "xj_time", "xj_oi_id"}) {
                    row.add(key, leave.get(key));
                }
                rows.add(row);
            }
            return rows;
        }, "in_state,in_yhbh,scode,login_yhbh");

        // 流程监控：按日期分组的办理记录，末尾为当前待办节点
        server.oa("getFlowTimeByOid", params -> {
            JsonObject flow = server.find("flows", "oi_id", params.get("in_oi_id"));
            if (flow == null) {
                throw new StandInServer.Refusal("流程不存在");
            }
            JsonArray days = new JsonArray();
            JsonObject day = null;
            for (JsonElement element : flow.getAsJsonArray("history")) {
                JsonObject entry = element.getAsJsonObject();
                String time = entry.get("create_time").getAsString();
                if (day == null || !time.startsWith(day.get("create_time").getAsString())) {
                    day = new JsonObject();
                    day.addProperty("create_time", time.substring(0, 10));
                    day.add("data", new JsonArray());
                    days.add(day);
                }
                JsonObject node = node(server, flow, entry.get("ni_id").getAsInt());
                node.addProperty("xm", name(server, entry.get("yhbh").getAsString()));
                node.add("oh_state", entry.get("oh_state"));
                node.add("oh_descrite", entry.get("oh_descrite"));
                node.addProperty("create_time", time);
                day.getAsJsonArray("data").add(node);
            }
            if (flow.getAsJsonArray("approvers").size() > 0 && day != null) {
                JsonObject node = node(server, flow, flow.get("node_id").getAsInt());
                node.addProperty("users", names(server, flow.getAsJsonArray("approvers")));
                node.addProperty("oh_state", 0);
                node.addProperty("oh_descrite", "");
                node.addProperty("create_time", "");
                day.getAsJsonArray("data").add(node);
            }
            JsonObject content = new JsonObject();
            content.add("time", days);
            return content;
        }, "in_oi_id,scode,login_yhbh");
    }

    /** Flows of the school (scode null: any), of one flow (fi_id "0" or empty: all). */
    private static List<JsonObject> flowsOf(StandInServer server, String scode, String fiId) {
        List<JsonObject> flows = new ArrayList<>();
        for (JsonObject flow : server.list("flows")) {
            if ((scode == null || def(server, flow).get("scode").getAsString().equals(scode))
                    && (fiId == null || fiId.isEmpty() || "0".equals(fiId) || flow.get("fi_id").getAsString().equals(fiId))) {
                flows.add(flow);
            }
        }
        return flows;
    }

    /** Approved leaves of a kind in one cancellation state. */
    private static List<JsonObject> leaves(StandInServer server, String kind, String fiId, int qjState) {
        List<JsonObject> leaves = new ArrayList<>();
        for (JsonObject flow : flowsOf(server, null, fiId)) {
            if (kind.equals(def(server, flow).get("kind").getAsString()) && flow.has("leave")
                    && flow.get("oi_state").getAsInt() == 3
                    && flow.getAsJsonObject("leave").get("qj_state").getAsInt() == qjState) {
                leaves.add(flow);
            }
        }
        return leaves;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> flows) {
        flows.sort(Comparator.comparing((JsonObject flow) -> flow.get("create_time").getAsString()).reversed());
        return flows;
    }

    /** Handled by the user: an entry of the history after the launch. */
    private static boolean handled(JsonObject flow, String user) {
        JsonArray history = flow.getAsJsonArray("history");
        for (int i = 1; i < history.size(); i++) {
            if (user.equals(history.get(i).getAsJsonObject().get("yhbh").getAsString())) {
                return true;
            }
        }
        return false;
    }

    static JsonObject def(StandInServer server, JsonObject flow) {
        return server.find("flowDefs", "fi_id", flow.get("fi_id").getAsString());
    }

    private static JsonObject flowName(JsonObject def) {
        JsonObject name = new JsonObject();
        name.add("fi_id", def.get("fi_id"));
        name.add("fi_name", def.get("fi_name"));
        return name;
    }

    /** A monitor entry for a node of the flow. */
    private static JsonObject node(StandInServer server, JsonObject flow, int niId) {
        JsonObject node = new JsonObject();
        node.addProperty("ni_id", niId);
        node.add("oi_state", flow.get("oi_state"));
        JsonObject defNode = FormEndpoints.node(def(server, flow), String.valueOf(niId));
        if (defNode != null) {
            node.add("ni_name", defNode.get("ni_name"));
        }
        return node;
    }

    /** A user's name, a staff member's or a student's. */
    static String name(StandInServer server, String id) {
        JsonObject user = server.find("users", "ROLE_ID", id);
        if (user != null) {
            return user.get("name").getAsString();
        }
        JsonObject staff = server.find("oaStaff", "zgh", id);
        if (staff != null) {
            return staff.get("xm").getAsString();
        }
        JsonObject student = server.find("students", "XH", id);
        return student == null ? "" : student.get("XM").getAsString();
    }

    private static String names(StandInServer server, JsonArray ids) {
        StringBuilder names = new StringBuilder();
        for (JsonElement id : ids) {
            names.append(names.length() > 0 ? "," : "").append(name(server, id.getAsString()));
        }
        return names.toString();
    }

    private static boolean has(JsonArray ids, String id) {
        for (JsonElement element : ids) {
            if (element.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
