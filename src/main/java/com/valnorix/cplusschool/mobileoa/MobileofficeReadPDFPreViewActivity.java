/*
 * Opens the PDF whose address arrives in the "docReadUrl" intent extra, reusing the
 * PDFPreViewActivity viewer, and adds a confirm button that ends the screen through finishResult
 * with an empty Intent.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.view.View;

import com.valnorix.cplusschool.activity.PDFPreViewActivity;

import edu.cn.qlnuCSchool.R;

/**
 * 套红后的主文件预览（docReadUrl）：确定后以 RESULT_OK 返回
 */
public class MobileofficeReadPDFPreViewActivity extends PDFPreViewActivity {

    @Override
    protected String getPdfUrl() {
        return getIntent().getStringExtra("docReadUrl");
    }

    @Override
    protected void setListener() {
        super.setListener();
        View confirm = findViewById(R.id.tv_confirm);
        // Made visible here, after super.setListener has wired the base screen.
        confirm.setVisibility(View.VISIBLE);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishResult(new Intent());
            }
        });
    }
}
