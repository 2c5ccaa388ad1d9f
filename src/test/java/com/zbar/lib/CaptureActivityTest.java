package com.zbar.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Add by QR code: a picture of a UID's QR code is decoded (ZBar stand-in, ZXing) and the UID
 * opens the next add-device screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
    private static final String UID = "ABCD1234567890EFGWTW";

    @Before
    public void keepSearchesOnThisMachine() {
        System.setProperty("lan.broadcast.host", "127.0.0.1");
    }

    @After
    public void clear() {
        System.clearProperty("lan.broadcast.host");
    }

    @Test
    public void decodesAUidPictureAndOpensTheAddScreenWithIt() throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(UID, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap picture = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 400; y++) {
            for (int x = 0; x < 400; x++) {
                picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "uid.png");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(png.toByteArray());
        }

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).create().get();
        String text = activity.decodeQrFromFile(file.getPath());
        assertEquals(UID, text);

        activity.handleScanResult(text);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(UID, next.getStringExtra("SCANRESULT_STR"));
    }
}
