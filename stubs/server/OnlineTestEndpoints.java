/*
 * Stand-in server endpoints of the online tests and classroom tests (see StandInServer): the
 * tests of a user's classes, a test's paper, the answer sheet of an online test kept as a cache,
 * the points counted from the cached sheets of a paper, and a classroom test's answer sheet.
 * Tests and their questions (the standard answer under "answer") are "onlineTests"; sheets are
 * kept in "examAnswerCaches" and "testSheets", one per student and test.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Map;

class OnlineTestEndpoints {

    static void register(final StandInServer server) {
        // 用户所在班级的在线考试（kind online）和课堂测试（class），不带试题；交过卷的带得分 acb_point
        server.api("getExamList", params -> {
            JsonObject user = server.find("users", "ROLE_ID", params.get("userID"));
            if (user == null) {
                throw new StandInServer.Refusal("用户不存在");
            }
            JsonArray tests = new JsonArray();
            for (JsonObject test : server.list("onlineTests")) {
                boolean mine = false;
                for (JsonElement classNo : test.getAsJsonArray("classes")) {
                    mine = mine || user.getAsJsonArray("classes").contains(classNo);
                }
                if (!mine) {
                    continue;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"exam_id", "tpi_id", "ex_name", "ex_end_time", "kind"}) {
                    item.add(key, test.get(key));
                }
                for (JsonObject sheet : server.list(test.get("kind").getAsString().equals("online") ? "examAnswerCaches" : "testSheets")) {
                    if (sheet.get("examId").equals(test.get("exam_id")) && sheet.get("userID").getAsString().equals(params.get("userID"))) {
                        item.add("acb_point", sheet.get("my_point"));
                    }
                }
                tests.add(item);
            }
            return tests;
        });
        // 一份试卷：大题 groups、小题 questions、听力 audioList（有才给）和服务器的时间 nowTime
        server.api("getExamPaper", params -> {
            JsonObject test = server.find("onlineTests", "exam_id", params.get("examId"));
            if (test == null || !test.get("tpi_id").getAsString().equals(params.get("examPaperId"))) {
                throw new StandInServer.Refusal("试卷不存在");
            }
            JsonObject paper = new JsonObject();
            paper.add("groups", test.get("groups"));
            paper.add("questions", test.get("questions"));
            paper.add("audioList", test.get("audioList"));
            paper.addProperty("nowTime", System.currentTimeMillis());
            return paper;
        });
        // 在线考试交卷：存答卷（同一学生同一试卷只留最后一份）
        server.api("addExamAnswerCache", params -> {
            JsonObject test = test(server, params.get("examId"), "online");
            if (test == null || !test.get("tpi_id").getAsString().equals(params.get("examPaperId"))) {
                throw new StandInServer.Refusal("考试不存在");
            }
            JsonObject sheet = sheet(params.get("stuansers"));
            keep(server, "examAnswerCaches", sheet, "examId", "examPaperId");
            return sheet;
        });
        // 统计一份试卷已交答卷的得分：各题 my_point 之和；有主观题（acb_approved 3）的待阅卷
        server.api("CountingPointsAnswers", params -> {
            int counted = 0;
            for (JsonObject sheet : server.list("examAnswerCaches")) {
                if (sheet.get("examId").getAsString().equals(params.get("examId"))
                        && sheet.get("examPaperId").getAsString().equals(params.get("examPaperId"))) {
                    double point = 0;
                    JsonElement items = sheet.get("answerSheetItems");
                    if (items.isJsonObject()) {
                        for (Map.Entry<String, JsonElement> item : items.getAsJsonObject().entrySet()) {
                            JsonObject answer = item.getValue().getAsJsonObject();
                            if (answer.has("my_point")) {
                                point += answer.get("my_point").getAsDouble();
                            }
                        }
                    }
                    sheet.addProperty("point", Math.round(point * 10) / 10.0);
                    sheet.addProperty("state", sheet.get("acb_approved").getAsInt() == 3 ? "待阅卷" : "已出分");
                    counted++;
                }
            }
            JsonObject answer = new JsonObject();
            answer.addProperty("counted", counted);
            return answer;
        });
        // 课堂测试交卷
        server.api("submitTestSheet", params -> {
            if (test(server, params.get("st_id"), "class") == null) {
                throw new StandInServer.Refusal("测试不存在");
            }
            JsonObject sheet = sheet(params.get("anjson"));
            keep(server, "testSheets", sheet, "examId");
            return sheet;
        });
    }

    private static JsonObject test(StandInServer server, String examId, String kind) {
        JsonObject test = server.find("onlineTests", "exam_id", examId);
        return test != null && test.get("kind").getAsString().equals(kind) ? test : null;
    }

    private static JsonObject sheet(String json) throws StandInServer.Refusal {
        try {
            return JsonParser.parseString(json).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new StandInServer.Refusal("答卷格式错误");
        }
    }

    /** Adds the sheet, dropping an earlier one of the same student with the same keys. */
    private static void keep(StandInServer server, String list, JsonObject sheet, String... keys) {
        JsonArray sheets = server.data.getAsJsonArray(list);
        for (int i = sheets.size() - 1; i >= 0; i--) {
            JsonObject old = sheets.get(i).getAsJsonObject();
            boolean same = old.get("userID").equals(sheet.get("userID"));
            for (String key : keys) {
                same = same && old.get(key).equals(sheet.get(key));
            }
            if (same) {
                sheets.remove(i);
            }
        }
        sheets.add(sheet);
    }
}
