/*
 * Full-screen barcode scanner started for a result. The camera runs only between onResume and
 * onPause, and the first decoded code is returned with RESULT_OK before the activity finishes.
 */
package com.mivobex.fitness;

import android.content.Intent;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * 扫描场馆二维码签到，结果以 "qrCode" 返回
 */
public class ScannerActivity extends BaseActiviy implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScannerView = new ZXingScannerView(this);
        mScannerView.setResultHandler(this);
        setContentView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        // Only the decoded text is kept. Backing out without a scan leaves the default canceled
        // result.
        setResult(RESULT_OK, new Intent().putExtra("qrCode", rawResult.getText()));
        finish();
    }
}
