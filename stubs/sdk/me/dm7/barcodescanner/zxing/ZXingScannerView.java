// Stand-in for me.dm7.barcodescanner.zxing.ZXingScannerView: opens no camera; frames handed to onPreviewFrame while started are decoded with zxing.
package me.dm7.barcodescanner.zxing;

import android.content.Context;
import android.hardware.Camera;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ZXingScannerView extends View {
    private ResultHandler resultHandler;
    private boolean started;
    private int previewWidth;
    private int previewHeight;

    public interface ResultHandler {
        void handleResult(Result rawResult);
    }

    public ZXingScannerView(Context context) {
        super(context);
    }

    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }

    // Size of the YUV frames the preview delivers.
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    public void startCamera() {
        started = true;
    }

    public void stopCamera() {
        started = false;
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!started || resultHandler == null) {
            return;
        }
        // The real view rotates portrait frames and crops them to its framing rectangle, and after
        // a failed decode it asks the camera for the next frame. This stub decodes the whole frame
        // as given and never uses the camera argument.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
                0, 0, previewWidth, previewHeight, false);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return;
        }
        resultHandler.handleResult(result);
    }
}
