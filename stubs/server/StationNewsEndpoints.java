/*
 * Stand-in server endpoints of the station news (internal mail, see StandInServer): the group
 * file upload, sending a mail, who of its receivers read it (the group tree is PickerEndpoints'
 * commonGetSubGroupList), the mails a person received or published, a mail's detail with its
 * attachments and their open counts, and the uploaded files over GET. State: "choiceGroups"
 * (groups and persons; a mail receiver has gtype 6 and "id_gtype" of its group in "parent"),
 * "webMessages" (sent mails; "releaseUser" is the ROLE_ID that sent it, "readers" maps a
 * person's id to the time it read the mail, "attachCounts" an attachment's id to its open count)
 * and "uploads".
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.InetAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;

class StationNewsEndpoints {

    static void register(final StandInServer server) {
        // 上传文件：fileData 为 Base64 内容，应答文件在服务器上的相对路径（文件名按 UTF-8 百分号编码）
        server.api("uploadFile", params -> {
            String name = params.get("fileName");
            if (name == null || name.isEmpty() || params.get("fileData") == null) {
                throw new StandInServer.Refusal("文件为空");
            }
            JsonArray uploads = array(server, "uploads");
            JsonObject upload = new JsonObject();
            upload.addProperty("path", "upload/" + (uploads.size() + 1) + "/" + name);
            upload.addProperty("name", name);
            upload.addProperty("data", params.get("fileData"));
            uploads.add(upload);
            JsonObject answer = new JsonObject();
            answer.addProperty("path", "upload/" + uploads.size() + "/" + URLEncoder.encode(name, StandardCharsets.UTF_8).replace("+", "%20"));
            return answer;
        });
        // 发送站内信：readUser 为 "gtype:id" 逗号分隔，fj 为 "类型,路径,原名,后缀" 分号分隔
        server.api("sendWebMessage", params -> {
            String title = params.get("title");
            String readUser = params.get("readUser");
            if (title == null || title.isEmpty()) {
                throw new StandInServer.Refusal("请输入标题");
            }
            if (readUser == null || readUser.isEmpty()) {
                throw new StandInServer.Refusal("请选择收件人");
            }
            JsonArray messages = array(server, "webMessages");
            JsonObject message = new JsonObject();
            message.addProperty("id", "M" + (messages.size() + 1));
            message.addProperty("title", title);
            message.addProperty("content", params.get("content"));
            message.addProperty("readUser", readUser);
            message.addProperty("isSendMsg", params.get("isSendMsg"));
            message.addProperty("fj", params.containsKey("fj") ? params.get("fj") : "");
            message.addProperty("releaseTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            message.addProperty("releaseUser", params.get("userid"));
            message.add("readers", new JsonObject());
            messages.add(message);
            JsonObject answer = new JsonObject();
            answer.add("id", message.get("id"));
            return answer;
        });
        // 信息列表：userid 收到（readUser 中有本人或本人所在的分组）或发布的信息，新的在前；state 1 为已读或本人发布
        server.api("getWebMessageList", params -> {
            String user = params.get("userid");
            List<JsonObject> rows = new ArrayList<>();
            JsonArray messages = array(server, "webMessages");
            for (int i = messages.size() - 1; i >= 0; i--) {
                JsonObject message = messages.get(i).getAsJsonObject();
                boolean mine = message.has("releaseUser") && message.get("releaseUser").getAsString().equals(user);
                if (!mine && !received(server, message, user)) {
                    continue;
                }
                JsonObject row = new JsonObject();
                for (String key : new String[]{"id", "title", "releaseDepart", "releaseTime", "releaseUser"}) {
                    row.add(key, message.get(key));
                }
                row.addProperty("state", mine || readers(message).has(user) ? 1 : 0);
                rows.add(row);
            }
            rows.sort((a, b) -> b.get("releaseTime").getAsString().compareTo(a.get("releaseTime").getAsString()));
            JsonArray answer = new JsonArray();
            rows.forEach(answer::add);
            return answer;
        });
        // 收件人名单：readUser 中的每一项，分组给出已读/总人数，人员（gtype 6）给出是否已读
        server.api("getWebMessageReadTopList", params -> {
            JsonObject message = message(server, params);
            List<JsonObject> rows = new ArrayList<>();
            for (String receiver : message.get("readUser").getAsString().split(",")) {
                String[] pair = receiver.split(":");
                JsonObject node = node(server, pair[1], pair[0]);
                if (node == null) {
                    continue;
                }
                JsonObject row;
                if (node.get("gtype").getAsInt() == 6) {
                    row = reader(message, node);
                } else {
                    List<JsonObject> persons = new ArrayList<>();
                    persons(server, node.get("id").getAsString() + "_" + node.get("gtype").getAsString(), persons);
                    int read = 0;
                    for (JsonObject person : persons) {
                        read += readers(message).has(person.get("id").getAsString()) ? 1 : 0;
                    }
                    row = new JsonObject();
                    row.add("mu_type", node.get("gtype"));
                    row.add("mu_code", node.get("id"));
                    row.add("mu_name", node.get("text"));
                    row.addProperty("readCount", read);
                    row.addProperty("allCount", persons.size());
                }
                rows.add(row);
            }
            return page(rows, params);
        });
        // 分组内人员及其是否已读
        server.api("getWebMessageReadSubList", params -> {
            JsonObject message = message(server, params);
            JsonObject group = node(server, params.get("mu_code"), params.get("mu_type"));
            if (group == null) {
                throw new StandInServer.Refusal("分组不存在");
            }
            List<JsonObject> persons = new ArrayList<>();
            persons(server, group.get("id").getAsString() + "_" + group.get("gtype").getAsString(), persons);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject person : persons) {
                rows.add(reader(message, person));
            }
            return page(rows, params);
        });
        // 信息详情：data 为详情的 JSON 文本，附件列表在与其并列的 "attchment" 中（附件 id 为其在 fj 中的序号）
        server.apiRaw("showInfomationOrDocumentInfoById", params -> {
            JsonObject message = server.find("webMessages", "id", params.get("uid"));
            if (message == null) {
                throw new StandInServer.Refusal("信息不存在");
            }
            JsonObject detail = new JsonObject();
            detail.add("title", message.get("title"));
            detail.addProperty("releaseDepart", message.has("releaseDepart") ? message.get("releaseDepart").getAsString() : "");
            detail.add("releaseTime", message.get("releaseTime"));
            detail.addProperty("readCount", readers(message).size());
            detail.add("content", message.get("content"));
            String base = "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.getPort() + "/oa/";
            JsonArray attachments = new JsonArray();
            String[] files = attachments(message);
            for (int i = 0; i < files.length; i++) {
                String[] file = files[i].split(",");
                String id = String.valueOf(i + 1);
                JsonObject attachment = new JsonObject();
                attachment.addProperty("attachId", id);
                attachment.addProperty("attachName", file[2]);
                attachment.addProperty("attachAddress", file[1].startsWith("http") ? file[1] : base + file[1]);
                attachment.addProperty("downCount", counts(message).has(id) ? counts(message).get(id).getAsInt() : 0);
                attachments.add(attachment);
            }
            JsonObject body = new JsonObject();
            body.addProperty("code", 0);
            body.addProperty("data", detail.toString());
            body.add("attchment", attachments);
            return body;
        });
        // 附件打开次数加一，应答新的次数
        server.api("addAttachCountWithId", params -> {
            JsonObject message = server.find("webMessages", "id", params.get("docid"));
            String id = params.get("attachid");
            if (message == null || Integer.parseInt(id) < 1 || Integer.parseInt(id) > attachments(message).length) {
                throw new StandInServer.Refusal("附件不存在");
            }
            int count = (counts(message).has(id) ? counts(message).get(id).getAsInt() : 0) + 1;
            counts(message).addProperty(id, count);
            return new com.google.gson.JsonPrimitive(count);
        });
    }

    /** The uploaded files under /oa/upload/ (the address BASE_URL + the path uploadFile answers, decoded). */
    static void registerFiles(final StandInServer server) {
        server.bytes("/oa/upload/", name -> {
            JsonObject upload = server.find("uploads", "path", "upload/" + name);
            return upload == null ? null : Base64.getMimeDecoder().decode(upload.get("data").getAsString());
        });
    }

    /** The mail's attachments as fj gives them ("type,path,name,suffix"). */
    private static String[] attachments(JsonObject message) {
        String fj = message.has("fj") ? message.get("fj").getAsString() : "";
        return fj.isEmpty() ? new String[0] : fj.split(";");
    }

    private static JsonObject counts(JsonObject message) {
        if (!message.has("attachCounts")) {
            message.add("attachCounts", new JsonObject());
        }
        return message.getAsJsonObject("attachCounts");
    }

    private static JsonArray array(StandInServer server, String name) {
        if (!server.data.has(name)) {
            server.data.add(name, new JsonArray());
        }
        return server.data.getAsJsonArray(name);
    }

    private static JsonObject message(StandInServer server, Map<String, String> params) throws StandInServer.Refusal {
        JsonObject message = server.find("webMessages", "id", params.get("infoID"));
        if (message == null) {
            throw new StandInServer.Refusal("邮件不存在");
        }
        return message;
    }

    private static JsonObject readers(JsonObject message) {
        return message.getAsJsonObject("readers");
    }

    /** The group or person with this id and gtype. */
    private static JsonObject node(StandInServer server, String id, String gtype) {
        for (JsonObject node : server.list("choiceGroups")) {
            if (node.get("id").getAsString().equals(id) && node.get("gtype").getAsString().equals(gtype)) {
                return node;
            }
        }
        return null;
    }

    /** The persons under a group ("id_gtype"), its subgroups included. */
    private static void persons(StandInServer server, String groupId, List<JsonObject> persons) {
        for (JsonObject node : server.list("choiceGroups")) {
            if (node.get("parent").getAsString().equals(groupId)) {
                if (node.get("gtype").getAsInt() == 6) {
                    persons.add(node);
                } else {
                    persons(server, node.get("id").getAsString() + "_" + node.get("gtype").getAsString(), persons);
                }
            }
        }
    }

    /** Whether the person is a receiver of the mail, named in readUser or in a group named there. */
    private static boolean received(StandInServer server, JsonObject message, String user) {
        for (String receiver : message.get("readUser").getAsString().split(",")) {
            String[] pair = receiver.split(":");
            List<JsonObject> persons = new ArrayList<>();
            persons(server, pair[1] + "_" + pair[0], persons);
            if (pair[0].equals("6") && pair[1].equals(user) || persons.stream().anyMatch(p -> p.get("id").getAsString().equals(user))) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject reader(JsonObject message, JsonObject person) {
        String id = person.get("id").getAsString();
        JsonObject row = new JsonObject();
        row.addProperty("mu_type", 6);
        row.addProperty("mu_code", id);
        row.add("mu_name", person.get("text"));
        row.addProperty("isRead", readers(message).has(id) ? 1 : 0);
        row.addProperty("readTime", readers(message).has(id) ? readers(message).get(id).getAsString() : "");
        return row;
    }

    /** Page "page" (from 1) of "pageCount" rows. */
    private static JsonElement page(List<JsonObject> rows, Map<String, String> params) {
        int page = Integer.parseInt(params.get("page"));
        int size = Integer.parseInt(params.get("pageCount"));
        JsonArray answer = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
            answer.add(rows.get(i));
        }
        return answer;
    }
}
