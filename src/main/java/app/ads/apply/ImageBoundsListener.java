package app.ads.apply;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

// Makes images added to a media view keep their aspect ratio.
final class ImageBoundsListener implements ViewGroup.OnHierarchyChangeListener {
    ImageBoundsListener() {
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // setAdjustViewBounds lets the image scale to its drawable's aspect ratio; non-image
        // children are left unchanged.
        if(child instanceof ImageView) {
            ((ImageView)child).setAdjustViewBounds(true);
        }

    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
