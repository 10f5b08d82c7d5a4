/*
 * Edits one piece of text. The intent supplies the title, the starting content and an optional
 * length limit. Save hides the keyboard and returns the trimmed text as "content", while back
 * finishes without returning anything.
 */
package com.valnorix.cplusschool.mobileoa;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.valnorix.cplusschool.activity.ImmersiveBaseActivity;

import edu.cn.qlnuCSchool.R;

/**
 * Edits the text of one form row ("title", "content", "inputLength" the longest text when
 * positive); saving returns the text as "content".
 */
public class MobileOfficeEditActivity extends ImmersiveBaseActivity {

    private EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_office_edit);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        ((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_right)).setText("保存");
        contentEdit = findViewById(R.id.et_content);
        int inputLength = getIntent().getIntExtra("inputLength", 0);
        // A missing, zero or negative limit means no filter. For example, 200 stops input at 200
        // characters.
        if (inputLength > 0) {
            // The filter is set before setText, and TextView applies filters on setText too, so
            // starting text longer than the limit is cut.
            contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(inputLength)});
        }
        contentEdit.setText(getIntent().getStringExtra("content"));
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(view -> finish());
        findViewById(R.id.tv_right).setOnClickListener(view -> {
            hideSoftInput();
            Intent data = new Intent();
            // Trimmed, so text of only spaces comes back as an empty string.
            data.putExtra("content", contentEdit.getText().toString().trim());
            finishResult(data);
        });
    }
}
