/*
 * Downloads a PDF through AbHttpUtil, writes it to a fixed file in the cache directory, then
 * renders every page with the platform PdfRenderer into a bitmap as wide as the screen and adds
 * each one as an image to llPages. tvTrip shows loading and error text and is hidden once all
 * pages are in place. Subclasses can change the source by overriding getPdfUrl.
 */
package com.valnorix.cplusschool.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbBinaryHttpResponseListener;
import com.valnorix.cplusschool.Utils.FileTypeUtils;
import com.valnorix.cplusschool.common.ServerConfig;

import edu.cn.qlnuCSchool.R;

import java.io.File;

/**
 * PDF 预览：下载 fileUrl 指向的 PDF（相对路径相对 OA 地址），逐页显示；标题为 title
 */
public class PDFPreViewActivity extends ImmersiveBaseActivity {

    protected TextView tvTitle;
    /**
     * Status line for the loading and error messages.
     */
    protected TextView tvTrip;
    protected LinearLayout llPages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pdf_preview);
        init();
        setListener();
    }

    @Override
    protected void init() {
        super.init();
        tvTitle = findViewById(R.id.tv_title);
        tvTrip = findViewById(R.id.tv_trip);
        llPages = findViewById(R.id.ll_pages);
        tvTitle.setText(getIntent().getStringExtra("title"));
        // Runs after the views are found, because loadPdf writes into tvTrip.
        loadPdf(getPdfUrl());
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.iv_return).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /** 要预览的 PDF 地址 */
    protected String getPdfUrl() {
        // Reads the fileUrl extra by default. Subclasses may override this to supply another
        // address.
        return getIntent().getStringExtra("fileUrl");
    }

    private void loadPdf(String url) {
        if (TextUtils.isEmpty(url)) {
            tvTrip.setText("该文件不支持预览!");
            return;
        }
        tvTrip.setText("正在加载...");
        AbHttpUtil.getInstance(this).get(ServerConfig.fileUrl(url.trim()), new AbBinaryHttpResponseListener() {
            @Override
            public void onSuccess(int statusCode, byte[] bytes) {
                File dir = getCacheDir();
                // Every preview reuses the name preview.pdf in the cache directory, so each
                // download overwrites the one before.
                if (!FileTypeUtils.saveFile(bytes, dir, "preview.pdf")) {
                    tvTrip.setText("文件保存失败");
                    return;
                }
                showPages(new File(dir, "preview.pdf"));
            }

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                tvTrip.setText("文件加载失败");
            }
        });
    }

    private void showPages(File file) {
        try {
            // PdfRenderer is available from API 21. Opening a file that is not a valid PDF throws,
            // and the catch below handles it.
            PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
            int width = getResources().getDisplayMetrics().widthPixels;
            for (int i = 0; i < renderer.getPageCount(); i++) {
                PdfRenderer.Page page = renderer.openPage(i);
                // The height keeps the page's aspect ratio at screen width. A 595 by 842 page on a
                // 1080 px screen gives 1080 × 842 / 595 = 1528.3, truncated to a 1080 by 1528
                // bitmap.
                Bitmap bitmap = Bitmap.createBitmap(width, width * page.getHeight() / page.getWidth(), Bitmap.Config.ARGB_8888);
                // A new bitmap is transparent, so it is filled white first and pages without their
                // own background appear on white.
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                // The page is closed before the next openPage because PdfRenderer allows only one
                // open page at a time.
                page.close();
                ImageView image = new ImageView(this);
                image.setImageBitmap(bitmap);
                image.setAdjustViewBounds(true);
                llPages.addView(image);
            }
            renderer.close();
            tvTrip.setVisibility(View.GONE);
        } catch (Exception e) {
            // On an exception, any pages already added stay visible and the status line shows this
            // message.
            tvTrip.setText("无法预览该文件");
        }
    }
}
