/*
 * A Robolectric test of the photo path for a licence slot. It writes a PNG into the public
 * Pictures folder, opens CompanyEditActivity, taps the slot to reach the image selector, picks a
 * grid item and confirms. The selector's result intent is handed back to the edit screen by hand.
 * The slot's tag must then hold a test-server /files/ URL whose last path segment is a key in the
 * server's files map.
 */
package com.allara.logistics.ui.company;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.widget.GridView;

import com.allara.logistics.AppDriver;
import com.allara.logistics.R;
import com.donkingliang.imageselector.ImageSelectorActivity;
import com.privora.base.utils.LocalDataHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;


/** Job 8: pick a photo from the gallery, compress and upload it (the business licence of a new company). */
@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
        LocalDataHelper.INSTANCE.saveShowHomeGuide(true);
        app.loginAs("13800000003", "abc123456");
    }

    @After
    public void tearDown() {
        app.stop();
    }

    @Test
    public void aPickedPhotoIsUploadedAndKeptOnItsSlot() throws Exception {
        // A 200 by 120 PNG written to the public Pictures folder gives the image selector a file
        // to list.
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "licence.png"))) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Activity edit = app.start(new Intent(RuntimeEnvironment.getApplication(), CompanyEditActivity.class));
        app.run(1000);
        edit.findViewById(R.id.uv_business_license_one).performClick();
        app.run(500);
        Activity picker = app.top();
        assertTrue(String.valueOf(picker), picker instanceof ImageSelectorActivity);
        GridView grid = findGrid(picker.getWindow().getDecorView());
        // Clicks the grid item at position 1 with id 1. The confirm label then reads 确定(1/1), one
        // of one chosen.
        grid.performItemClick(null, 1, 1);
        app.click("确定(1/1)");
        // Robolectric does not pass an activity result back on its own, so the picker's result
        // intent is delivered to the edit screen explicitly.
        shadowOf(edit).receiveResult(picker.getIntent(), Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        app.run(3000);
        Object url = edit.findViewById(R.id.uv_business_license_one).getTag();
        assertTrue(String.valueOf(url), String.valueOf(url).startsWith(app.server.url() + "/files/"));
        // The file name after the last slash must be a key in the server's files map, which shows
        // that the upload reached the server.
        assertTrue(app.<Map<?, ?>>serverField("files").containsKey(String.valueOf(url).substring(String.valueOf(url).lastIndexOf('/') + 1)));
    }

    /**
     * Depth-first search that returns the first GridView in child order, or null when the tree has
     * none.
     */
    private static GridView findGrid(android.view.View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                GridView g = findGrid(((android.view.ViewGroup) v).getChildAt(i));
                if (g != null) return g;
            }
        }
        return null;
    }
}
