// Stand-in for ImageSelector (com.donkingliang.imageselector): starts the picker Activity for a result;
// the chosen image paths come back under SELECT_RESULT.
package com.donkingliang.imageselector.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import androidx.fragment.app.Fragment;
import com.donkingliang.imageselector.ImageSelectorActivity;
import java.util.ArrayList;

public class ImageSelector {
    public static final String SELECT_RESULT = "select_result";

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private boolean camera, single, preview = true;
        private int max;
        private ArrayList<String> selected;

        public Builder useCamera(boolean useCamera) { camera = useCamera; return this; }
        public Builder setSingle(boolean isSingle) { single = isSingle; return this; }
        /** At most this many; 0 or less means no limit. */
        public Builder setMaxSelectCount(int count) { max = count; return this; }
        /** Paths shown as already chosen. */
        public Builder setSelected(ArrayList<String> paths) { selected = paths; return this; }
        public Builder canPreview(boolean canPreview) { preview = canPreview; return this; }

        public void start(Activity activity, int requestCode) {
            activity.startActivityForResult(intent(activity), requestCode);
        }

        public void start(Fragment fragment, int requestCode) {
            fragment.startActivityForResult(intent(fragment.requireContext()), requestCode);
        }

        private Intent intent(Context context) {
            return new Intent(context, ImageSelectorActivity.class)
                    .putExtra(ImageSelectorActivity.CAMERA, camera).putExtra(ImageSelectorActivity.SINGLE, single)
                    .putExtra(ImageSelectorActivity.MAX, max).putExtra(ImageSelectorActivity.PREVIEW, preview)
                    .putStringArrayListExtra(ImageSelectorActivity.SELECTED, selected);
        }
    }
}
