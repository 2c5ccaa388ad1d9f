package com.sylato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dordenex.NVRIPC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Sharing a clip from the app's folder: it is preset with its name as the title, and a title is required. */
@RunWith(RobolectricTestRunner.class)
public class WTWAT_ShareActivityTest {

    @Test
    public void aClipFromTheAppFolderIsSharedUnderATitle() throws Exception {
        File dir = new File(WTWAT_UbiaApplication.cameraDir + "P12SHAREUID000000001/");
        dir.mkdirs();
        File clip = new File(dir, "1700000000.mp4");
        try (FileOutputStream out = new FileOutputStream(clip)) {
            out.write(new byte[64]);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WTWAT_ShareActivity.class).putExtra("filePath", clip.getAbsolutePath());
        WTWAT_ShareActivity screen = Robolectric.buildActivity(WTWAT_ShareActivity.class, intent).setup().get();
        EditText title = screen.findViewById(R.id.edtShareTitle);
        View share = screen.findViewById(R.id.btnShare);
        assertEquals("1700000000.mp4", title.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.selectShareFileLayout).getVisibility());

        title.setText("  ");
        share.performClick();
        assertEquals(screen.getString(R.string.MyCameraFcammaxmaxproStringMix_QingShuRuBiaoTi), ShadowToast.getTextOfLatestToast());
        assertTrue(share.isEnabled());

        title.setText("Visitor at the gate");
        share.performClick();
        assertFalse("one share at a time", share.isEnabled());
    }
}
