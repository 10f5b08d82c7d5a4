// Stands in for com.yanzhenjie.permission.Permission (AndPermission): Android permission names in
// groups, and their names as shown to the user.
package com.yanzhenjie.permission;

import android.Manifest;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Permission {

    private Permission() {
    }

    public static final class Group {

        private Group() {
        }

        public static final String[] LOCATION = {
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
    }

    /** The user-facing names of these permissions, each name once, in order. */
    public static List<String> transformText(Context context, String... permissions) {
        // The context is ignored and the names are fixed Chinese text, whereas the library reads
        // them from its string resources in the device's language.
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            String name = nameOf(permission);
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        return names;
    }

    private static String nameOf(String permission) {
        switch (permission) {
            case Manifest.permission.ACCESS_FINE_LOCATION:
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                return "位置信息";
            case Manifest.permission.CAMERA:
                return "相机";
            case Manifest.permission.READ_EXTERNAL_STORAGE:
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                return "存储空间";
            case Manifest.permission.RECORD_AUDIO:
                return "麦克风";
            default:
                return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }
}
