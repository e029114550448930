/*
 * Stand-in for the Wear support library's CanvasWatchFaceService, which no registry serves.
 * Written from this app's calls: the watch's system (here the host) creates the engine, calls
 * onCreate with a surface holder, and delivers visibility and ambient changes by calling
 * onVisibilityChanged and onAmbientModeChanged; invalidate draws a frame through the holder.
 */
package android.support.wearable.watchface;

import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public abstract class CanvasWatchFaceService extends WallpaperService {

    @Override
    public abstract Engine onCreateEngine();

    public class Engine extends WallpaperService.Engine {
        private SurfaceHolder surface_holder;
        private boolean in_ambient_mode;
        private boolean visible;
        private boolean frame_pending;
        private final Handler main_handler = new Handler(Looper.getMainLooper());

        @Override
        public void onCreate(SurfaceHolder holder) {
            super.onCreate(holder);
            surface_holder = holder;
        }

        /** No system reads the style here. */
        public void setWatchFaceStyle(WatchFaceStyle style) {
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            this.visible = visible;
        }

        @Override
        public boolean isVisible() {
            return visible;
        }

        public void onAmbientModeChanged(boolean in_ambient_mode) {
            this.in_ambient_mode = in_ambient_mode;
        }

        @Override
        public boolean isInAmbientMode() {
            return in_ambient_mode;
        }

        public void onTimeTick() {
        }

        public void onPropertiesChanged(Bundle properties) {
        }

        /**
         * Asks for one frame, drawn on the main thread after the current work, as the system's
         * next frame would be; asks made before it is drawn share it. No holder or no canvas, no
         * frame.
         */
        public void invalidate() {
            if (frame_pending) {
                return;
            }
            frame_pending = true;
            main_handler.post(new Runnable() {
                public void run() {
                    frame_pending = false;
                    drawFrame();
                }
            });
        }

        private void drawFrame() {
            if (surface_holder == null) {
                return;
            }
            Canvas canvas = surface_holder.lockCanvas();
            if (canvas == null) {
                return;
            }
            try {
                onDraw(canvas, surface_holder.getSurfaceFrame());
            } finally {
                surface_holder.unlockCanvasAndPost(canvas);
            }
        }

        public void onDraw(Canvas canvas, android.graphics.Rect bounds) {
        }
    }
}
