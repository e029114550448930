/*
 * Draws a live watch-face preview inside an ImageView and redraws it about once a second. Each
 * onDraw measures the screen view when needed, then calls prepareWatchFace to build bitmaps,
 * paints and sizes, then createWatchFace to draw them. Both pick either an ambient layout, chosen
 * by one of three element sets, or an interactive layout. Static helpers read a snapshot of the
 * shared preferences through "section__key" names and turn calendar values into time and date
 * strings, using fixed sample values when vars is null. Many fields are static, so resources,
 * preferences, screen width and the background bitmap are shared by every instance, and a
 * preference change forces a re-measure and a rebuild.
 */
package bb.fwf.monochrono;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * prepareWatchFace fills the sizes, paints and bitmaps that createWatchFace then reads, so per
 * frame the two must run in that order with the same ambient flag.
 */
public class CustomImageView extends ImageView {
    
    private Context c;
    /**
     * Static and reassigned by every constructor call, so static helpers such as getBitmap and
     * clearCanvas use whatever the most recently constructed view stored.
     */
    private static Resources res;
    private static String pn;
    private AssetManager assets;
    private View root_view;
    /**
     * getPrefs copies from this static field, so it must be set before getPrefs or
     * isAmbientSection runs.
     */
    private static SharedPreferences prefs;
    /**
     * Snapshot of all preferences keyed "section__key", refreshed only in the constructor and the
     * change listener, not on each frame.
     */
    private HashMap<String, ?> hash_map_prefs;
    private static int screen_width;
    /**
     * Zero means "not measured yet": onDraw measures on the next frame, and the listener resets it
     * to force a new measurement.
     */
    private static int self_width = 0;
    private static String screen_type;
    private static String section_name;
    /**
     * Fixed value behind getWatchBatteryString; being private, only this class could change it,
     * and it never does.
     */
    private static int battery_percentage = 70;
    private Calendar general_calendar;
    private long now;
    /**
     * Recomputed in each onDraw: 15 for square screens, half the width otherwise, which rounds the
     * background into a circle.
     */
    private static float corner_radius;
    private float date_text_size;
    private float date_offset_top;
    private Typeface date_typeface;
    private Paint date_typeface_paint;
    private Paint date_stroke_paint;
    private float battery_text_size;
    private float battery_offset_top;
    private Typeface battery_typeface;
    private Paint battery_typeface_paint;
    private Paint battery_typeface_paint_2;
    private float seconds_circle_stroke;
    private RectF seconds_circle_base;
    private Paint seconds_circle_paint;
    private float time_text_size;
    private float time_offset_top;
    private Typeface time_typeface;
    private Paint time_typeface_paint;
    private Paint time_typeface_paint_2;
    private Paint time_stroke_paint;
    private float seconds_pointer_radius;
    private float seconds_pointer_distance;
    private Paint seconds_pointer_paint;
    private int text_color;
    private int text_color_2;
    private int text_color_3;
    private int background_color;
    private static Paint background_paint;
    private static Bitmap background_bitmap;
    private Bitmap hand_hour_bitmap;
    private Bitmap hand_minute_bitmap;
    private Bitmap hand_second_bitmap;
    private Paint hand_paint = new Paint();
    private Matrix hand_matrix = new Matrix();
    private SharedPreferences.OnSharedPreferenceChangeListener prefListener;
    private CustomImageView v;
    
    public CustomImageView(Context context, AttributeSet attrs){
        super(context, attrs);
        c = context;
        res = getResources();
        pn = c.getPackageName();
        assets = c.getAssets();
        // getRootView is taken during construction; onDraw later searches it for the screen view
        // by a name-built id.
        root_view = this.getRootView();
        prefs = PreferenceManager.getDefaultSharedPreferences(c);
        hash_map_prefs = getPrefs();
        // Defaults to "circle"; onDraw treats every value other than "square" as round.
        screen_type = prefs.getString("screen_type", "circle");
        // Copied once here; isAmbientSection compares this copy to "ambient_mode" on every frame.
        section_name = Activity__SettingsSection.settings_section_name;
        
        text_color = res.getColor(R.color.general_text_color);
        text_color_2 = res.getColor(R.color.secondary_text_color);
        text_color_3 = res.getColor(R.color.additional_text_color);
        background_color = res.getColor(R.color.general_background_color);
        background_paint = new Paint();
        background_paint.setColor(background_color);
        
        // Register a shared preferences change listener
        prefListener = new SharedPreferences.OnSharedPreferenceChangeListener(){
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key){
                // screen_type may now name a different screen view, so the width must be measured
                // again.
                self_width = 0;
                screen_type = prefs.getString("screen_type", "circle");
                hash_map_prefs = getPrefs(); // re-gather settings
                // Rebuilds with the old screen_width right away; onDraw prepares again on the next
                // frame in any case.
                prepareWatchFace(isAmbientSection()); // re-create watch face
            }
        };
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
    }
    
    @Override
    public void onDraw(Canvas canvas){
        // The id is looked up by name, e.g. "circle" resolves R.id.screen_circle. If that view is
        // not laid out yet, getWidth gives 0, self_width stays 0 and the measurement repeats next
        // frame.
        if(self_width == 0){
            self_width = root_view.findViewById(res.getIdentifier("screen_" + screen_type, "id", pn)).getWidth(); // get width of the watchface
            screen_width = self_width;
        }
        
        screen_type = prefs.getString("screen_type", "circle"); // set square or circle layout
        // screen_width / 2 is integer division before widening to float: a 320-pixel circle gives
        // 160, and 321 also gives 160.
        corner_radius = (screen_type.equals("square") ? 15.0f * 1f : screen_width / 2); // set corner radius for a background bitmap
        
        // Runs on every frame, so bitmaps are decoded and scaled and the typefaces loaded again
        // each time; createWatchFace depends on all of these fields.
        prepareWatchFace(isAmbientSection());
        createWatchFace(canvas, isAmbientSection());

        // Schedules the next onDraw about 1000 ms later, and each frame schedules the one after
        // it, which keeps the clock ticking.
        postInvalidateDelayed(1000); // refresh once a second
        
        // The ImageView's own drawable, if it has one, is drawn on top of the face.
        super.onDraw(canvas);
    }
    
    /**
     * Takes a fresh getPrefs copy on each call rather than hash_map_prefs; the && means the enable
     * key is read only while the section is "ambient_mode".
     */
    private static boolean isAmbientSection(){
        return (section_name.equals("ambient_mode") && prefsGetBoolean(getPrefs(), "ambient_mode", "enable")) ? true : false;
    }
    
    private static Bitmap getBitmap(){
        // Call only after prepareWatchFace has set background_bitmap; the radius is rounded to
        // whole pixels first.
        return Activity__General.getRoundedCornerBitmap(background_bitmap, Math.round(corner_radius));
    }
    
    private static void clearCanvas(Canvas c){
        // Covers a screen_width square with the background colour, using the same rounded corners
        // as the background bitmap, so earlier content there is hidden.
        c.drawRoundRect(new RectF(0, 0, screen_width, screen_width), Math.round(corner_radius), Math.round(corner_radius), background_paint);
    }
    
    private static String formatTwoDigitNumber(int input_number){
        // Pads to at least two digits: 5 gives "05", 12 stays "12" and 123 stays "123".
        return String.format("%02d", input_number);
    }
    
    /**
     * Keys are flattened as section, two underscores, key: ("time_format", "24_hour_format") looks
     * up "time_format__24_hour_format".
     */
    public static boolean prefsContainsKey(HashMap<String, ?> prefs, String section_name, String key_name){
        return prefs.containsKey(section_name + "__" + key_name);
    }
    
    /**
     * Casts and unboxes the stored value, so the key has to hold a Boolean; several callers check
     * prefsContainsKey first.
     */
    public static boolean prefsGetBoolean(HashMap<String, ?> prefs, String section_name, String key_name){
        return (boolean) prefs.get(section_name + "__" + key_name);
    }
    
    public static String prefsGetString(HashMap<String, ?> prefs, String section_name, String key_name, String default_value){
        // A missing key and a stored null both give default_value.
        String result = (String) prefs.get(section_name + "__" + key_name);
        return result == null ? default_value : result;
    }
    
    public static String getWatchBatteryString(){
        // Example: 70 gives "70%".
        return battery_percentage + "%";
    }
    
    /**
     * Copies every entry of prefs.getAll() into a new map, so later preference edits do not change
     * the map a caller already holds.
     */
    public static HashMap<String, ?> getPrefs(){
        HashMap<String, Object> hm = new HashMap<String, Object>();
        Map<String, ?> pm = prefs.getAll();
        for(Map.Entry<String, ?> entry : pm.entrySet()){
            hm.put(entry.getKey(), entry.getValue());
        }
        return hm;
    }
    
    private void prepareWatchFace(boolean is_ambient){
        
        // The time is captured once per frame, so every digit and the seconds dot drawn later use
        // the same instant.
        now = System.currentTimeMillis();
        general_calendar = Calendar.getInstance();
        general_calendar.setTimeInMillis(now);
        
        // ambient mode
        if(is_ambient){
            // background image and overlay
            int ambient_background_image = res.getIdentifier(prefsGetString(hash_map_prefs, "theme", "background_image", "bg_1") + "__" + prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1"), "drawable", pn);
            res.getIdentifier("overlay_1__" + prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1"), "drawable", pn);
            // The name joins the theme background and the element set, e.g. bg_1 and set_1 give
            // "bg_1__set_1". getIdentifier returns 0 for an unknown name, which falls back to
            // R.drawable.bg_1__set_1.
            background_bitmap = BitmapFactory.decodeResource(res, ambient_background_image != 0 ? ambient_background_image : R.drawable.bg_1__set_1);
            // Maps the image width onto the screen width: a 400-pixel image on a 320-pixel screen
            // gives 0.8. Set 3 scales its hands by the same ratio.
            float background_scale = (float)screen_width / (float)background_bitmap.getWidth();
            
            // depending on the set - have different elements
            switch(Integer.parseInt(prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1").split("_")[1])){
                // The set number is the text after the first underscore, so "set_2" gives 2. Only
                // set 1 scales the background, because sets 2 and 3 fill with a plain colour
                // instead. Any number other than 1 to 3 leaves the fields from the last
                // preparation in place.
                case 1:
                    // scale the background image
                    background_bitmap = Bitmap.createScaledBitmap(background_bitmap, (int)(background_bitmap.getWidth() * background_scale), (int)(background_bitmap.getHeight() * background_scale), true);
                    
                    // 0.189 × 1.3 ≈ 0.2457 of the width, so a 320-pixel screen gives digits about
                    // 78.6 pixels tall with a top offset of 0.3796 × 320 ≈ 121.5.
                    time_text_size = 0.189f * screen_width * 1.3f;
                    time_offset_top = 0.3796f * screen_width;
                    
                    time_typeface = Typeface.createFromAsset(assets, "fonts/EatYourHeartOut.ttf");
                    time_typeface_paint = new Paint();
                    time_typeface_paint.setTypeface(time_typeface);
                    time_typeface_paint.setTextAlign(Paint.Align.CENTER);
                    // Ambient digits are opaque white, whatever the theme colours are.
                    time_typeface_paint.setColor(0xffffffff);
                    time_typeface_paint.setTextSize(time_text_size);
                    // setFlags replaces the whole flag set, leaving only anti-aliasing on.
                    time_typeface_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    break;
                // Set 2 draws one centred "HH:MM" string: on 320 pixels the size is 80 and the
                // baseline is 320 / 1.7 ≈ 188.2.
                case 2:
                    time_text_size = screen_width / 4f;
                    time_offset_top = screen_width / 1.7f;
                    
                    time_typeface = Typeface.createFromAsset(assets, "fonts/CenturyGothic.ttf");
                    time_typeface_paint = new Paint();
                    time_typeface_paint.setTypeface(time_typeface);
                    time_typeface_paint.setTextAlign(Paint.Align.CENTER);
                    time_typeface_paint.setColor(0xffffffff);
                    time_typeface_paint.setTextSize(time_text_size);
                    time_typeface_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
                    break;
                // Set 3 draws analogue hands, so only the hour and minute bitmaps are prepared,
                // scaled to match the face.
                case 3:
                    // Filtering and dithering smooth the hand bitmaps when the matrix rotates
                    // them.
                    hand_paint.setAntiAlias(true);
                    hand_paint.setFilterBitmap(true);
                    hand_paint.setDither(true);
                    
                    hand_hour_bitmap = BitmapFactory.decodeResource(res, R.drawable.hand_hour__set_3);
                    hand_minute_bitmap = BitmapFactory.decodeResource(res, R.drawable.hand_minute__set_3);
                    
                    hand_hour_bitmap = Bitmap.createScaledBitmap(hand_hour_bitmap, (int)(hand_hour_bitmap.getWidth() * background_scale), (int)(hand_hour_bitmap.getHeight() * background_scale), true);
                    hand_minute_bitmap = Bitmap.createScaledBitmap(hand_minute_bitmap, (int)(hand_minute_bitmap.getWidth() * background_scale), (int)(hand_minute_bitmap.getHeight() * background_scale), true);
                    break;
            }
            
        // interactive mode
        }else{
            // Interactive mode uses the plain theme name, e.g. "bg_1", and falls back to
            // R.drawable.bg_1 when getIdentifier returns 0.
            int theme_background_image = res.getIdentifier(prefsGetString(hash_map_prefs, "theme", "background_image", "bg_1"), "drawable", pn);
            background_bitmap = BitmapFactory.decodeResource(res, theme_background_image != 0 ? theme_background_image : R.drawable.bg_1);
            float background_scale = (float)screen_width / (float)background_bitmap.getWidth();
            // Both sides are scaled by the same ratio, so the image fills the width and keeps its
            // shape: 400×400 on 320 pixels becomes 320×320. The int casts truncate.
            background_bitmap = Bitmap.createScaledBitmap(background_bitmap, (int)(background_bitmap.getWidth() * background_scale), (int)(background_bitmap.getHeight() * background_scale), true);
            
            time_text_size = 0.189f * screen_width * 1.3f;
            time_offset_top = 0.3796f * screen_width;
            
            // On 320 pixels the dot has a radius of about 3.5 pixels and sits 148.8 pixels from
            // the centre, just inside the edge.
            seconds_pointer_radius = 0.0109f * screen_width;
            seconds_pointer_distance = 0.465f * screen_width;
            seconds_pointer_paint = new Paint();
            seconds_pointer_paint.setColor(text_color);
            seconds_pointer_paint.setAntiAlias(true);
            seconds_pointer_paint.setStyle(Paint.Style.FILL);
            
            time_typeface = Typeface.createFromAsset(assets, "fonts/EatYourHeartOut.ttf");
            time_typeface_paint = new Paint();
            time_typeface_paint.setTypeface(time_typeface);
            time_typeface_paint.setTextAlign(Paint.Align.CENTER);
            time_typeface_paint.setColor(text_color);
            time_typeface_paint.setTextSize(time_text_size);
            time_typeface_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
            
            // Same typeface and size as the first paint, but in the secondary colour;
            // createWatchFace uses it only for the seconds digits.
            time_typeface_paint_2 = new Paint();
            time_typeface_paint_2.setTypeface(time_typeface);
            time_typeface_paint_2.setTextAlign(Paint.Align.CENTER);
            time_typeface_paint_2.setColor(text_color_2);
            time_typeface_paint_2.setTextSize(time_text_size);
            time_typeface_paint_2.setFlags(Paint.ANTI_ALIAS_FLAG);
        }
    }
    
    /**
     * Uses the sizes, paints and bitmaps from prepareWatchFace, so both must get the same
     * is_ambient value. Returns the canvas it was given.
     */
    private Canvas createWatchFace(Canvas canvas, boolean is_ambient){
        // ambient mode
        if(is_ambient){
            // depending on the set - have different elements
            switch(Integer.parseInt(prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1").split("_")[1])){
                // The element set is parsed as in prepareWatchFace. Set 1 draws the scaled
                // background, then the hour and minute digits in two rows.
                case 1:
                    // draw the background image
                    canvas.drawBitmap(getBitmap(), new Matrix(), background_paint);
                    
                    // The substring indices assume "HH:MM:SS". Index 0–1 is the hour, 3–4 the
                    // minutes and 6–7 the seconds. Each digit is drawn separately so it can sit at
                    // its own offset. An hour without leading zero comes padded with a space.
                    canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(0, 1), screen_width / 2 - 0.0731f * screen_width, time_offset_top + time_text_size * 0.45f, time_typeface_paint);
                    // Each digit rebuilds the string from the same calendar, so all digits agree.
                    // Offsets are fractions of the width from the centre: +0.076 × 320 ≈ 24.3
                    // pixels to the right.
                    canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(1, 2), screen_width / 2 + 0.076f * screen_width, time_offset_top + time_text_size * 0.45f, time_typeface_paint);
                    // The minutes row sits 0.9 digit heights below the hours row (1.35 − 0.45),
                    // about 70.8 pixels on a 320-pixel screen.
                    canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(3, 4), screen_width / 2 - 0.1176f * screen_width, time_offset_top + time_text_size * 1.35f, time_typeface_paint);
                    canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(4, 5), screen_width / 2 + 0.0315f * screen_width, time_offset_top + time_text_size * 1.35f, time_typeface_paint);
                    break;
                case 2:
                    // Sets 2 and 3 paint the background colour instead of a bitmap.
                    clearCanvas(canvas);
                    
                    // getTimeString gives "HH:MM" without seconds; time_offset_top serves as the
                    // baseline.
                    canvas.drawText(getTimeString(hash_map_prefs, setTimeVars()), screen_width / 2, time_offset_top, time_typeface_paint);
                    break;
                case 3:
                    clearCanvas(canvas);
                    
                    // draw hour hand
                    hand_matrix.reset();
                    // Stands the hand upright with its bottom at the centre, then lowers it by
                    // half its width so the pivot lies inside the bitmap. A 20×100 hand on 320
                    // pixels moves to (150, 70).
                    hand_matrix.postTranslate(screen_width / 2 - hand_hour_bitmap.getWidth() / 2, screen_width / 2 - hand_hour_bitmap.getHeight() + hand_hour_bitmap.getWidth() / 2);
                    // Degrees clockwise from 12: 30 per hour plus half a degree per minute, using
                    // integer division. At 3:45 that is 90 + 1350 / 60 = 112, turned about the
                    // centre.
                    hand_matrix.postRotate(general_calendar.get(Calendar.HOUR) * 30 + (general_calendar.get(Calendar.MINUTE) * 30) / 60, screen_width / 2, screen_width / 2);
                    canvas.drawBitmap(hand_hour_bitmap, hand_matrix, hand_paint);
                    
                    // draw minute hand
                    hand_matrix.reset();
                    hand_matrix.postTranslate(screen_width / 2 - hand_minute_bitmap.getWidth() / 2, screen_width / 2 - hand_minute_bitmap.getHeight() + hand_minute_bitmap.getWidth() / 2);
                    // 6 degrees per whole minute, so 45 minutes gives 270 and the hand jumps once
                    // a minute.
                    hand_matrix.postRotate(general_calendar.get(Calendar.MINUTE) * 6, screen_width / 2, screen_width / 2);
                    canvas.drawBitmap(hand_minute_bitmap, hand_matrix, hand_paint);
                    break;
            }
            
        // interactive mode
        }else{
            // Interactive mode draws the rounded background, then three rows: hours, minutes, and
            // seconds in the secondary colour.
            canvas.drawBitmap(getBitmap(), new Matrix(), background_paint);
            
            // time (HH and MM)
            canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(0, 1), screen_width / 2 - 0.0412f * screen_width, time_offset_top, time_typeface_paint);
            // Rows are time_text_size × 0.9 apart; the seconds row is two such steps below the
            // hours.
            canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(1, 2), screen_width / 2 + 0.1087f * screen_width, time_offset_top, time_typeface_paint);
            canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(3, 4), screen_width / 2 - 0.085f * screen_width, time_offset_top + time_text_size * 0.9f, time_typeface_paint);
            canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(4, 5), screen_width / 2 + 0.0634f * screen_width, time_offset_top + time_text_size * 0.9f, time_typeface_paint);
            
            // seconds (SS)
            canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(6, 7), screen_width / 2 - 0.1303f * screen_width, time_offset_top + time_text_size * 0.9f * 2f, time_typeface_paint_2);
            // The dot drawn after this row turns 6 degrees per second, and the −90 puts second 0
            // at the top. At 15 s, cos 0 = 1, so the dot sits seconds_pointer_distance to the
            // right of the centre.
            canvas.drawText(getFullTimeString(hash_map_prefs, setTimeVars()).substring(7, 8), screen_width / 2 + 0.0196f * screen_width, time_offset_top + time_text_size * 0.9f * 2f, time_typeface_paint_2);
            
            // draw seconds pointer
            canvas.drawCircle(screen_width / 2 + (float)Math.cos(Math.toRadians(general_calendar.get(Calendar.SECOND) * 6 -90)) * seconds_pointer_distance, screen_width / 2 + (float)Math.sin(Math.toRadians(general_calendar.get(Calendar.SECOND) * 6 -90)) * seconds_pointer_distance, seconds_pointer_radius, seconds_pointer_paint);
        }
        return canvas;
    }
    
    /**
     * Calendar.HOUR runs 0–11, so 0 becomes 12 and both midnight and noon give "12". Hours stay
     * unpadded here because the formatters pad them; minutes and seconds are padded now.
     */
    private HashMap<String, String> setTimeVars(){
        int calendar__hour = general_calendar.get(Calendar.HOUR); // 12H format
        int calendar__hour_24 = general_calendar.get(Calendar.HOUR_OF_DAY); // 24H format
        int calendar__minute = general_calendar.get(Calendar.MINUTE);
        int calendar__second = general_calendar.get(Calendar.SECOND);
        
        HashMap<String, String> time__vars = new HashMap<String, String>();
        calendar__hour = calendar__hour == 0 ? 12 : calendar__hour;
        time__vars.put("time__hour", String.valueOf(calendar__hour));
        time__vars.put("time__hour_24", String.valueOf(calendar__hour_24));
        time__vars.put("time__minute", formatTwoDigitNumber(calendar__minute));
        time__vars.put("time__second", formatTwoDigitNumber(calendar__second));
        time__vars.put("time__postfix", "");
        
        return time__vars;
    }
    
    /**
     * Sunday is DAY_OF_WEEK 1, and 1 − 2 < 0 wraps it to index 6; Monday (2) becomes 0. The day
     * arrays need 7 entries and the month arrays 12.
     */
    private HashMap<String, String> setDateVars(){
        int day_index = (general_calendar.get(Calendar.DAY_OF_WEEK) -2 < 0 ? 6 : general_calendar.get(Calendar.DAY_OF_WEEK) -2); // Calendar.DAY_OF_WEEK starts from Sunday, the index starts from Monday
        int calendar__month = general_calendar.get(Calendar.MONTH); // 0 - January, 11 December
        int calendar__day_of_month = general_calendar.get(Calendar.DAY_OF_MONTH); // returns 1 - 31
        int calendar__year = general_calendar.get(Calendar.YEAR); // returns 2017 for example
        
        HashMap<String, String> date__vars = new HashMap<String, String>();
        date__vars.put("date__day_of_the_week_full", res.getStringArray(R.array.days_names_full)[day_index]);
        date__vars.put("date__day_of_the_week_short", res.getStringArray(R.array.days_names_short)[day_index]);
        date__vars.put("date__month_full", res.getStringArray(R.array.months_names_full)[calendar__month]);
        date__vars.put("date__month_short", res.getStringArray(R.array.months_names_short)[calendar__month]);
        date__vars.put("date__day_of_the_month_short", String.valueOf(calendar__day_of_month));
        date__vars.put("date__day_of_the_month_full", formatTwoDigitNumber(calendar__day_of_month));
        date__vars.put("date__year_full", String.valueOf(calendar__year));
        
        return date__vars;
    }
    
    /**
     * With vars null the sample day 5 is used, giving "05" or "5".
     * date_format__day_of_the_month_without_leading_zeros is read without a presence check, and
     * true picks the short form.
     */
    public static String getDayOfMonthString(HashMap<String, ?> prefs, HashMap<String, String> vars){
            String sn = "date_format"; // section_name
        String date__result = "";
        String date__day_of_the_month_short = "5";
        String date__day_of_the_month_full = formatTwoDigitNumber(Integer.parseInt(date__day_of_the_month_short));
        
        if(vars != null){
            date__day_of_the_month_short = vars.get("date__day_of_the_month_short");
            date__day_of_the_month_full = vars.get("date__day_of_the_month_full");
        }
        
            date__result += !prefsGetBoolean(prefs, sn, "day_of_the_month_without_leading_zeros") ? date__day_of_the_month_full : date__day_of_the_month_short;
        
        return date__result;
    }
    
    /**
     * Full month unless date_format__short_month_format exists and is true. With vars null the
     * samples "February" and "Feb" are used.
     */
    public static String getMonthString(HashMap<String, ?> prefs, HashMap<String, String> vars){
            String sn = "date_format"; // section_name
        String date__result = "";
        String date__month_full = "February";
        String month_short = "Feb";
        
        if(vars != null){
            date__month_full = vars.get("date__month_full");
            month_short = vars.get("date__month_short");
        }
        
        if(prefsContainsKey(prefs, sn, "short_month_format")){
            date__result += !prefsGetBoolean(prefs, sn, "short_month_format") ? date__month_full : month_short;
        }else{
            date__result += date__month_full;
        }
        
        return date__result;
    }
    
    /**
     * Full weekday unless date_format__short_day_of_the_week_format exists and is true. With vars
     * null the samples "Wednesday" and "Wed" are used.
     */
    public static String getDayOfWeekString(HashMap<String, ?> prefs, HashMap<String, String> vars){
            String sn = "date_format"; // section_name
        String date__result = "";
        String date__day_of_the_week_full = "Wednesday";
        String day_short = "Wed";
        
        if(vars != null){
            date__day_of_the_week_full = vars.get("date__day_of_the_week_full");
            day_short = vars.get("date__day_of_the_week_short");
        }
        
        if(prefsContainsKey(prefs, sn, "short_day_of_the_week_format")){
            date__result += !prefsGetBoolean(prefs, sn, "short_day_of_the_week_format") ? date__day_of_the_week_full : day_short;
        }else{
            date__result += date__day_of_the_week_full;
        }
        
        return date__result;
    }
    
    /**
     * Both flags are fixed to true, so each entry holds the string "true".
     */
    private HashMap<String, String> setWidgetsVars(){
        boolean show_watch_battery = true;
        boolean show_phone_battery = true;
        
        HashMap<String, String> widgets__vars = new HashMap<String, String>();
        widgets__vars.put("widgets__show_watch_battery", String.valueOf(show_watch_battery));
        widgets__vars.put("widgets__show_phone_battery", String.valueOf(show_phone_battery));
        
        return widgets__vars;
    }
    
    /**
     * Defaults to true when widgets__show_phone_battery is absent; vars is not read.
     */
    public static boolean showPhoneBattery(HashMap<String, ?> prefs, HashMap<String, String> vars){
        String sn = "widgets"; // section_name
        boolean show_battery__result = true;
        
        if(prefsContainsKey(prefs, sn, "show_phone_battery")){
            show_battery__result = prefsGetBoolean(prefs, sn, "show_phone_battery");
        }
        
        return show_battery__result;
    }
    
    /**
     * Same rule as showPhoneBattery, applied to widgets__show_watch_battery.
     */
    public static boolean showWatchBattery(HashMap<String, ?> prefs, HashMap<String, String> vars){
        String sn = "widgets"; // section_name
        boolean show_battery__result = true;
        
        if(prefsContainsKey(prefs, sn, "show_watch_battery")){
            show_battery__result = prefsGetBoolean(prefs, sn, "show_watch_battery");
        }
        
        return show_battery__result;
    }
    
    /**
     * The 24-hour value is used only when time_format__24_hour_format exists and is true. The hour
     * is padded to two digits unless hour_without_leading_zeros is true. 7:05 pm with defaults
     * gives "07:05"; with vars null the result is "07:00".
     */
    public static String getTimeString(HashMap<String, ?> prefs, HashMap<String, String> vars){
            String sn = "time_format"; // section_name
        String time__hour = "7";
        String time__hour_24 = "19"; // used when the users prefers the 24-hour format
        String time__minute = "00";
        
        if(vars != null){
            time__hour = vars.get("time__hour");
            time__hour_24 = vars.get("time__hour_24");
            time__minute = vars.get("time__minute");
            String time__postfix = vars.get("time__postfix");
        }
        
        if(prefsContainsKey(prefs, sn, "24_hour_format")){
            if(prefsGetBoolean(prefs, sn, "24_hour_format")){
                time__hour = time__hour_24;
            }else if(Integer.parseInt(time__hour_24) >= 0 && Integer.parseInt(time__hour_24) < 12){
            }
        }
        
        if(prefsContainsKey(prefs, sn, "hour_without_leading_zeros")){
            time__hour = !prefsGetBoolean(prefs, sn, "hour_without_leading_zeros") ? formatTwoDigitNumber(Integer.parseInt(time__hour)) : time__hour;
        }else{ // default
            time__hour = formatTwoDigitNumber(Integer.parseInt(time__hour));
        }
        
        return time__hour + ":" + time__minute;
    }
    
    /**
     * Same hour rules as getTimeString, with the seconds appended and the hour always in two
     * places (a space for no leading zero). Example: 7:05:09 pm with defaults gives "07:05:09".
     */
    public static String getFullTimeString(HashMap<String, ?> prefs, HashMap<String, String> vars){
            String sn = "time_format"; // section_name
        String time__hour = "7";
        String time__hour_24 = "19"; // used when the users prefers the 24-hour format
        String time__minute = "00";
        String time__second = "00";
        
        if(vars != null){
            time__hour = vars.get("time__hour");
            time__hour_24 = vars.get("time__hour_24");
            time__minute = vars.get("time__minute");
            time__second = vars.get("time__second");
            String time__postfix = vars.get("time__postfix");
        }
        
        if(prefsContainsKey(prefs, sn, "24_hour_format")){
            if(prefsGetBoolean(prefs, sn, "24_hour_format")){
                time__hour = time__hour_24;
            }else if(Integer.parseInt(time__hour_24) >= 0 && Integer.parseInt(time__hour_24) < 12){
            }
        }
        
        if(prefsContainsKey(prefs, sn, "hour_without_leading_zeros")){
            // Width-two right alignment turns "7" into " 7", so the fixed substring positions in
            // createWatchFace still find the minutes at 3–4 and the seconds at 6–7.
            time__hour = !prefsGetBoolean(prefs, sn, "hour_without_leading_zeros") ? formatTwoDigitNumber(Integer.parseInt(time__hour)) : String.format("%2s", time__hour);
        }else{ // default
            time__hour = formatTwoDigitNumber(Integer.parseInt(time__hour));
        }
        
        return time__hour + ":" + time__minute + ":" + time__second;
    }
    
    /**
     * If day_of_the_week_instead_of_the_month exists, the weekday (true) or the month (false) is
     * shown alone; otherwise an optional weekday, a comma, then the month. The day follows after a
     * space and the year after a comma. With vars null and every show and short key true: "Wed,
     * Feb 05, 2016".
     */
    public static String getDateString(HashMap<String, ?> prefs, HashMap<String, String> vars){
            String sn = "date_format"; // section_name
        String date__result = "";
        String date__day_of_the_week_full = "Wednesday";
        String day_short = "Wed";
        String date__month_full = "February";
        String month_short = "Feb";
        String date__day_of_the_month_short = "5";
        String date__day_of_the_month_full = formatTwoDigitNumber(Integer.parseInt(date__day_of_the_month_short));
        String date__year_full = "2016";
        
        if(vars != null){
            date__day_of_the_week_full = vars.get("date__day_of_the_week_full");
            day_short = vars.get("date__day_of_the_week_short");
            date__month_full = vars.get("date__month_full");
            month_short = vars.get("date__month_short");
            date__day_of_the_month_short = vars.get("date__day_of_the_month_short");
            date__day_of_the_month_full = vars.get("date__day_of_the_month_full");
            date__year_full = vars.get("date__year_full");
        }
        
        if(prefsContainsKey(prefs, sn, "day_of_the_week_instead_of_the_month")){
            if(prefsGetBoolean(prefs, sn, "day_of_the_week_instead_of_the_month")){
                if(prefsContainsKey(prefs, sn, "short_day_of_the_week_format")){
                    date__result += !prefsGetBoolean(prefs, sn, "short_day_of_the_week_format") ? date__day_of_the_week_full : day_short;
                }else{
                    date__result += date__day_of_the_week_full;
                }
            }else{
                if(prefsContainsKey(prefs, sn, "short_month_format")){
                    date__result += !prefsGetBoolean(prefs, sn, "short_month_format") ? date__month_full : month_short;
                }else{
                    date__result += date__month_full;
                }
            }
        }else{
            if(prefsContainsKey(prefs, sn, "show_day_of_the_week") && prefsGetBoolean(prefs, sn, "show_day_of_the_week")){
                date__result += !prefsGetBoolean(prefs, sn, "short_day_of_the_week_format") ? date__day_of_the_week_full : day_short;
            }
            
            // The comma goes in only when a weekday was written, so output that starts with the
            // month has no leading separator.
            date__result += (date__result.equals("") ? "" : ", ");
            
            if(prefsContainsKey(prefs, sn, "short_month_format")){
                date__result += !prefsGetBoolean(prefs, sn, "short_month_format") ? date__month_full : month_short;
            }else{
                date__result += date__month_full;
            }
        }
        
        // Each separator is added only when something comes before it; the day uses the padded
        // form unless the no-leading-zeros key is true.
        if(prefsContainsKey(prefs, sn, "show_day_of_the_month") && prefsGetBoolean(prefs, sn, "show_day_of_the_month")){
            date__result += (date__result.equals("") ? "" : " ");
            date__result += !prefsGetBoolean(prefs, sn, "day_of_the_month_without_leading_zeros") ? date__day_of_the_month_full : date__day_of_the_month_short;
        }
        
        if(prefsContainsKey(prefs, sn, "show_full_year") && prefsGetBoolean(prefs, sn, "show_full_year")){
            date__result += (date__result.equals("") ? "" : ", ");
            date__result += date__year_full;
        }
        
        return date__result;
    }
}
