// Stand-in for the yalantis UCrop: there is no crop screen here; start() copies the source image
// to the destination Uri as it is and hands it back to the activity's onActivityResult with
// REQUEST_CROP and RESULT_OK (the result intent's data is the destination Uri). The aspect ratio
// and maximum size are accepted and not applied.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;

public class UCrop {
    public static final int REQUEST_CROP = 69;

    private final Uri source;
    private final Uri destination;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        return this;
    }

    public UCrop withMaxResultSize(int width, int height) {
        return this;
    }

    public void start(Activity activity) {
        // A read or write failure ends as RESULT_CANCELED here; UCrop reports UCrop.RESULT_ERROR
        // with the error.
        int resultCode = Activity.RESULT_CANCELED;
        try (InputStream in = "file".equals(source.getScheme())
                ? new FileInputStream(source.getPath()) : activity.getContentResolver().openInputStream(source);
             OutputStream out = "file".equals(destination.getScheme())
                     ? new FileOutputStream(destination.getPath()) : activity.getContentResolver().openOutputStream(destination)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            resultCode = Activity.RESULT_OK;
        } catch (Exception ignored) {
            // a source that cannot be read ends the crop as cancelled
        }
        final int result = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                onActivityResult.setAccessible(true);
                // UCrop.getOutput reads the output Uri from an intent extra; here it is only the
                // intent's data.
                onActivityResult.invoke(activity, REQUEST_CROP, result, new Intent().setData(destination));
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }
}
