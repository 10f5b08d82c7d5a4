/*
 * Stand-in server endpoints of the class contacts (see StandInServer): the address books of a
 * teacher's classes or of one class, and one student's information.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

class ContactsEndpoints {

    static void register(final StandInServer server) {
        // 教师所带班级的全部学生
        server.api("getStudentAdressBook", params -> {
            JsonObject user = server.find("users", "username", params.get("userid"));
            if (user == null) {
                throw new StandInServer.Refusal("用户不存在");
            }
            JsonArray students = new JsonArray();
            for (JsonObject student : server.list("students")) {
                if (user.getAsJsonArray("classes").contains(student.get("classNo"))) {
                    students.add(student);
                }
            }
            return students;
        });
        // 一个班级的学生
        server.api("getStuAdressBookByClass", params -> {
            return server.where("students", "classNo", params.get("classNo"));
        });
        // 按学号查询学生信息
        server.api("searchStudentInfo", params -> {
            JsonObject student = server.find("students", "XH", params.get("xh"));
            if (student == null) {
                throw new StandInServer.Refusal("未查到该学生信息");
            }
            JsonObject classInfo = server.find("classes", "classNo", student.get("classNo").getAsString());
            JsonObject info = new JsonObject();
            info.add("姓名", student.get("XM"));
            info.add("学号", student.get("XH"));
            info.addProperty("班级", classInfo == null ? "" : classInfo.get("name").getAsString());
            info.add("手机号", student.get("SJH"));
            info.add("家庭地址", student.get("JTDZ"));
            return info;
        });
    }
}
