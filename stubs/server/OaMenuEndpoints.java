/*
 * Stand-in server endpoints of the OA menu's own screens (see StandInServer): the dispatch and
 * received-document lists with their read marks, the issue list, batch approval, the week
 * schedules and personal agenda, the user's signature photo, and the OA tab's menus: the common
 * functions granted to a user with their badge counts (getIndexQx) and the function groups with
 * the flows the user may launch (getUserQx).
 *
 * State (data.json):
 *   "oaTopFunctions": [{"fucID": 114, "title", "iconID", "isNotice": 1 shows a badge,
 *                       "users": [ROLE_ID...]}]             // who has it among the common functions
 *   "oaMenuGroups":   [{"mi_name", "icon_xh", "scode",
 *                       "items": [{"fi_id": a flowDefs fi_id (its fi_name is the entry's name) or 0
 *                                  with its own "mi_name", "icon_xh", "users": [ROLE_ID...]}]}]
 * An entry can be launched (issend 1) when its fi_id is a flow of the school; other entries are
 * listed with issend 0.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

class OaMenuEndpoints {

    static void register(final StandInServer server) {
        documents(server, "getDispatchListByPage", "saveDispatchRead", "dispatches");
        documents(server, "getswDispatchListByPage", "saveswDispatchRead", "swDispatches");
        menus(server);
        // 议题列表
        server.oa("getIssueBaseListByPage", params -> {
            return StandInServer.page(server.where("issues", "scode", params.get("scode")).asList(), params);
        }, "in_yhbh,scode,begin_num,num,login_yhbh");
        // 待我审批的流程
        server.oa("getBatchList", params -> {
            JsonArray rows = new JsonArray();
            for (JsonObject batch : server.list("batches")) {
                if (batch.get("sprid").getAsString().equals(params.get("in_yhbh")) && batch.get("spstate").getAsInt() == 0) {
                    rows.add(batch);
                }
            }
            return rows;
        }, "in_yhbh,scode,login_yhbh");
        // 批量审批：每个流程须是待此人审批的
        server.oa("saveBatch", params -> {
            JsonObject user = server.find("users", "ROLE_ID", params.get("in_yhbh"));
            List<String> ids = Arrays.asList(params.get("in_oi_ids").split(","));
            for (String id : ids) {
                JsonObject batch = server.find("batches", "oi_id", id);
                if (batch == null || !batch.get("sprid").getAsString().equals(params.get("in_yhbh"))
                        || batch.get("spstate").getAsInt() != 0) {
                    throw new StandInServer.Refusal("流程" + id + "不在待审批列表中");
                }
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            for (String id : ids) {
                JsonObject batch = server.find("batches", "oi_id", id);
                batch.addProperty("spstate", Integer.parseInt(params.get("in_sp_state")));
                batch.addProperty("spr", user == null ? "" : user.get("name").getAsString());
                batch.addProperty("spsj", now);
            }
            return new JsonPrimitive(ids.size());
        }, "in_oi_ids,in_sp_state,in_yhbh,scode,login_yhbh");
        // 学校已发布的周程安排
        server.oa("getWeekList", params -> {
            JsonArray rows = new JsonArray();
            for (JsonObject week : server.list("weekSchedules")) {
                if (week.get("scode").getAsString().equals(params.get("scode")) && week.get("sffb").getAsInt() == 1) {
                    rows.add(week);
                }
            }
            return rows;
        }, "in_yhbh,scode,login_yhbh");
        // 我的日程
        server.oa("getAgenda", params -> {
            return server.where("agendas", "zgh", params.get("in_yhbh"));
        }, "in_yhbh,scode,login_yhbh");
        // 签名图片地址（未上传为空）
        server.oa("getName", params -> {
            JsonElement photo = server.data.getAsJsonObject("signPhotos").get(params.get("login_yhbh"));
            return new JsonPrimitive(photo == null ? "" : photo.getAsString());
        }, "scode,login_yhbh");
        server.oa("uploadSignPhoto", params -> {
            String photo = params.get("photo");
            if (photo == null || photo.isEmpty()) {
                throw new StandInServer.Refusal("请选择签名图片");
            }
            server.data.getAsJsonObject("signPhotos").addProperty(params.get("login_yhbh"),
                    "data:" + params.get("photo_type") + ";base64," + photo);
            return new JsonPrimitive("");
        }, "scode,login_yhbh");
    }

    /** The common functions of the user, each with its badge count computed from the state. */
    private static void menus(final StandInServer server) {
        server.oa("getIndexQx", params -> {
            String user = params.get("in_yhbh");
            JsonArray rows = new JsonArray();
            for (JsonObject fun : server.list("oaTopFunctions")) {
                if (fun.getAsJsonArray("users").contains(new JsonPrimitive(user))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"fucID", "title", "iconID", "isNotice"}) {
                        row.add(key, fun.get(key));
                    }
                    row.addProperty("badgeValue", badge(server, fun.get("fucID").getAsInt(), user, params.get("scode")));
                    rows.add(row);
                }
            }
            return rows;
        }, "in_yhbh,scode,login_yhbh");
        // 功能分组：每组列出此人有权限的条目，组内无条目的组不列出
        server.oa("getUserQx", params -> {
            JsonPrimitive user = new JsonPrimitive(params.get("zgh"));
            JsonArray groups = new JsonArray();
            for (JsonObject group : server.list("oaMenuGroups")) {
                if (!group.get("scode").getAsString().equals(params.get("scode"))) {
                    continue;
                }
                JsonArray entries = new JsonArray();
                for (JsonElement element : group.getAsJsonArray("items")) {
                    JsonObject item = element.getAsJsonObject();
                    if (!item.getAsJsonArray("users").contains(user)) {
                        continue;
                    }
                    JsonObject def = server.find("flowDefs", "fi_id", item.get("fi_id").getAsString());
                    boolean launchable = def != null && def.get("scode").getAsString().equals(params.get("scode"));
                    JsonObject entry = new JsonObject();
                    entry.add("fi_id", item.get("fi_id"));
                    entry.add("mi_name", launchable ? def.get("fi_name") : item.get("mi_name"));
                    entry.add("icon_xh", item.get("icon_xh"));
                    entry.addProperty("new_url", "");
                    entry.addProperty("issend", launchable ? 1 : 0);
                    entries.add(entry);
                }
                if (entries.size() > 0) {
                    JsonObject row = new JsonObject();
                    row.add("mi_name", group.get("mi_name"));
                    row.add("icon_xh", group.get("icon_xh"));
                    row.addProperty("new_url", "");
                    row.add("data", entries);
                    groups.add(row);
                }
            }
            return groups;
        }, "zgh,scode,login_yhbh");
    }

    /** 114 flows waiting for the user's approval, 111 batches to approve, 112/105 unread documents. */
    private static int badge(StandInServer server, int fucID, String user, String scode) {
        JsonPrimitive me = new JsonPrimitive(user);
        int count = 0;
        if (fucID == 114) {
            for (JsonObject flow : server.list("flows")) {
                int state = flow.get("oi_state").getAsInt();
                JsonObject def = server.find("flowDefs", "fi_id", flow.get("fi_id").getAsString());
                if ((state == 1 || state == 2) && flow.getAsJsonArray("approvers").contains(me)
                        && def != null && def.get("scode").getAsString().equals(scode)) {
                    count++;
                }
            }
        } else if (fucID == 111) {
            for (JsonObject batch : server.list("batches")) {
                if (batch.get("sprid").getAsString().equals(user) && batch.get("spstate").getAsInt() == 0) {
                    count++;
                }
            }
        } else if (fucID == 112 || fucID == 105) {
            for (JsonObject doc : server.list(fucID == 112 ? "dispatches" : "swDispatches")) {
                if (doc.get("scode").getAsString().equals(scode) && !doc.getAsJsonArray("readers").contains(me)) {
                    count++;
                }
            }
        }
        return count;
    }

    /** A school's documents, each with the reader's read state, and marking one read. */
    private static void documents(final StandInServer server, String listName, String readName, final String list) {
        server.oa(listName, params -> {
            JsonArray rows = new JsonArray();
            for (JsonObject doc : server.list(list)) {
                if (doc.get("scode").getAsString().equals(params.get("scode"))) {
                    JsonObject row = new JsonObject();
                    for (String key : new String[]{"id", "title", "xm", "create_time"}) {
                        row.add(key, doc.get(key));
                    }
                    row.addProperty("state", doc.getAsJsonArray("readers").contains(new JsonPrimitive(params.get("in_yhbh"))) ? 1 : 0);
                    rows.add(row);
                }
            }
            return StandInServer.page(rows.asList(), params);
        }, "in_yhbh,scode,begin_num,num,login_yhbh");
        server.oa(readName, params -> {
            JsonObject doc = server.find(list, "id", params.get("in_id"));
            if (doc == null) {
                throw new StandInServer.Refusal("文件不存在");
            }
            JsonPrimitive reader = new JsonPrimitive(params.get("in_yhbh"));
            if (!doc.getAsJsonArray("readers").contains(reader)) {
                doc.getAsJsonArray("readers").add(reader);
            }
            return new JsonPrimitive("");
        }, "in_id,in_yhbh,scode,login_yhbh");
    }
}
