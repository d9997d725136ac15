/*
 * A list row that shows one app image: the constructor inflates the row layout into this view, and
 * setImageUrl loads the image through Glide into the row's ImageView, sizing the request from the
 * display and the stored maxWidth. When the image arrives, the vForeground child is resized to the
 * image's intrinsic size.
 */
package nu.ixvolin.library;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

public class ImageItemView extends RelativeLayout {

    public ImageItemView(Context context) {
        super(context);
        inflateLayout();
        init();
    }

    /**
     * Attaches the inflated layout as children of this view, so findViewById below finds imageView
     * and vForeground; nothing is inflated if the service is missing.
     */
    private void inflateLayout() {
        Context context = this.getContext();
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
            inflater.inflate(R.layout.listview_item_image, this);
        }
    }


    /**
     * Only logs the new size before the normal handling.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Log.d("glide", "onSizeChanged = " + w + "," + h);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init() {
    }

    /**
     * Returns the larger of the display's longer side and maxWidth, e.g. a 1080 x 1920 display
     * gives 1920 for maxWidth 1200 and 2400 for maxWidth 2400; 500 without a WindowManager.
     */
    private int getTargetWidth(int maxWidth) {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            if (width < height) {
                width = height;
            }

            if (width >= maxWidth)
                return width;

            return maxWidth;
        }

        return 500;
    }

    /**
     * Display width in pixels, or 500 without a WindowManager.
     */
    private int getScreenWidth() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            return size.x;
        }

        return 500;
    }


    public void setImageUrl(AppInfo appInfo) {
        int w =  getTargetWidth(appInfo.maxWidth);
        Log.d("glide", "w = " + w + ",maxw = " + appInfo.maxWidth);
        RequestOptions requestOptions = new RequestOptions();
        requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
        // The same loading drawable shows while waiting and after a failure.
        requestOptions.placeholder(R.drawable.loading);
        requestOptions.error(R.drawable.loading);
        // Requests a box of screen width by target height, e.g. 1080 x 1920, and fitCenter scales
        // the image to fit inside it while keeping its aspect ratio.
        requestOptions.override(getScreenWidth(), w);
        requestOptions.fitCenter();

        // appInfo.imageUrl is the imgUrl value that AppListUpdater saved and preloaded into the disk
        // cache.
        Glide.with(getContext()).load(appInfo.imageUrl)
                .apply(requestOptions)
                .listener(new RequestListener<Drawable>() {

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(resource == null) {
                            return false;
                        }

                        Log.d("glide", "onResourceReady555 = " + resource.getIntrinsicWidth() + "," + resource.getIntrinsicHeight());
                        // size the foreground view to the loaded image
                        View vForeground = findViewById(R.id.vForeground);
                        // Layout params are changed in place; returning false lets Glide still set
                        // the image into imageView.
                        vForeground.getLayoutParams().width = resource.getIntrinsicWidth();
                        vForeground.getLayoutParams().height = resource.getIntrinsicHeight();
                        return false;
                    }
                })
                .into((ImageView) findViewById(R.id.imageView));
    }
}
