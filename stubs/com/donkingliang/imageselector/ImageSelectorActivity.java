// Stand-in for ImageSelector (com.donkingliang.imageselector): the picker Activity. Lists the image files
// under the device's Pictures and DCIM folders (newest first) in a grid, with a camera cell first when asked;
// a tap chooses (single: returns at once; else toggles, up to the maximum, and the bar's button confirms),
// a long press previews. Returns the chosen paths under ImageSelector.SELECT_RESULT.
package com.donkingliang.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.donkingliang.imageselector.entry.Image;
import com.donkingliang.imageselector.utils.ImageSelector;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

public class ImageSelectorActivity extends Activity {
    public static final String CAMERA = "camera", SINGLE = "single", MAX = "max", PREVIEW = "preview", SELECTED = "selected";
    private static final int TAKE_PHOTO = 1;
    private final ArrayList<String> images = new ArrayList<>(), chosen = new ArrayList<>();
    private boolean camera, single, preview;
    private int max, cell;
    private TextView confirm;
    private BaseAdapter adapter;

    @Override protected void onCreate(Bundle state) {
        super.onCreate(state);
        Intent in = getIntent();
        camera = in.getBooleanExtra(CAMERA, false);
        single = in.getBooleanExtra(SINGLE, false);
        preview = in.getBooleanExtra(PREVIEW, true);
        max = in.getIntExtra(MAX, 0);
        if (in.getStringArrayListExtra(SELECTED) != null) chosen.addAll(in.getStringArrayListExtra(SELECTED));
        // Images are found by walking the public Pictures and DCIM folders on disk. The library
        // queries the MediaStore instead, so images stored elsewhere and indexed there are not
        // listed here.
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        collect(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        Collections.sort(images, (a, b) -> Long.compare(new File(b).lastModified(), new File(a).lastModified()));
        if (camera) images.add(0, null);
        cell = getResources().getDisplayMetrics().widthPixels / 3;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        confirm = new TextView(this);
        confirm.setGravity(Gravity.CENTER_VERTICAL | Gravity.END);
        confirm.setPadding(cell / 8, cell / 8, cell / 8, cell / 8);
        confirm.setOnClickListener(v -> finishWith(chosen));
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        adapter = new BaseAdapter() {
            @Override public int getCount() { return images.size(); }
            @Override public Object getItem(int i) { return images.get(i); }
            @Override public long getItemId(int i) { return i; }
            @Override public View getView(int i, View old, ViewGroup parent) { return cell(images.get(i)); }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((p, v, i, id) -> pick(images.get(i)));
        grid.setOnItemLongClickListener((p, v, i, id) -> {
            if (!preview || images.get(i) == null) return false;
            ArrayList<Image> one = new ArrayList<>();
            one.add(new Image(images.get(i), 0, "", "", Uri.fromFile(new File(images.get(i)))));
            PreviewActivity.openActivity(this, one, one, true, 1, 0);
            return true;
        });
        root.addView(confirm, new LinearLayout.LayoutParams(-1, -2));
        root.addView(grid, new LinearLayout.LayoutParams(-1, -1));
        setContentView(root);
        refresh();
    }

    private void collect(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String n = f.getName().toLowerCase();
            if (f.isDirectory()) collect(f);
            else if (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png") || n.endsWith(".webp") || n.endsWith(".gif")) {
                images.add(f.getAbsolutePath());
            }
        }
    }

    private View cell(String path) {
        if (path == null) {
            TextView t = new TextView(this);
            t.setText("拍照");
            t.setGravity(Gravity.CENTER);
            t.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
            return t;
        }
        ImageView v = new ImageView(this);
        v.setLayoutParams(new AbsListView.LayoutParams(cell, cell));
        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
        v.setPadding(6, 6, 6, 6);
        v.setBackgroundColor(chosen.contains(path) ? 0xFF057DFF : 0);
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        o.inSampleSize = Math.max(1, Math.min(o.outWidth, o.outHeight) / Math.max(1, cell));
        o.inJustDecodeBounds = false;
        v.setImageBitmap(BitmapFactory.decodeFile(path, o));
        return v;
    }

    private void pick(String path) {
        if (path == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
        } else if (single) {
            ArrayList<String> one = new ArrayList<>();
            one.add(path);
            finishWith(one);
        } else if (chosen.contains(path)) {
            chosen.remove(path);
        } else if (max <= 0 || chosen.size() < max) {
            chosen.add(path);
        }
        refresh();
    }

    private void refresh() {
        confirm.setText(max > 0 ? "确定(" + chosen.size() + "/" + max + ")" : "确定(" + chosen.size() + ")");
        confirm.setEnabled(!chosen.isEmpty());
        adapter.notifyDataSetChanged();
    }

    /** The camera's picture comes back as its thumbnail; it is saved as a JPEG in the app's Pictures folder and returned. */
    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The library hands the camera an output file and returns that full-size picture. This
        // stub reads only the "data" thumbnail, so a camera result without extras, or without a
        // Bitmap under "data", returns nothing and leaves the picker open.
        if (requestCode != TAKE_PHOTO || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        File dir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir != null ? dir : getFilesDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (Exception e) {
            return;
        }
        ArrayList<String> one = new ArrayList<>();
        one.add(file.getAbsolutePath());
        finishWith(one);
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(ImageSelector.SELECT_RESULT, paths));
        finish();
    }
}
