// Stands in for com.yanzhenjie.permission.AndPermission: the part its callers use:
// with(activity).runtime() (runtime permissions) .setting() (the app's settings page)
// .onComeback(action) (run when the user comes back) .start(). It opens Android's settings page for this
// app and runs the action once that page returns.
package com.yanzhenjie.permission;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

public final class AndPermission {

    private AndPermission() {
    }

    public static Options with(Activity activity) {
        return new Options(activity);
    }

    public static final class Options {
        private final Activity activity;

        Options(Activity activity) {
            this.activity = activity;
        }

        /** Runtime permissions. */
        public RuntimeOption runtime() {
            return new RuntimeOption(activity);
        }
    }

    public static final class RuntimeOption {
        private final Activity activity;

        RuntimeOption(Activity activity) {
            this.activity = activity;
        }

        /** The app's page in the system settings, where the user can grant what was refused. */
        public SettingPage setting() {
            return new SettingPage(activity);
        }
    }

    public static final class SettingPage {

        /** Run when the user comes back from the settings page. */
        public interface Action {
            void onComeback();
        }

        private final Activity activity;
        private Action comeback;

        SettingPage(Activity activity) {
            this.activity = activity;
        }

        public SettingPage onComeback(Action comeback) {
            this.comeback = comeback;
            return this;
        }

        /** Opens the settings page; the action runs when it returns. */
        public void start() {
            SettingsFragment fragment = new SettingsFragment();
            fragment.comeback = comeback;
            FragmentManager manager = activity.getFragmentManager();
            manager.beginTransaction().add(fragment, SettingsFragment.TAG).commitNow();
            fragment.open();
        }
    }

    /** A fragment without a view that starts the settings page and waits for its result. */
    public static final class SettingsFragment extends Fragment {
        static final String TAG = "AndPermission.SettingsFragment";
        private static final int REQUEST_CODE = 0x7A11;

        private SettingPage.Action comeback;

        public SettingsFragment() {
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }

        void open() {
            // This stub always opens the system's standard app details page, whereas the library
            // first tries a manufacturer's own permission page on some phones.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", getActivity().getPackageName(), null));
            try {
                startActivityForResult(intent, REQUEST_CODE);
            } catch (ActivityNotFoundException e) {
                finish();
            }
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            if (requestCode == REQUEST_CODE) {
                finish();
            }
        }

        private void finish() {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (comeback != null) {
                comeback.onComeback();
            }
        }
    }
}
