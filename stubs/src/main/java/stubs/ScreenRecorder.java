package stubs;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Stand-in for the device's screen recorder: it starts, and on stop writes what the activity's
 * window shows then, as a PNG, to the output file it names.
 */
public class ScreenRecorder {
    private final Activity activity;
    private File output;

    public ScreenRecorder(Activity activity) {
        this.activity = activity;
    }

    public boolean isRecording() {
        return output != null;
    }

    public void start() {
        output = new File(activity.getCacheDir(), "record_" + System.currentTimeMillis() + ".png");
    }

    public File stop() throws IOException {
        File done = output;
        output = null;
        View window = activity.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(frame));
        try (FileOutputStream out = new FileOutputStream(done)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return done;
    }
}
