package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the crop library's crop screen. In onCreate it crops the image at IMAGE_PATH to the
 * largest centred rectangle of ratio ASPECT_X:ASPECT_Y (Integer extras; unset means the image's own
 * ratio), writes it over the same path (PNG for a ".png" name, JPEG otherwise) and finishes with
 * RESULT_OK and IMAGE_PATH set to the path. A missing or undecodable file gives RESULT_CANCELED.
 */
public class CropImage extends Activity {
    public static final String IMAGE_PATH = "image-path";
    public static final String SCALE = "scale";
    public static final String ASPECT_X = "aspectX";
    public static final String ASPECT_Y = "aspectY";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Crops at once with no screen, unlike the library's crop activity, where the user moves
        // and sizes the crop area; the SCALE extra is never read here.
        String path = getIntent().getStringExtra(IMAGE_PATH);
        Bitmap source = path == null ? null : BitmapFactory.decodeFile(path);
        if (source == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        long ax = getIntent().getIntExtra(ASPECT_X, w);
        long ay = getIntent().getIntExtra(ASPECT_Y, h);
        int cw = w;
        int ch = (int) (w * ay / ax);
        if (ch > h) {
            ch = h;
            cw = (int) (h * ax / ay);
        }
        Bitmap crop = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        boolean png = path.toLowerCase().endsWith(".png");
        try {
            FileOutputStream out = new FileOutputStream(path);
            try {
                crop.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
        finish();
    }
}
