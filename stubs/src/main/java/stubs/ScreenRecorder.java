package stubs;

import java.io.File;

/**
 * Stand-in for the device's screen recorder: it starts, stops and names its output file.
 */
public class ScreenRecorder {
    private final File outputDir;
    private File output;

    public ScreenRecorder(File outputDir) {
        this.outputDir = outputDir;
    }

    public boolean isRecording() {
        return output != null;
    }

    public void start() {
        output = new File(outputDir, "record_" + System.currentTimeMillis() + ".mp4");
    }

    public File stop() {
        File done = output;
        output = null;
        return done;
    }
}
