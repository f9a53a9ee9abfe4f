package imagepicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks one image from the gallery (or, when allowed, a camera snapshot) for a fragment, copies
 * it into the app's files folder and hands back the copy's file Uri and a decoded Bitmap. With
 * crop enabled (the default) and an aspect ratio set, the copy is centre-cropped to that ratio.
 * The fragment forwards its onActivityResult here.
 */
public class ImagePicker {

    public static final int REQUEST_PICK_IMAGE = 7341;

    /**
     * Longest side kept when an image is decoded (for cropping and for the callback bitmap).
     */
    private static final int MAX_SIDE = 2048;

    private boolean cropEnabled = true;
    private boolean allowCamera = true;
    private int aspectX, aspectY;
    private Callback callback;
    private Context context;

    public interface Callback {
        void onImagePicked(Uri imageUri, Bitmap bitmap);
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setAllowCamera(boolean allowCamera) {
        this.allowCamera = allowCamera;
    }

    public void setAspectRatio(int x, int y) {
        this.aspectX = x;
        this.aspectY = y;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Opens the picker; the result comes back to the fragment's onActivityResult.
     */
    public void start(Fragment fragment) {
        context = fragment.requireContext().getApplicationContext();

        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.setType("image/*");
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);

        Intent intent = Intent.createChooser(pickIntent, "Select Picture");
        if (allowCamera) {
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                    new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        }
        fragment.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    /**
     * Handles only this picker's request code with RESULT_OK; anything else is ignored, and a
     * pick that cannot be read gives no callback.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null
                || context == null) {
            return;
        }
        try {
            File copy = newImageFile();
            Bitmap bitmap;
            Uri picked = data.getData();
            if (picked != null) {
                boolean crop = cropEnabled && aspectX > 0 && aspectY > 0;
                if (crop) {
                    bitmap = centreCrop(decode(picked));
                    save(bitmap, copy);
                } else {
                    copyStream(picked, copy);
                    bitmap = decode(Uri.fromFile(copy));
                }
            } else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                // A camera snapshot without an output file arrives as a small bitmap.
                bitmap = (Bitmap) data.getExtras().get("data");
                if (cropEnabled && aspectX > 0 && aspectY > 0) {
                    bitmap = centreCrop(bitmap);
                }
                save(bitmap, copy);
            } else {
                return;
            }
            if (bitmap == null) {
                copy.delete();
                return;
            }
            if (callback != null) {
                callback.onImagePicked(Uri.fromFile(copy), bitmap);
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
    }

    private File newImageFile() throws IOException {
        File folder = new File(context.getFilesDir(), "picked_images");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        return new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
    }

    private void copyStream(Uri source, File target) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(source);
        if (in == null) {
            throw new IOException("Cannot open " + source);
        }
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Decodes the image, scaled down by powers of two until its longest side is at most
     * MAX_SIDE.
     */
    private Bitmap decode(Uri uri) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            in.close();
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot open " + uri);
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The largest centred part of the bitmap with the aspect ratio aspectX : aspectY.
     */
    private Bitmap centreCrop(Bitmap source) {
        if (source == null) {
            return null;
        }
        int width = source.getWidth(), height = source.getHeight();
        int cropWidth = width, cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        if (cropWidth == width && cropHeight == height) {
            return source;
        }
        return Bitmap.createBitmap(source, (width - cropWidth) / 2, (height - cropHeight) / 2,
                Math.max(1, cropWidth), Math.max(1, cropHeight));
    }

    private void save(Bitmap bitmap, File target) throws IOException {
        if (bitmap == null) {
            return;
        }
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
