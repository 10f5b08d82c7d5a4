/*
 * Stand-in server endpoints of the flow forms (see StandInServer): a flow's form to fill in, the
 * form's extra buttons, a row's look-up (sendurl getStudentInfoByXh), the time check (findTimeIfOk
 * in ApprovalEndpoints calls it) and launching (or resubmitting) a flow instance, which
 * saveFlowForm hands here; getSubmitContent (ApprovalEndpoints) answers the next node of a new flow
 * too, getMonitorView (DetailEndpoints) the circulation page of a new one.
 *
 * State (data.json): each "flowDefs" entry may carry
 *   "form": {"common_obj": [rows as ReleaseBean reads them], "rule": [{"f_id","fc_id","fc_name",
 *            "fc_content"}], "fjbtn": {"fjlx","fjbt"} (a null value hides uploads),
 *            "issendsms": 0|1, "fjbdatanew": {"title", "fjb_obj": [FlowDetailBean rows]},
 *            "buttons": [1001 circulation link, 1002 share-send, 1003 send to units (the detail's),
 *                        1004 person picker, 1005 ask the next handler],
 *            "meeting": [{"ar_id","ar_name"}] rooms, "add_obj": [{"sectionName","sectionInfo":[rows]}],
 *            "timeCheck": {"start": pushfield, "end": pushfield, "key": pushfield or ""}}
 * A launched flow ("flows") keeps the submitted form as "strs" (as the app sends it:
 * "field^^value=-=field^^value"), "fj" and "fjbstr"; a teacher's leave (kind "leave") also its
 * "leave" record, from the form's values. The launch form leaves out the cancellation's rows
 * (editNodes 0). The time check refuses a span that overlaps a running or approved flow of the same
 * form with the same key value (the same room, or the same applicant when key is "").
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

class FormEndpoints {

    /** The titles of the buttons (the detail shows them; 1004 and 1005 only steer the form). */
    private static final Map<Integer, String> BUTTON_TITLES = Map.of(1001, "流转过程", 1002, "抄送", 1003, "发文单位", 1004, "选择办理人", 1005, "指定下一步");

    static void register(final StandInServer server) {
        // 发起（或修改后重新提交）时的表单
        server.oa("sendWorkFlow", params -> {
            JsonObject def = def(server, params.get("in_fi_id"));
            JsonObject form = def.has("form") ? def.getAsJsonObject("form").deepCopy() : new JsonObject();
            JsonObject item = server.find("flows", "oi_id", params.get("in_oi_id"));
            JsonObject flag = new JsonObject();
            if (item != null && !launchable(item, params.get("login_yhbh"))) {
                flag.addProperty("state", 0);
                flag.addProperty("msg", "该流程已提交，不能再次发起");
            } else {
                flag.addProperty("state", 1);
            }
            form.add("flag", flag);
            form.add("ni_id", def.getAsJsonArray("nodes").get(0).getAsJsonObject().get("ni_id"));
            // 销假一行（editNodes 含 0）不在发起的表单里
            if (form.has("common_obj")) {
                form.getAsJsonArray("common_obj").asList().removeIf(row -> row.getAsJsonObject().has("editNodes")
                        && row.getAsJsonObject().getAsJsonArray("editNodes").contains(new JsonPrimitive(0)));
            }
            form.remove("buttons");
            form.remove("timeCheck");
            return form;
        }, "in_fi_id,in_oi_id,scode,login_yhbh");
        // 表单行的联动查询（sendurl）：选人时为本校的顶层分组，带学号（xs）时另给该生的班级和家庭电话
        server.oa("getStudentInfoByXh", params -> {
            JsonObject answer = new JsonObject();
            JsonArray groups = new JsonArray();
            for (JsonObject group : server.list("choiceGroups")) {
                if (group.get("parent").getAsString().isEmpty() && group.has("scode") && group.get("scode").getAsString().equals(params.get("scode"))) {
                    groups.add(group);
                }
            }
            answer.add("data", groups);
            JsonObject student = server.find("students", "XH", params.get("xs"));
            if (student != null) {
                answer.add("bjmc", server.find("classes", "classNo", student.get("classNo").getAsString()).get("name"));
                answer.add("jtdh", student.get("JTDH"));
            }
            return answer;
        });
        // 表单的扩展按钮
        server.oa("getButton", params -> {
            JsonObject def = def(server, params.get("in_fi_id"));
            JsonArray buttons = new JsonArray();
            if (def.has("form") && def.getAsJsonObject("form").has("buttons")) {
                for (JsonElement id : def.getAsJsonObject("form").getAsJsonArray("buttons")) {
                    JsonObject button = new JsonObject();
                    button.add("btn_id", id);
                    button.addProperty("btn_tile", BUTTON_TITLES.get(id.getAsInt()));
                    buttons.add(button);
                }
            }
            return buttons;
        });
    }

    /**
     * The time check of findTimeIfOk (ApprovalEndpoints): refuses a span that overlaps a running
     * or approved flow of the same form with the same key value.
     */
    static void checkTime(StandInServer server, Map<String, String> params) throws StandInServer.Refusal {
        JsonObject def = server.find("flowDefs", "fi_id", fiIdOf(server, params));
        JsonObject check = def != null && def.has("form") && def.getAsJsonObject("form").has("timeCheck")
                ? def.getAsJsonObject("form").getAsJsonObject("timeCheck") : null;
        if (check == null) {
            return;
        }
        Map<String, String> values = values(params.get("strs"));
        String start = values.get(check.get("start").getAsString());
        String end = values.get(check.get("end").getAsString());
        if (start == null || end == null) {
            return;
        }
        if (end.compareTo(start) <= 0) {
            throw new StandInServer.Refusal("结束时间必须大于开始时间");
        }
        String key = check.get("key").getAsString();
        String mine = key.isEmpty() ? params.get("login_yhbh") : values.get(key);
        for (JsonObject flow : server.list("flows")) {
            if (!flow.get("fi_id").getAsString().equals(def.get("fi_id").getAsString()) || !flow.has("strs")
                    || flow.get("oi_id").getAsString().equals(params.get("in_oi_id"))) {
                continue;
            }
            int state = flow.get("oi_state").getAsInt();
            Map<String, String> other = values(flow.get("strs").getAsString());
            String theirs = key.isEmpty() ? flow.get("initiator").getAsString() : text(other, key);
            if ((state == 1 || state == 2 || state == 3) && theirs.equals(mine)
                    && text(other, check.get("start").getAsString()).compareTo(end) < 0
                    && start.compareTo(text(other, check.get("end").getAsString())) < 0) {
                throw new StandInServer.Refusal("该时间段已被占用，请重新选择时间");
            }
        }
    }

    /**
     * saveFlowForm of a new flow (item null) or of the initiator's draft or returned flow: keeps
     * the form and hands the flow to in_yhbh at node in_node_id. "-1" for a node that needs a
     * handler and got none.
     */
    static JsonElement launch(StandInServer server, Map<String, String> params, JsonObject item) throws StandInServer.Refusal {
        JsonObject def = def(server, item == null ? params.get("in_fi_id") : item.get("fi_id").getAsString());
        JsonObject node = node(def, params.get("in_node_id"));
        String yhbh = params.get("in_yhbh") == null ? "" : params.get("in_yhbh");
        if (node == null || (node.get("state").getAsInt() > 0 && yhbh.isEmpty())) {
            return new JsonPrimitive("-1");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String user = params.get("in_my_yhbh");
        if (item == null) {
            item = new JsonObject();
            int number = server.data.getAsJsonArray("flows").size() + 1;
            while (server.find("flows", "oi_id", "OA" + (2000 + number)) != null) {
                number++;
            }
            item.addProperty("oi_id", "OA" + (2000 + number));
            item.add("fi_id", def.get("fi_id"));
            JsonObject person = server.find("users", "ROLE_ID", user);
            item.addProperty("fi_name", def.get("fi_name").getAsString() + ":" + (person == null ? user : person.get("name").getAsString()));
            item.addProperty("initiator", user);
            item.addProperty("create_time", now);
            item.add("shared", new JsonArray());
            item.add("history", new JsonArray());
            server.data.getAsJsonArray("flows").add(item);
        }
        item.addProperty("strs", params.get("strs") == null ? "" : params.get("strs"));
        item.addProperty("fj", params.get("fj") == null ? "" : params.get("fj"));
        item.addProperty("fjbstr", params.get("fjbstr") == null ? "" : params.get("fjbstr"));
        item.addProperty("issendsms", params.get("in_issendsms") == null ? "0" : params.get("in_issendsms"));
        JsonObject step = new JsonObject();
        step.add("ni_id", def.getAsJsonArray("nodes").get(0).getAsJsonObject().get("ni_id"));
        step.addProperty("yhbh", user);
        step.addProperty("oh_state", 1);
        step.addProperty("oh_descrite", "");
        step.addProperty("create_time", now);
        item.getAsJsonArray("history").add(step);
        JsonArray approvers = new JsonArray();
        for (String zgh : yhbh.split(",")) {
            if (!zgh.trim().isEmpty()) {
                approvers.add(zgh.trim());
            }
        }
        item.add("node_id", node.get("ni_id"));
        item.add("approvers", approvers);
        item.addProperty("oi_state", 1);
        PickerEndpoints.attach(server, item, params);
        // 教师请假：按表单记下请假（批准后在"我的请假"里）
        if ("leave".equals(def.get("kind").getAsString()) && !"2".equals(params.get("in_isaddmiddle"))) {
            Map<String, String> values = values(item.get("strs").getAsString());
            JsonObject record = new JsonObject();
            record.addProperty("qj_state", 1);
            for (String key : new String[]{"qj_b_time", "qj_e_time", "t_date", "qjsy", "xj_oi_id", "xj_time"}) {
                record.addProperty(key, text(values, key));
            }
            item.add("leave", record);
        }
        // 销假：other 为所销的请假事项
        JsonObject leave = "2".equals(params.get("in_isaddmiddle")) ? server.find("flows", "oi_id", params.get("other")) : null;
        if (leave != null && leave.has("leave")) {
            leave.getAsJsonObject("leave").addProperty("qj_state", 2);
            leave.getAsJsonObject("leave").add("xj_oi_id", item.get("oi_id"));
            leave.getAsJsonObject("leave").addProperty("xj_time", now);
        }
        return new JsonPrimitive(item.get("oi_id").getAsString());
    }

    /** A draft (0) or returned (4) flow may be filled in again by its initiator. */
    static boolean launchable(JsonObject item, String user) {
        int state = item.get("oi_state").getAsInt();
        return (state == 0 || state == 4) && item.get("initiator").getAsString().equals(user);
    }

    /** The form string "field^^value=-=field^^value" as a map. */
    static Map<String, String> values(String strs) {
        Map<String, String> values = new LinkedHashMap<>();
        for (String pair : (strs == null ? "" : strs).split("=-=")) {
            int at = pair.indexOf("^^");
            if (at > 0) {
                values.put(pair.substring(0, at), pair.substring(at + 2));
            }
        }
        return values;
    }

    /** The form of the time check: by the launch node (in_currnode) it sends, else by its title. */
    private static String fiIdOf(StandInServer server, Map<String, String> params) {
        for (JsonObject def : server.list("flowDefs")) {
            if (node(def, params.get("in_currnode")) != null || def.get("fi_name").getAsString().equals(params.get("in_title"))) {
                return def.get("fi_id").getAsString();
            }
        }
        return "";
    }

    static JsonObject def(StandInServer server, String fiId) throws StandInServer.Refusal {
        JsonObject def = server.find("flowDefs", "fi_id", fiId);
        if (def == null) {
            throw new StandInServer.Refusal("流程不存在");
        }
        return def;
    }

    static JsonObject node(JsonObject def, String niId) {
        for (JsonElement node : def.getAsJsonArray("nodes")) {
            if (node.getAsJsonObject().get("ni_id").getAsString().equals(niId)) {
                return node.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(Map<String, String> values, String key) {
        return values.containsKey(key) ? values.get(key) : "";
    }
}
