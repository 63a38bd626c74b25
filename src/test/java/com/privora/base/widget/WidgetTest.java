/*
 * Checks two widgets. MultiTextView must default to 13 sp text and return what setText stores.
 * Both LineItemDecoration classes, from com.privora.base.widget and com.privora.recycleview.view,
 * must draw the first divider right after the first item in vertical and horizontal lists.
 * firstDivider builds a RecyclerView of three 100-pixel items and lays it out at 1000 by 1000. It
 * draws the list onto a bitmap and records the bounds of each divider draw.
 */
package com.privora.base.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privora.base.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** MultiTextView and the list dividers. */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    @Config(qualifiers = "xxhdpi")
    public void multiTextViewShowsItsTextAtThirteenSpByDefault() {
        MultiTextView fromLayout = new MultiTextView(context, Robolectric.buildAttributeSet().build());
        // xxhdpi has a density of 3, so 13 sp at the default font scale is 39 px. The attribute
        // set is empty, so this size can only come from the default.
        assertEquals(39f, ((TextView) fromLayout.findViewById(R.id.tv_txt_left)).getTextSize(), 0.01f);
        MultiTextView fromCode = new MultiTextView(context);
        fromCode.setText("12吨");
        assertEquals("12吨", fromCode.getText());
    }

    /** The first divider drawn in a list of 100-pixel items by a 10-pixel decoration. */
    private Rect firstDivider(int orientation, boolean base) {
        List<Rect> drawn = new ArrayList<>();
        // Each draw stores a copy of the bounds, because the decoration may move the same drawable
        // for each later divider.
        Drawable divider = new ColorDrawable() {
            @Override public void draw(Canvas canvas) {
                drawn.add(new Rect(getBounds()));
            }
        };
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context, orientation, false));
        list.addItemDecoration(base ? new LineItemDecoration(context, divider, 10)
                : new com.privora.recycleview.view.LineItemDecoration(context, divider, 10));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                View item = new View(context);
                item.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(item) {};
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {}
            @Override public int getItemCount() {
                return 3;
            }
        });
        // Exact 1000-pixel specs, then layout and a draw on a bitmap canvas, run the decoration's
        // drawing without a window.
        int exactly = View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY);
        list.measure(exactly, exactly);
        list.layout(0, 0, 1000, 1000);
        list.draw(new Canvas(Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888)));
        // If no divider was drawn, get(0) throws and the test fails.
        return drawn.get(0);
    }

    @Test
    public void linearDividersFillTheGapAfterEachItem() {
        for (boolean base : new boolean[] {true, false}) {
            // The first item covers 0 to 100, so the divider must begin at 100 on the axis of the
            // list. That is top for vertical and left for horizontal.
            assertEquals(100, firstDivider(RecyclerView.VERTICAL, base).top);
            assertEquals(100, firstDivider(RecyclerView.HORIZONTAL, base).left);
        }
    }
}
