/*
 * Handles the crop screen's buttons. The action button turns the visible panel into a framed
 * picture and saves it, and every click, cancel included, ends the activity. On action, the panel
 * is drawn into a bitmap and a mask-sized rectangle is cut from its center. Pixels under the
 * mask's opaque areas are erased with DST_OUT, and the frame's front image is drawn on top. The
 * saved file then becomes the first image path of the activity's frame record, the record is
 * stored through the frame manager, and a broadcast asks the frame widget to refresh.
 */
package com.zentelin.iphone.widget.rahmen;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

import com.zentelin.iphone.widget.rahmen.util.ImageSaver;
import com.zentelin.iphone.widget.rahmen.util.MySurfaceView;
import com.welrovan.ios.iphone.R;

import java.util.List;

final class CropClickListener implements View.OnClickListener {

    /**
     * Supplies the panel, both resource ids, the frame record and the manager, so the activity's
     * onCreate must have set them before any click arrives.
     */
    final CropPhotoActivity activity;

    CropClickListener(CropPhotoActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        if (v.getId() == R.id.action) {
            String imageName;
            Bitmap maskBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    activity.maskResId);

            MySurfaceView panel = activity.panel;
            Bitmap panelBitmap = Bitmap.createBitmap(panel.getWidth(), panel.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(panelBitmap);
            panel.draw(canvas);

            // Cut the mask-sized area out of the center of the panel
            int x = (panelBitmap.getWidth() - maskBitmap.getWidth()) / 2;
            int y = (panelBitmap.getHeight() - maskBitmap.getHeight()) / 2;
            int cropWidth = maskBitmap.getWidth();
            int cropHeight = maskBitmap.getHeight();
            // The crop requires the mask to fit inside the panel: for a 1080x1600 panel and a
            // 600x800 mask, x=240 and y=400, so the crop spans 240..840 across and 400..1200 down.
            Bitmap croppedBitmap = Bitmap.createBitmap(panelBitmap, x, y, cropWidth, cropHeight);

            int width = maskBitmap.getWidth();
            int height = maskBitmap.getHeight();

            Bitmap newBitmap = croppedBitmap;

            // decodeResource returns null when the id cannot be decoded; in that case the plain
            // crop is used unmasked.
            if ((croppedBitmap != null) && (maskBitmap != null) && (!maskBitmap.isRecycled())) {
                int w = croppedBitmap.getWidth();
                int h = croppedBitmap.getHeight();
                Bitmap maskedBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas maskedCanvas = new Canvas(maskedBitmap);
                Paint paint = new Paint();

                int sw = maskBitmap.getWidth();
                int sh = maskBitmap.getHeight();

                // The crop has the mask's size, so w,h equal width,height and this is a 1:1 copy
                // into the alpha-capable bitmap.
                maskedCanvas.drawBitmap(croppedBitmap, new Rect(0, 0, w, h), new Rect(0, 0, width, height), paint);
                Rect rect = new Rect(0, 0, sw, sh);

                maskedBitmap.setHasAlpha(true);
                // DST_OUT keeps the photo only where the mask is transparent, so opaque mask
                // pixels cut holes through it.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                maskedCanvas.drawBitmap(maskBitmap, rect, new Rect(0, 0, w, h), paint);

                // The crop has been copied, so its pixels can be released before the final
                // composite.
                if (!croppedBitmap.isRecycled()) {
                    croppedBitmap.recycle();
                }

                newBitmap = maskedBitmap;
            }

            Bitmap decodeBitmap = BitmapFactory.decodeResource(activity.getResources(),
                    activity.frontResId);

            Bitmap resultBitmap = Bitmap.createBitmap(decodeBitmap.getWidth(),
                    decodeBitmap.getHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas2 = new Canvas(resultBitmap);

            // The photo goes down first and the front image over it, both at the origin, so mask
            // and front are expected to line up at the top-left corner; the result takes the front
            // image's size.
            canvas2.drawBitmap(newBitmap, new Matrix(), null);
            canvas2.drawBitmap(decodeBitmap, new Matrix(), null);
            imageName = ImageSaver.saveBitmap(activity, resultBitmap);

            List<String> imagePaths = activity.frameInfo.getImagePaths();
            // Only slot 0 is used: an earlier picture's private file is deleted before its name is
            // replaced; an empty list simply gains the new name.
            if (imagePaths.size() > 0) {
                String oldPath = imagePaths.get(0);
                activity.deleteFile(oldPath);
                imagePaths.set(0, imageName);
            } else {
                imagePaths.add(imageName);
            }
            activity.frameInfo.setImagePaths(imagePaths);
            activity.frameManager.updateFrame(activity.frameInfo);
            Intent intent = new Intent(FrameWidget.ACTION_UPDATE_FRAME);
            activity.sendBroadcast(intent);
            // All bitmaps are released only after saving and broadcasting, since the save still
            // reads resultBitmap.
            if ((maskBitmap != null) && (!maskBitmap.isRecycled())) {
                maskBitmap.recycle();
            }
            if ((newBitmap != null) && (!newBitmap.isRecycled())) {
                newBitmap.recycle();
            }
            if ((decodeBitmap != null) && (!decodeBitmap.isRecycled())) {
                decodeBitmap.recycle();
            }
            if ((resultBitmap != null) && (!resultBitmap.isRecycled())) {
                resultBitmap.recycle();
            }
        }
        // Runs for any clicked view, so the cancel button just closes the screen without saving.
        activity.finish();
    }
}
