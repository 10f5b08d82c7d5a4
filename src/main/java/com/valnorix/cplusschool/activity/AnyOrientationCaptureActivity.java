package com.valnorix.cplusschool.activity;

import com.journeyapps.barcodescanner.CaptureActivity;

/**
 * 扫码界面，随手机方向旋转（见清单里的 screenOrientation）
 */
public class AnyOrientationCaptureActivity extends CaptureActivity {
}
