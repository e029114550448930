/*
 * Renders the phone companion's launch screen and a running watch face into bitmaps and writes
 * each out as a PNG. The phone half builds Activity__General through Robolectric's activity
 * controller, drains the main looper, then draws the window's decor view into a bitmap of the same
 * size. The watch half makes the engine calls itself against BitmapSurfaceHolder, whose canvases
 * all target one bitmap, then moves the looper's clock forward so the engine's delayed redraws run
 * before the bitmap is saved. WatchJobsTest reuses BitmapSurfaceHolder and reads the draw history
 * of its last canvas.
 */
package bb.fwf.monochrono;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts both programs under Robolectric, doing the host's part and no more: the launcher opens
 * the phone companion through its MAIN/LAUNCHER intent, and the watch's system binds the watch
 * face. What each shows goes to target/main_screen.png and target/watch_face.png.
 * Run: mvn -B -q test -Dtest=Start (native graphics: Linux x86_64).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * Side of the square watch surface in pixels; both the holder's bitmap and the size passed to
     * onSurfaceChanged use it, so the two agree.
     */
    private static final int WATCH_SIZE = 320;

    @Test
    public void start() throws IOException {
        // The phone: the launcher's intent for this package
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // setup() runs the activity through create, start, resume and visible, so the decor view
        // is attached and laid out; Bitmap.createBitmap below throws if the width or height is
        // still zero.
        Activity__General activity = Robolectric.buildActivity(Activity__General.class, launcher).setup().get();
        // Runs any tasks the activity posted during setup before the screen is captured.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap phone = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        // Drawing the decor view paints the whole window, its background included.
        screen.draw(new Canvas(phone));
        save(phone, "target/main_screen.png");

        // The watch: the system creates the service and its engine on a surface
        WatchFaceService service = Robolectric.buildService(WatchFaceService.class).create().get();
        CanvasWatchFaceService.Engine engine = service.onCreateEngine();
        BitmapSurfaceHolder holder = new BitmapSurfaceHolder(WATCH_SIZE, WATCH_SIZE);
        // The calls come in the order the system makes them: the holder first, then the surface's
        // format and size, then visibility.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WATCH_SIZE, WATCH_SIZE);
        engine.onVisibilityChanged(true);
        // idleFor advances Robolectric's paused main-looper clock by three seconds and runs every
        // delayed message due in that span, so timed redraws scheduled by the engine take place.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        save(holder.bitmap, "target/watch_face.png");
        // frames counts unlockCanvasAndPost calls, one per finished frame.
        System.out.println("Frames drawn on the watch: " + holder.frames);
    }

    private static void save(Bitmap bitmap, String path) throws IOException {
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality argument of 100 has no effect; the try block closes
            // the stream even when compress fails.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + path);
    }

    /** The watch's screen: a surface whose canvas draws into a bitmap. */
    public static class BitmapSurfaceHolder implements SurfaceHolder {
        /**
         * Every canvas the holder hands out draws into this bitmap, so after any frame it holds
         * that frame's pixels.
         */
        public final Bitmap bitmap;
        /**
         * The canvas from the latest lockCanvas; since each lock makes a new Canvas, its shadow's
         * draw history covers only the last frame.
         */
        public Canvas canvas;
        public int frames;

        public BitmapSurfaceHolder(int width, int height) {
            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        }

        @Override
        public Canvas lockCanvas() {
            // The bitmap is not cleared here, so anything the engine doesn't paint over stays from
            // the frame before.
            canvas = new Canvas(bitmap);
            return canvas;
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            // The dirty rectangle is ignored; the whole bitmap is always handed out.
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // The drawing has already landed in the bitmap, so posting only counts the frame.
            frames++;
        }

        @Override
        public Rect getSurfaceFrame() {
            // Reports the bitmap's size as the surface's frame.
            return new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        }

        /**
         * Callbacks are not kept, so no surface callbacks ever fire; the engine only hears what
         * the caller tells it directly.
         */
        @Override
        public void addCallback(Callback callback) {
        }

        @Override
        public void removeCallback(Callback callback) {
        }

        @Override
        public boolean isCreating() {
            // The surface is never reported as being created.
            return false;
        }

        @Override
        public void setType(int type) {
        }

        /**
         * The size is fixed by the bitmap at construction, so size requests are ignored.
         */
        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setSizeFromLayout() {
        }

        @Override
        public void setFormat(int format) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }

        @Override
        public Surface getSurface() {
            // No real Surface backs this holder; drawing goes only through lockCanvas.
            return null;
        }
    }
}
