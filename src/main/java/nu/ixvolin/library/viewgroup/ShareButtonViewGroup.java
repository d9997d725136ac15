/*
 * Shares a PNG snapshot through a FileProvider. setScreenBitmap writes the bitmap to image.png in
 * the cache directory and sets imageReady once the write completes; clicks on rlBtn are ignored
 * until then. shareImage turns the file into a content URI under the authority package name +
 * ".fileprovider" and starts a send intent with read permission. The view's context must be an
 * Activity for the share to start.
 */
package nu.ixvolin.library.viewgroup;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.ShareCompat;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import nu.ixvolin.library.ResourceIds;

public class ShareButtonViewGroup extends RelativeLayout {

    /**
     * Only saveBitmap sets this to true, and setScreenBitmap clears it before each write.
     */
    private boolean imageReady = false;

    public ShareButtonViewGroup(Context context) {
        super(context);
        inflateLayout();
        bindClick();
    }

    public ShareButtonViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
        bindClick();
    }

    public ShareButtonViewGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflateLayout();
        bindClick();
    }


    private void inflateLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null)
            inflater.inflate(ResourceIds.layout.share_btn_layout, this);
    }

    private void bindClick() {
        RelativeLayout button = findViewById(ResourceIds.id.rlBtn);

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!imageReady)
                    return;
                shareImage();
            }
        });
    }

    private void saveBitmap(Bitmap bmp) {
        try {

            // Every call overwrites the same file, so only the latest bitmap is kept.
            File imgFile = new File(getContext().getCacheDir(), "image.png");

            FileOutputStream out = new FileOutputStream(imgFile);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();

            // Reached only after close returns. If any step throws, the flag stays false and
            // clicks keep doing nothing.
            imageReady = true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch(Exception ex){

        }
    }


    private void shareImage() {
        try {
            File imgFile = new File(getContext().getCacheDir(), "image.png");

            // The authority must match a FileProvider declared for this package, and the file must
            // lie under a path it exposes. Otherwise getUriForFile throws and the catch below only
            // prints the error.
            Uri contentUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileprovider", imgFile);

            // The cast fails when the view was created with a context that is not an Activity,
            // which also ends in the catch.
            Intent intent = ShareCompat.IntentBuilder.from((Activity) getContext())
                    .setStream(contentUri)
                    .setType("image/png")
                    .getIntent();
            // Lets the receiving app read the content URI through this grant.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            getContext().startActivity(intent);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Runs on the caller's thread, so the bitmap is compressed and written before this returns.
     */
    public void setScreenBitmap(Bitmap bmp){
        imageReady = false;
        //sharing stays disabled until the new image has been written
        saveBitmap(bmp);
    }
}
