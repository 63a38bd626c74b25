/*
 * Checks helpers from com.privora.base. One test covers duration and date text, JSON-to-bean
 * parsing and a two-part TextView setter. Another covers paged file reading and a move from a
 * failing stream. The last two compress a noisy bitmap and check that CountDownUtil runs one
 * countdown at a time. Each test uses the Robolectric application as its context.
 */
package com.privora.base.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.privora.base.bean.CustomCityData;
import com.privora.base.widget.CommentExpectionKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

/** The text, file, image and timer helpers of com.privora.base. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void textHelpersFormatAndParse() {
        // 90 * 60 * 1000 = 5,400,000 ms is expected as "1:30". The pattern's fields take 1 and the
        // zero-padded 30.
        assertEquals("1:30", new Utils().diffTimeFormat("%d:%02d", 90 * 60 * 1000L));
        assertEquals("", CommentExpectionKt.convertDateFormatYMD(null));
        List<CustomCityData> list = CommentExpectionKt.jsonToBeanList("[{\"id\":\"440000\",\"name\":\"广东省\"}]", CustomCityData.class);
        assertEquals("广东省", list.get(0).getName());
        TextView text = new TextView(context);
        // The TextView's plain text must be the whole first string. toString() drops any styling
        // the helper adds for "10".
        CommentExpectionKt.getTextView2("运费(10", "10", context, text);
        assertEquals("运费(10", text.getText().toString());
    }

    @Test
    public void filesReadTheirLastPageAndAFailedMoveIsNoFile() throws IOException {
        File file = new File(context.getFilesDir(), "page.txt");
        Files.write(file.toPath(), "abcdefghij".getBytes(StandardCharsets.UTF_8));
        // With pages of 8 bytes, page 1 of the 10-byte "abcdefghij" must be the last two bytes
        // "ij". Pages are therefore counted from 0.
        assertEquals("ij", new FileUtil().openBigTxtFile(file, 1, 8));
        InputStream failing = new InputStream() {
            @Override public int read() throws IOException {
                throw new IOException("disk full");
            }
        };
        // The stream throws on its first read, and moveFile must then give null rather than a
        // file.
        assertNull(new FileUtil().moveFile(failing, new File(context.getFilesDir(), "moved.txt")));
    }

    @Test
    public void compressionStopsAtTheLowestQuality() {
        int[] pixels = new int[300 * 300];
        Random random = new Random(1);
        // Seeded random colours with alpha forced to 0xFF give an opaque, poorly compressible
        // 300x300 image. The result only has to be non-empty.
        for (int i = 0; i < pixels.length; i++) pixels[i] = random.nextInt() | 0xFF000000;
        Bitmap bitmap = Bitmap.createBitmap(pixels, 300, 300, Bitmap.Config.ARGB_8888);
        assertTrue(BitmapUtil.INSTANCE.compressBitmap(bitmap, 0).length > 0);
    }

    @Test
    public void aNewCountdownStopsThePreviousOne() {
        TextView first = new TextView(context);
        TextView second = new TextView(context);
        CountDownUtil.INSTANCE.startInvalid(1, first);
        CountDownUtil.INSTANCE.startInvalid(5, second);
        // Two seconds of main-looper time pass the first one-second countdown's end. first staying
        // VISIBLE is taken as proof that the second start stopped it.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(View.VISIBLE, first.getVisibility());
        // CountDownUtil is one shared INSTANCE, so the second countdown is ended here and does not
        // run on into other tests.
        CountDownUtil.INSTANCE.onDestroy();
    }
}
