/*
 * The app's home screen. It shows a swipeable row of slide images with one dot per slide that
 * marks the current page, buttons that open store pages, the settings list and the wallpapers
 * screen, and a popup menu whose first entry sends feedback by email. On creation it takes the
 * wearable peer id from the launch intent. When that id is absent, it starts a background lookup
 * that stores the first connected node's id in the static extra_peer_id, which
 * Activity__SettingsSection copies when it opens. The static metrics field must be filled by
 * onCreate before dpToPx or pxToDp is called.
 */
package bb.fwf.monochrono;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;
import com.yandex.metrica.YandexMetrica;

import java.util.List;

public class Activity__General extends FragmentActivity implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private String pn;
    private Activity activity;
    private Resources res;
    /**
     * Resource names of the slide drawables. The field is static, so it can be read without an
     * instance once onCreate has filled it.
     */
    public static String[] slides;
    public static FragmentManager fm;
    private Adapter__ImagePager slider_pager_adapter;
    private ViewPager slider_pager;
    private LinearLayout slider_pult;
    private int slider_start = 0;
    /**
     * Alpha for every dot except the one for the current slide, which gets full opacity (1).
     */
    private float nonactive_alpha = 0.3f;
    private int slide_identifier, slide_height;
    private Bitmap slide_bitmap;
    private Drawable slide_drawable, pointer_drawable;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Peer id of the wearable. It is null until it comes from the launch intent or from the
     * background node lookup, and Activity__SettingsSection copies it when that screen is created.
     */
    public static String extra_peer_id;
    private Button goto_fwf, goto_rate, goto_more, goto_settings, goto_wallpapers, show_menu;
    /**
     * Filled from the resources in onCreate. Until then it is null and the two dp/px helpers
     * cannot run.
     */
    private static DisplayMetrics metrics;

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the resume to the analytics library. onPause sends the matching pause.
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
        setContentView(R.layout.activity__general);
        activity = Activity__General.this;
        res = getResources();
        pn = getPackageName();
        metrics = res.getDisplayMetrics();

        fm = getSupportFragmentManager();

        // This is the peer-id extra of the Wear watch-face companion configuration launch. It is
        // null when the app is started some other way, and then the lookup below runs.
        extra_peer_id = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");
        // Build a new GoogleApiClient.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();

        if (extra_peer_id == null) {
            retrieveDeviceNode();
        }

        // Retrieve list of slides
        slides = res.getStringArray(R.array.slides_names);
        // Create pager and adapter
        slider_pager_adapter = new Adapter__ImagePager(Activity__General.this, fm);
        slider_pager = (ViewPager) findViewById(R.id.slider_pager);
        slider_pager.setPageTransformer(true, new ViewPager__DepthTransformer());
        slider_pager.setAdapter(slider_pager_adapter);
        // A limit equal to the slide count keeps every page alive on both sides of the current
        // one, so no slide is destroyed and rebuilt while swiping.
        slider_pager.setOffscreenPageLimit(slides.length);
        slider_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
                // Nothing to do
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Nothing to do
            }

            @Override
            public void onPageSelected(int position) {
                // Change pointer alphas
                for (int i = 0; i < slides.length; i++) {
                    // Dot i in slider_pult belongs to slide i, because the loop below adds exactly
                    // one dot per slide in the same order.
                    slider_pult.getChildAt(i).setAlpha(i == position ? 1 : nonactive_alpha);
                }
            }
        });
        slider_pager.setCurrentItem(slider_start);
        // Add a pointer for each slide
        slider_pult = (LinearLayout) findViewById(R.id.slider_pult);
        // Each iteration adds one dot. Only the dot at index slider_start (0) stays fully opaque
        // at first.
        for (int i = 0; i < slides.length; i++) {
            ImageView iv = new ImageView(Activity__General.this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The theme-aware getDrawable overload exists from Lollipop on. Older versions use
                // the single-argument form.
                pointer_drawable = res.getDrawable(R.drawable.ic_pointer, getTheme());
            } else {
                pointer_drawable = res.getDrawable(R.drawable.ic_pointer);
            }
            iv.setImageDrawable(pointer_drawable);
            if (i != slider_start) {
                iv.setAlpha(nonactive_alpha);
            }
            slider_pult.addView(iv);
            // After addView the parent has given the child LinearLayout params, so this cast
            // holds. The margins are 3 raw pixels on each side, not dp.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) slider_pult.getChildAt(i).getLayoutParams();
            lp.setMargins(3, 0, 3, 0);
            slider_pult.getChildAt(i).setLayoutParams(lp);
        }
        // Set slider height to the height of the first slide
        slide_identifier = res.getIdentifier(slides[0], "drawable", pn);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            slide_drawable = res.getDrawable(slide_identifier, getTheme());
        } else {
            slide_drawable = res.getDrawable(slide_identifier);
        }
        // The cast requires the first slide to be a plain bitmap drawable. Its pixel height,
        // already scaled for screen density, becomes the fixed pager height, so taller or shorter
        // slides are shown in that same height.
        slide_bitmap = ((BitmapDrawable) slide_drawable).getBitmap();
        slide_height = slide_bitmap.getHeight();
        slider_pager.getLayoutParams().height = slide_height;

        goto_fwf = (Button) findViewById(R.id.goto_fwf);
        goto_fwf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goto FWF Market app
                String url = "market://details?id=bb.fwf.market";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        goto_rate = (Button) findViewById(R.id.goto_rate);
        goto_rate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Goto this app's market page
                String url = "market://details?id=" + pn;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        goto_more = (Button) findViewById(R.id.goto_more);
        goto_more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Search the publisher's apps on the market
                String url = "market://search?q=pub:ExamplePublisher";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        goto_settings = (Button) findViewById(R.id.goto_settings);
        goto_settings.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent settings_activity_intent = new Intent(activity, Activity__SettingsList.class);
                // The screen opens with a slide-in-left animation. The opened activities play the
                // reverse slide in their finish().
                Bundle bundle_animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                startActivity(settings_activity_intent, bundle_animation);
            }
        });

        goto_wallpapers = (Button) findViewById(R.id.goto_wallpapers);
        goto_wallpapers.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent section_activity_intent = new Intent(activity, Activity__Wallpapers.class);
                Bundle bundle_animation = ActivityOptions.makeCustomAnimation(getApplicationContext(), R.anim.slide_in_left, R.anim.slide_out_left).toBundle();
                startActivity(section_activity_intent, bundle_animation);
            }
        });

        show_menu = (Button) findViewById(R.id.show_menu);
        show_menu.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                final PopupMenu m = new PopupMenu(activity, v);
                final String[] menu_array = res.getStringArray(R.array.general_menu);
                for (int i = 0; i < menu_array.length; i++) {
                    // Each label comes from the string resource "action__" plus the array entry.
                    // Every item has group 0 and id 0, so only its order (its index i) tells the
                    // items apart.
                    m.getMenu().add(0, 0, i, res.getString(res.getIdentifier("action__" + menu_array[i], "string", pn)));
                }
                m.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only order 0, the first menu entry, has an action. Any other entry just
                        // closes the menu, because true is returned.
                        switch (item.getOrder()) {
                            case 0:
                                // Send feedback
                                final Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_EMAIL, new String[]{res.getString(R.string.feedback_email)});
                                intent.putExtra(Intent.EXTRA_SUBJECT, res.getString(R.string.feedback_subject));
                                intent.putExtra(Intent.EXTRA_TEXT, res.getString(R.string.feedback_text));
                                startActivity(Intent.createChooser(intent, "Send Email"));
                                break;
                        }
                        return true;
                    }
                });
                m.show();
            }
        });

    }


    public static int dpToPx(int dp, Context context) {
        // Multiplies by xdpi over the 160 baseline density. With xdpi 320 the factor is 2, so 10
        // dp gives 20 px. The context argument is not read.
        return Math.round(dp * (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    public static int pxToDp(int px, Context context) {
        // Inverse of dpToPx. With xdpi 320, 20 px divided by 2 gives 10. Math.round rounds the
        // fraction.
        return Math.round(px / (metrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns a new ARGB bitmap of the same size whose corners, of radius pixels in both x and y,
     * are transparent. The input bitmap is only read.
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(
                bitmap.getWidth(),
                bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        int color = 0xff424242;
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);

        paint.setAntiAlias(true);
        // Clears the new canvas to fully transparent, so the corners outside the rounded rectangle
        // have alpha 0.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // Draws an opaque rounded-rectangle mask. Only its alpha matters to the next step, not its
        // gray color.
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        // SRC_IN keeps the source bitmap's pixels only where the mask is opaque, which cuts the
        // image to the rounded shape.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Looks up a peer only when the launch intent carried none. It runs on its own thread because
     * blockingConnect and await block until they finish, which would freeze the UI on the main
     * thread. The first connected node wins. With no nodes, or when the connection fails,
     * extra_peer_id stays null. The result lands in the static field some time after onCreate
     * returns, so readers may still see null.
     */
    private void retrieveDeviceNode() {
        new Thread(new Runnable() {
            public void run() {
                if (!mGoogleApiClient.blockingConnect().isSuccess()) {
                    return;
                }
                NodeApi.GetConnectedNodesResult result = Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();
                List<Node> nodes = result.getNodes();
                if (nodes.size() > 0) {
                    extra_peer_id = nodes.get(0).getId();
                }
                // Disconnects only after a successful connect. The early return above skips this
                // step because no connection was made.
                mGoogleApiClient.disconnect();
            }
        }).start();
    }

    /**
     * These callbacks are required by the implemented interfaces. The lookup thread reads the
     * connect result directly from blockingConnect.
     */
    @Override
    public void onConnected(Bundle connectionHint) {

    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {

    }
}
