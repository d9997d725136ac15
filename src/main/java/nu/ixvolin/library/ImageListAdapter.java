/*
 * Adapts an AppInfo array to a list of ImageItemView rows, one per entry; clicks are resolved by
 * position, since getItem and getItemId carry no data.
 */
package nu.ixvolin.library;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

class ImageListAdapter extends BaseAdapter {
    private final AppInfo[] images;

    public ImageListAdapter(AppInfo[] images) {
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // A recycled view is cast to ImageItemView, so this adapter's list must hold only such
        // rows; it is rebound to the new position's AppInfo.
        ImageItemView imageItemView = null;
        if (view != null) {
            imageItemView = (ImageItemView) view;
        } else {
            imageItemView = new ImageItemView(parent.getContext());
        }

        imageItemView.setImageUrl(images[position]);

        return imageItemView;
    }
}
