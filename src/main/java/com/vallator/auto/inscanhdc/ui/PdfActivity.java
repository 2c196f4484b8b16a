/*
 * Shows the user manual as a PDF from the app's assets, opening on the first page, in Chinese or
 * English by language.
 */
package com.vallator.auto.inscanhdc.ui;

import android.os.Bundle;

import com.github.barteksc.pdfviewer.PDFView;
import com.vallator.auto.inscanhdc.R;
import com.vallator.auto.inscanhdc.manager.LocaleManager;

import java.util.Locale;

public class PdfActivity extends BaseActivity {
    private PDFView mPDFView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);
        mPDFView = findViewById(R.id.pdfView);

        initToolbar();
        setTitle(getString(R.string.user_manual));

        initPdf();
    }

    private void initPdf() {
        // An empty saved preference falls back to the device language. Only "zh" picks the Chinese
        // manual, so "zh" loads InScanDC.pdf and "fr" loads InScanDC_E.pdf.
        String lan = LocaleManager.getLanguagePref(this);
        if (lan.equals("")) {
            lan = Locale.getDefault().getLanguage();
        }
        if (lan.equals("zh")) {
            mPDFView.fromAsset("InScanDC.pdf").defaultPage(0).load();
        } else {
            mPDFView.fromAsset("InScanDC_E.pdf").defaultPage(0).load();
        }
    }
}
