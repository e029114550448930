/*
 * Shows a grid of bundled wallpapers and sets the tapped one as the system wallpaper. onCreate
 * wires the views and, 300 ms later, starts AsyncBitmapsTask. Off the main thread, that task reads
 * three parallel string arrays into the wallpapers list and decodes a scaled preview for each into
 * previews. Its onPostExecute hands both lists, index-aligned, to Adapter__ListItem. It also
 * installs a click handler that decodes the full image, scales it to the screen height and passes
 * it to WallpaperManager. Resume and pause are reported to the analytics library.
 */
package bb.fwf.monochrono;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.yandex.metrica.YandexMetrica;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class Activity__Wallpapers extends Activity {
        private AsyncBitmapsTask bitmaps_task;
        private Activity activity;
        private Resources res;
        private DisplayMetrics metrics;
        private GridView wallpapers_grid;
        private ProgressBar progress;
        /**
         * Filled by the background task with one entry per wallpaper; index i matches previews[i]
         * and the grid position.
         */
        private ArrayList<ListItem__HashMap> wallpapers = new ArrayList<ListItem__HashMap>();
        private Button goto_back;
        /**
         * Preview bitmaps, each one third of the screen width wide; allocated and filled in
         * doInBackground, and read only from onPostExecute on.
         */
        private Bitmap[] previews;
        /**
         * Package name, needed by getIdentifier to turn the drawable names from the string arrays
         * into resource ids.
         */
        private String pn;

        @Override
        protected void onResume() {
                super.onResume();

                YandexMetrica.onResumeActivity(this);
        }

        @Override
        protected void onPause() {
                super.onPause();

                YandexMetrica.onPauseActivity(this);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                activity = this;
                res = getResources();
                pn = getPackageName();
                metrics = res.getDisplayMetrics();
                setContentView(R.layout.activity__wallpapers);

                goto_back = (Button) findViewById(R.id.goto_back);
                goto_back.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                                finish();
                        }
                });

                wallpapers_grid = (GridView) findViewById(R.id.wallpapers_grid);
                progress = (ProgressBar) findViewById(R.id.progress);

                // The Handler posts to the main thread's looper, so execute, which must be called
                // on the UI thread, runs there; loading starts 300 ms after creation while the
                // progress bar is showing.
                new Handler().postDelayed(new Runnable() {
                        public void run() {
                                bitmaps_task = new AsyncBitmapsTask();
                                bitmaps_task.execute();
                        }
                }, 300);
        }

        @Override
        public void finish() {
                super.finish();
                // Called straight after super.finish so the slide animation replaces the default
                // exit transition.
                overridePendingTransition(R.anim.slide_out_right, R.anim.slide_in_right);
        }

        class AsyncBitmapsTask extends AsyncTask<Void, Void, Void> {
                @Override
                protected void onPreExecute() {
                        super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                        String[] wallpapers_images = res.getStringArray(R.array.wallpapers_images);
                        String[] wallpapers_captions = res.getStringArray(R.array.wallpapers_captions);
                        String[] wallpapers_texts = res.getStringArray(R.array.wallpapers_texts);
                        
                        // The three arrays are read with the same index, so captions and texts
                        // need at least as many entries as images or the loop throws.
                        previews = new Bitmap[wallpapers_images.length];
                        
                        for (int i = 0; i < wallpapers_images.length; i++) {
                                HashMap<String, String> item_params = new HashMap<String, String>();
                                
                                item_params.put("image", wallpapers_images[i]);
                                item_params.put("caption", wallpapers_captions[i]);
                                item_params.put("text", wallpapers_texts[i]);
                                
                                wallpapers.add(new ListItem__HashMap(item_params));
                                
                                // The preview width is one third of the screen width, and the
                                // height keeps the aspect ratio using integer division; e.g. a
                                // 1080 px screen gives 360, and a 1000x1500 image becomes 360x540.
                                int width = metrics.widthPixels / 3;
                                // Each image name must match a drawable in this package, since the
                                // name is resolved to a resource id at runtime.
                                Bitmap b = BitmapFactory.decodeResource(res, res.getIdentifier(wallpapers_images[i], "drawable", pn));
                                previews[i] = Bitmap.createScaledBitmap(b, width, (width * b.getHeight()) / b.getWidth(), true);
                        }

                        return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                        super.onPostExecute(result);
                        // Runs on the main thread once every preview is decoded, so the grid is
                        // shown only with all bitmaps ready.
                        progress.setVisibility(View.GONE);
                        wallpapers_grid.setVisibility(View.VISIBLE);

                        Adapter__ListItem adapter__list_item = new Adapter__ListItem(activity, wallpapers, R.layout.listitem__preview_cell, previews);
                        wallpapers_grid.setAdapter(adapter__list_item);
                        wallpapers_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                        WallpaperManager wm = WallpaperManager.getInstance(getApplicationContext());

                                        try {
                                                int wp_id = res.getIdentifier(wallpapers.get(position).getItemParams("image"), "drawable", pn);
                                                Bitmap wp_b = BitmapFactory.decodeResource(res, wp_id);
                                                // The scale factor makes the wallpaper exactly as
                                                // tall as the screen; e.g. a 3000x2400 image on a
                                                // 1920 px tall screen gives coef 0.8 and a 2400x1920
                                                // bitmap, wider than the screen.
                                                float coef = (float) metrics.heightPixels / (float) wp_b.getHeight();
                                                Bitmap wp_sb = Bitmap.createScaledBitmap(wp_b, Math.round(wp_b.getWidth() * coef), Math.round(wp_b.getHeight() * coef), true);

                                                // The desired size is suggested before setBitmap.
                                                // The toast shows only if setBitmap returns without
                                                // an IOException; otherwise the trace is printed and
                                                // the user is told nothing.
                                                wm.suggestDesiredDimensions(metrics.widthPixels, metrics.heightPixels);
                                                wm.setBitmap(wp_sb);
                                                Toast.makeText(activity, res.getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                                        } catch(IOException e) {
                                                e.printStackTrace();
                                        }
                                }
                        });

                        adapter__list_item.notifyDataSetChanged();
                }
        }
}
