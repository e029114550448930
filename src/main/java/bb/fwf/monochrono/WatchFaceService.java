/*
 * Draws a canvas watch face whose look is set by a flat string map of settings keyed as
 * section__key, shared through the static hash_map_prefs field. prepareWatchFace loads and scales
 * the background, fonts, paints and hand bitmaps for either the interactive or the ambient layout,
 * and createWatchFace then draws digits, a seconds dot or rotated hands from the calendar set in
 * onDraw. The inner Engine connects to the Wearable Data API, copies received config values into
 * the settings map, rebuilds the drawing state and invalidates. It also ticks once a second while
 * visible and not ambient, and listens for time zone and battery broadcasts. The static format
 * helpers turn time and date values into strings by the same settings, and use built-in sample
 * values when given null vars.
 */
package bb.fwf.monochrono;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.wearable.watchface.CanvasWatchFaceService;
import android.support.wearable.watchface.WatchFaceStyle;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowInsets;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Wearable;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Its only override creates the Engine; drawing state lives in the outer fields, some of them
 * static, so the Engine, the instance drawing methods and the static helpers all read the same
 * values.
 */
public class WatchFaceService
		extends CanvasWatchFaceService
{
	/**
	 * The one message code mUpdateTimeHandler handles; updateTimer clears and posts it, and the
	 * handler re-posts it after each redraw.
	 */
	private static final int MSG_UPDATE_TIME = 0;
	/**
	 * Paint for the hand bitmaps; prepareWatchFace turns on antialiasing, filtering and dithering
	 * only for ambient set 3.
	 */
	private Paint mHandPaint = new Paint();
	/**
	 * res, pn, assets and metrics are filled in Engine.onCreate before prepareWatchFace runs; pn
	 * is the package name passed to getIdentifier for lookups by resource name.
	 */
	private Resources res;
	private String pn;
	private AssetManager assets;
	private DisplayMetrics metrics;
	/**
	 * Reused for each hand in createWatchFace: reset, translate, rotate, then draw.
	 */
	private Matrix hand_matrix = new Matrix();
	/**
	 * Hand bitmaps are decoded and scaled only in ambient set 3 of prepareWatchFace.
	 */
	private Bitmap hand_hour_bitmap;
	private Bitmap hand_minute_bitmap;
	private Bitmap hand_second_bitmap;
	private Bitmap overlay_1_bitmap;
	private Paint seconds_circle_paint;
	private RectF seconds_circle_base;


	private Bitmap hand_hour;
	private Bitmap hand_minute;
	/**
	 * These flags make register and unregister run once per state, since unregisterReceiver on a
	 * receiver that is not registered throws IllegalArgumentException.
	 */
	private boolean receiver_timezone_registered;
	private boolean receiver_battery_registered;
	/**
	 * Static fill paint colored from general_background_color in onCreate; clearCanvas and the
	 * background bitmap draws use it.
	 */
	private static Paint background_paint;
	/**
	 * now and general_calendar are rebuilt in prepareWatchFace and again at the start of each
	 * onDraw, so every frame reads the current instant.
	 */
	private long now;
	private Calendar general_calendar;
	private float seconds_circle_stroke;
	private float seconds_pointer_radius;
	private float seconds_pointer_distance;
	private Paint seconds_pointer_paint;
	/**
	 * onCreate points this at the map held by WatchFaceUtil.CONFIG_VARS, and updateUiForKey writes
	 * into that map, so received values are read here through the same reference.
	 */
	public static HashMap<String, ?> hash_map_prefs;
	/**
	 * Background for the current mode; prepareWatchFace replaces it and onSurfaceChanged rescales
	 * it to the surface width. Static so getBitmap can return it.
	 */
	private static Bitmap background_bitmap;
	/**
	 * Font size and baseline for the digit layout, both derived from screen_width in
	 * prepareWatchFace.
	 */
	private float time_text_size;
	private Typeface time_typeface;
	private Paint time_typeface_paint;
	private float time_offset_top;
	private Paint time_typeface_paint_2;
	private float battery_offset_top;

	private float date_offset_top;

	/**
	 * Width in pixels, used as both width and height of the drawing area; set from display metrics
	 * in onCreate and from the surface width in onSurfaceChanged.
	 */
	private static float screen_width;
	private Typeface date_typeface;
	private Paint date_typeface_paint;
	private float date_text_size;
	private float battery_text_size;



	private Typeface battery_typeface;
	private Paint battery_typeface_paint;
	private Paint battery_typeface_paint_2;


	// Цвета.
	private int background_color;
	/**
	 * Read from color resources in onCreate; text_color paints the interactive hour and minute
	 * digits and the seconds dot, text_color_2 the seconds digits.
	 */
	private int text_color;
	private int text_color_2;
	private int text_color_3;


	private static Bitmap getBitmap () {
		return background_bitmap;
	}

	/**
	 * Fills a screen_width by screen_width square from the origin with the background color,
	 * wiping the previous frame.
	 */
	private static void clearCanvas (Canvas canvas) {
		canvas.drawRect(0, 0, screen_width, screen_width, background_paint);
	}

	/**
	 * Updates rate in milliseconds for interactive mode. We update once a second since seconds are
	 * displayed in interactive mode.
	 */
	private static final long ACTIVE_INTERVAL_MS = TimeUnit.SECONDS.toMillis(1);

	/**
	 * Starts at 100 until the first battery broadcast arrives; receiver_battery then stores the
	 * EXTRA_LEVEL extra.
	 */
	private static int battery_percentage = 100;


	/**
	 * For a level of 57 this gives "57%".
	 */
	public static String getWatchBatteryString () { return String.valueOf(battery_percentage) + "%"; }

	/**
	 * Pads to at least two digits: 5 gives "05", 12 stays "12".
	 */
	private static String formatTwoDigitNumber(int input_number) { return String.format("%02d", input_number); }

	/**
	 * Keys join section and key with a double underscore, so section time_format and key
	 * 24_hour_format look up "time_format__24_hour_format".
	 */
	public static boolean prefsContainsKey ( HashMap<String, ?> prefs, String section, String key) {
		return prefs.containsKey(section + "__" + key);
	}

	/**
	 * The stored value must be a String or the cast throws; a missing key gives null, which
	 * Boolean.parseBoolean reads as false, as it does any text other than "true" in any letter
	 * case.
	 */
	public static boolean prefsGetBoolean ( HashMap<String, ?> prefs, String section, String key) {
		return Boolean.parseBoolean((String) prefs.get(section + "__" + key));
	}

	/**
	 * Returns def only when the key is absent; a key present with a null value returns null.
	 */
	public static String prefsGetString ( HashMap<String, ?> prefs, String section, String key, String def) {
		return prefs.containsKey(section + "__" + key)
			? ((String) prefs.get(section + "__" + key))
			: def;
	}

	public static HashMap<String, ?> getPrefs () { return hash_map_prefs; }


	/**
	 * The framework calls this per watch face instance; every Engine shares the outer fields.
	 */
	@Override
	public Engine onCreateEngine() { return new Engine(); }



	/**
	 * Rebuilds drawing state for one mode and must run before createWatchFace draws that mode,
	 * since the draw reads the paints, sizes and bitmaps set here. The ambient case is the number
	 * after the first underscore in ambient_mode__elements_set, so "set_2" selects case 2; a value
	 * with no underscore throws, and a number other than 1 to 3 loads only the background.
	 */
	private void prepareWatchFace ( boolean is_ambient ) {
		now = System.currentTimeMillis();
		general_calendar = Calendar.getInstance();
		general_calendar.setTimeInMillis(now);
		// Если устройство в ambient-режиме, то инициируем часы.
		if (is_ambient) {
			// The drawable name joins background and set, e.g. bg_1 and set_1 give bg_1__set_1;
			// getIdentifier returns 0 when no such drawable exists, and the decode below then uses
			// bg_1__set_1.
			int bg_id = res.getIdentifier(
				prefsGetString(hash_map_prefs, "theme", "background_image", "bg_1")
				+ "__" + prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1"),
				"drawable",
				pn
			);
			res.getIdentifier(
				"overlay_1__" + prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1"),
				"drawable",
				pn
			);
			background_bitmap = BitmapFactory.decodeResource(
				res,
				(bg_id == 0 ? R.drawable.bg_1__set_1 : bg_id)
			);
			// Factor that makes the background as wide as the screen, e.g. 400 / 320 = 1.25;
			// heights are scaled by the same factor to keep proportions.
			float ratio = screen_width / background_bitmap.getWidth();
			switch (
				Integer.parseInt(
					prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1").split("_")[1]
				)
			) {
				// Режим "Нарезка".
				case 1:
					// Масштабинруем картинку фона до размеров экрана.
					background_bitmap = Bitmap.createScaledBitmap(
						background_bitmap,
						(int) (background_bitmap.getWidth() * ratio),
						(int) (background_bitmap.getHeight() * ratio),
						true
					);
					// Размер шрифта для отображения времени.
					time_text_size = screen_width * 0.189f * 1.3f;
					// On a 400 px screen the text size is 400 × 0.189 × 1.3 ≈ 98.3 px and this
					// baseline is ≈ 151.8 px.
					time_offset_top = screen_width * 0.3796f;
					time_typeface = Typeface.createFromAsset(
						assets,
						"fonts/EatYourHeartOut.ttf"
					);
					time_typeface_paint = new Paint();
					time_typeface_paint.setTypeface(time_typeface);
					time_typeface_paint.setTextAlign(Paint.Align.CENTER);
					time_typeface_paint.setColor(Color.WHITE);
					time_typeface_paint.setTextSize(time_text_size);
					time_typeface_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					break;

				// Case 2 draws hours and minutes over a plain fill, so the background is decoded
				// but not scaled in this branch.
				case 2:
					// On a 400 px screen the size is 100 px and the baseline ≈ 235.3 px, below the
					// vertical centre.
					time_text_size = screen_width / 4;
					time_offset_top = screen_width / 1.7f;

					time_typeface = Typeface.createFromAsset(
						assets,
						"fonts/CenturyGothic.ttf"
					);
					time_typeface_paint = new Paint();
					time_typeface_paint.setTypeface(time_typeface);
					time_typeface_paint.setTextAlign(Paint.Align.CENTER);
					time_typeface_paint.setColor(Color.WHITE);
					time_typeface_paint.setTextSize(time_text_size);
					time_typeface_paint.setFlags(Paint.ANTI_ALIAS_FLAG);
					break;

				// Case 3 draws hour and minute hands, each scaled by the background's ratio so
				// they keep their size relative to the background art.
				case 3:
					mHandPaint.setAntiAlias(true);
					mHandPaint.setFilterBitmap(true);
					mHandPaint.setDither(true);
					hand_hour_bitmap = BitmapFactory.decodeResource(
						res,
						R.drawable.hand_hour__set_3
					);
					hand_minute_bitmap = BitmapFactory.decodeResource(
						res,
						R.drawable.hand_minute__set_3
					);
					hand_hour_bitmap = Bitmap.createScaledBitmap(
						hand_hour_bitmap,
						(int) (hand_hour_bitmap.getWidth() * ratio),
						(int) (hand_hour_bitmap.getHeight() * ratio),
						true
					);
					hand_minute_bitmap = Bitmap.createScaledBitmap(
						hand_minute_bitmap,
						(int) (hand_minute_bitmap.getWidth() * ratio),
						(int) (hand_minute_bitmap.getHeight() * ratio),
						true
					);

					break;
			}
		}
		// Если устройство в режиме активных часов, то тоже инициируем часы, но с бОльшим количеством даннных.
		else {
			// With no matching drawable getIdentifier returns 0 and bg_1 is decoded instead.
			int background_image_id = res.getIdentifier(
				prefsGetString(hash_map_prefs, "theme", "background_image", "bg_1"),
				"drawable",
				pn
			);
			background_bitmap = BitmapFactory.decodeResource(
				res,
				(background_image_id == 0 ? R.drawable.bg_1 : background_image_id)
			);
			float ratio = screen_width / background_bitmap.getWidth();
			background_bitmap = Bitmap.createScaledBitmap(
				background_bitmap,
				(int) (background_bitmap.getWidth() * ratio),
				(int) (background_bitmap.getHeight() * ratio),
				true
			);
			time_text_size = screen_width * 0.189f * 1.3f;
			time_offset_top = screen_width * 0.3796f;

			// On a 400 px screen the dot has a radius ≈ 4.4 px and sits 186 px from the centre.
			seconds_pointer_radius = screen_width * 0.0109f;
			seconds_pointer_distance = screen_width * 0.465f;
			seconds_pointer_paint = new Paint();
			seconds_pointer_paint.setColor(text_color);
			seconds_pointer_paint.setAntiAlias(true);
			seconds_pointer_paint.setStyle(Paint.Style.FILL);

			time_typeface = Typeface.createFromAsset(
				assets,
				"fonts/EatYourHeartOut.ttf"
			);
			// Both digit paints share the font and size; this one draws hours and minutes,
			// time_typeface_paint_2 the seconds in text_color_2.
			time_typeface_paint = new Paint();
			time_typeface_paint.setTypeface(time_typeface);
			time_typeface_paint.setTextAlign(Paint.Align.CENTER);
			time_typeface_paint.setColor(text_color);
			time_typeface_paint.setTextSize(time_text_size);
			time_typeface_paint.setFlags(Paint.ANTI_ALIAS_FLAG);

			time_typeface_paint_2 = new Paint();
			time_typeface_paint_2.setTypeface(time_typeface);
			time_typeface_paint_2.setTextAlign(Paint.Align.CENTER);
			time_typeface_paint_2.setColor(text_color_2);
			time_typeface_paint_2.setTextSize(time_text_size);
			time_typeface_paint_2.setFlags(Paint.ANTI_ALIAS_FLAG);
		}
	}

	/**
	 * Draws one frame from the state prepareWatchFace built and from general_calendar; the mode
	 * flag must match the one prepareWatchFace last ran with so the paints and bitmaps read here
	 * belong to this layout. Returns the canvas it was given.
	 */
	private Canvas createWatchFace (Canvas canvas, boolean is_ambient ) {
		if (is_ambient) {
			switch (
				Integer.parseInt(
					prefsGetString(hash_map_prefs, "ambient_mode", "elements_set", "set_1").split("_")[1]
				)
			) {
				// Режим "Нарезка".
				case 1:
					// Рисуем сначала фон.
					canvas.drawBitmap(getBitmap(), new Matrix(), background_paint);

					// Часы.
					canvas.drawText(
						getFullTimeString(hash_map_prefs, setTimeVars()).substring(0, 1),
						screen_width / 2f - (screen_width * 0.0731f),
						time_offset_top + (time_text_size * 0.45f),
						time_typeface_paint
					);
					// Digits come from fixed indexes of the "HH:MM:SS" string; with
					// hour_without_leading_zeros set, hour 9 is " 9", so index 0 is a space and
					// only the 9 shows.
					canvas.drawText(
						getFullTimeString(hash_map_prefs, setTimeVars()).substring(1, 2),
						screen_width / 2f + (screen_width * 0.076f),
						time_offset_top + (time_text_size * 0.45f),
						time_typeface_paint
					);
					// Second row: minute digits at indexes 3 and 4, lower by time_text_size × 0.9
					// than the hour row.
					canvas.drawText(
						getFullTimeString(hash_map_prefs, setTimeVars()).substring(3, 4),
						screen_width / 2f - (screen_width * 0.1176f),
						time_offset_top + (time_text_size * 1.35f),
						time_typeface_paint
					);
					canvas.drawText(
						getFullTimeString(hash_map_prefs, setTimeVars()).substring(4, 5),
						screen_width / 2f + (screen_width * 0.0315f),
						time_offset_top + (time_text_size * 1.35f),
						time_typeface_paint
					);
					break;

				case 2:
					// Wipes with the background color and draws getTimeString, which has no
					// seconds and, when leading zeros are off, no space pad either, so the text
					// stays centred.
					clearCanvas(canvas);
					canvas.drawText(
						getTimeString(hash_map_prefs, setTimeVars()),
						screen_width / 2f,
						time_offset_top,
						time_typeface_paint
					);
					break;

				case 3:
					clearCanvas(canvas);
					// Hour
					hand_matrix.reset();
					// Places the hand so its horizontal centre is on the screen centre and the
					// point half the bitmap width above its bottom edge sits on the centre;
					// postRotate then turns it about that point.
					hand_matrix.postTranslate(
						screen_width / 2f - hand_hour_bitmap.getWidth() / 2,
						screen_width / 2f - hand_hour_bitmap.getHeight()
							+ hand_hour_bitmap.getWidth() / 2
					);
					// 30 degrees per hour plus the minute share, in integer math: at 3:40 it is 90
					// + 30 × 40 / 60 = 110 degrees. Calendar.HOUR runs 0 to 11.
					hand_matrix.postRotate(
						30 * general_calendar.get(Calendar.HOUR)
							+ 30 * general_calendar.get(Calendar.MINUTE) / 60,
						screen_width / 2f,
						screen_width / 2f
					);
					canvas.drawBitmap(hand_hour_bitmap, hand_matrix, mHandPaint);
					// Minute
					hand_matrix.reset();
					hand_matrix.postTranslate(
						screen_width / 2f - hand_minute_bitmap.getWidth() / 2,
						screen_width / 2f - hand_minute_bitmap.getHeight()
							+ hand_minute_bitmap.getWidth() / 2
					);
					// 6 degrees per minute, e.g. 40 minutes gives 240 degrees.
					hand_matrix.postRotate(
						6 * general_calendar.get(Calendar.MINUTE),
						screen_width / 2f,
						screen_width / 2f
					);
					canvas.drawBitmap(hand_minute_bitmap, hand_matrix, mHandPaint);
					break;
			}
		} else {
			// Рисуем сначала фон.
			canvas.drawBitmap(getBitmap(), new Matrix(), background_paint);
			// Часы.
			canvas.drawText(
				getFullTimeString(hash_map_prefs, setTimeVars()).substring(0, 1),
				screen_width / 2f - (screen_width * 0.0412f),
				time_offset_top,
				time_typeface_paint
			);
			// Interactive rows: hour digits at time_offset_top, minute digits time_text_size × 0.9
			// lower, seconds twice that, each digit offset from the centre on its own.
			canvas.drawText(
				getFullTimeString(hash_map_prefs, setTimeVars()).substring(1, 2),
				screen_width / 2f + (screen_width * 0.1087f),
				time_offset_top,
				time_typeface_paint
			);
			canvas.drawText(
				getFullTimeString(hash_map_prefs, setTimeVars()).substring(3, 4),
				screen_width / 2f - (screen_width * 0.085f),
				time_offset_top + (time_text_size * 0.9f),
				time_typeface_paint
			);
			canvas.drawText(
				getFullTimeString(hash_map_prefs, setTimeVars()).substring(4, 5),
				screen_width / 2f + (screen_width * 0.0634f),
				time_offset_top + (time_text_size * 0.9f),
				time_typeface_paint
			);
			// Third row: seconds at indexes 6 and 7, drawn with time_typeface_paint_2.
			canvas.drawText(
				getFullTimeString(hash_map_prefs, setTimeVars()).substring(6, 7),
				screen_width / 2f - (screen_width * 0.1303f),
				time_offset_top + ((time_text_size * 0.9f) * 2),
				time_typeface_paint_2
			);
			// The dot drawn next sits at 6 × second − 90 degrees, so 0 s is straight up; at 15 s
			// the angle is 0 and the dot is at centre x + seconds_pointer_distance, centre y.
			canvas.drawText(
				getFullTimeString(hash_map_prefs, setTimeVars()).substring(7, 8),
				screen_width / 2f + (screen_width * 0.0196f),
				time_offset_top + ((time_text_size * 0.9f) * 2),
				time_typeface_paint_2
			);
			// Секунды.
			canvas.drawCircle(
				(screen_width / 2f) + (float) Math.cos(
					Math.toRadians(6 * general_calendar.get(Calendar.SECOND) - 90)
				) * seconds_pointer_distance,
				(screen_width / 2f) + (float) Math.sin(
					Math.toRadians(6 * general_calendar.get(Calendar.SECOND) - 90)
				) * seconds_pointer_distance,
				seconds_pointer_radius,
				seconds_pointer_paint
			);
		}
		return canvas;
	}

	/**
	 * Reads general_calendar, so prepareWatchFace or onDraw must have set it first. Minute and
	 * second are padded to two digits, hour is not; time__postfix starts empty.
	 */
	private HashMap<String, String> setTimeVars () {
		int calendar__hour = general_calendar.get(Calendar.HOUR);
		int calendar__hour_24 = general_calendar.get(Calendar.HOUR_OF_DAY);
		int calendar__minute = general_calendar.get(Calendar.MINUTE);
		int calendar__second = general_calendar.get(Calendar.SECOND);
		HashMap<String, String> time__vars = new HashMap<>();
		// Calendar.HOUR is 0 at noon and midnight, shown as 12.
		if (calendar__hour == 0) { calendar__hour = 12; }
		time__vars.put("time__hour", String.valueOf(calendar__hour));
		time__vars.put("time__hour_24", String.valueOf(calendar__hour_24));
		time__vars.put("time__minute", formatTwoDigitNumber(calendar__minute));
		time__vars.put("time__second", formatTwoDigitNumber(calendar__second));
		time__vars.put("time__postfix", "");
		return time__vars;
	}

	/**
	 * Day arrays are indexed with Monday as 0, so they need seven entries starting on Monday;
	 * month arrays are indexed by Calendar.MONTH, January being 0, so they need twelve.
	 */
	private HashMap<String, String> setDateVars () {
		int calendar__day_of_the_week = general_calendar.get(Calendar.DAY_OF_WEEK);
		// Сдвигаем нумерацию, чтобы понедельник был нулевым днём, затем проверяем на минусовое значение,
		// а после справляем, чтобы воскресенье было седьмым днём и нумерация совпадала с массивом.
		int day_index = (calendar__day_of_the_week - 2 < 0 ? 6 : calendar__day_of_the_week - 2);
		int calendar__month = general_calendar.get(Calendar.MONTH);
		int calendar__day_of_month = general_calendar.get(Calendar.DAY_OF_MONTH);
		int calendar__year = general_calendar.get(Calendar.YEAR);
		HashMap<String, String> date__vars = new HashMap<>();
		// For Sunday (DAY_OF_WEEK 1) the index is 6, the last entry.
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
	 * With null vars a sample day 5 is used; any vars map replaces both forms, so one missing
	 * these keys yields null. Leading zeros stay unless day_of_the_month_without_leading_zeros is
	 * "true".
	 */
	public static String getDayOfMonthString (
		HashMap<String, ?> prefs,
		HashMap<String, String> vars
	) {
		String sn = "date_format";
		String date__result = "";
		String date__day_of_the_month_short = "5";
		String date__day_of_the_month_full = formatTwoDigitNumber(Integer.parseInt(date__day_of_the_month_short));
		// Вбиваем значения, переданные в функцию.
		if (vars != null) {
			date__day_of_the_month_short = vars.get("date__day_of_the_month_short");
			date__day_of_the_month_full = vars.get("date__day_of_the_month_full");
		}
		date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "day_of_the_month_without_leading_zeros")
			? date__day_of_the_month_full
			: date__day_of_the_month_short);
		return date__result;
	}

	/**
	 * Short name only when short_month_format is present and "true"; an absent key gives the full
	 * name, as does null vars with the samples.
	 */
	public static String getMonthString (
		HashMap<String, ?> prefs,
		HashMap<String, String> vars
	) {
		String sn = "date_format";
		String date__result = "";
		String date__month_full = "February";
		String date__month_short = "Feb";
		// Вбиваем значения, переданные в функцию.
		if (vars != null) {
			date__month_full = vars.get("date__month_full");
			date__month_short = vars.get("date__month_short");
		}
		if (WatchFaceService.prefsContainsKey(prefs, sn, "short_month_format")) {
			date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "short_month_format")
				? date__month_full
				: date__month_short);
		}
		else {
			date__result += date__month_full;
		}
		return date__result;
	}

	/**
	 * Short weekday only when short_day_of_the_week_format is present and "true"; otherwise the
	 * full name.
	 */
	public static String getDayOfWeekString (
		HashMap<String, ?> prefs,
		HashMap<String, String> vars
	) {
		String sn = "date_format";
		String date__result = "";
		String date__day_of_the_week_full = "Wednesday";
		String date__day_of_the_week_short = "Wed";
		// Вбиваем значения, переданные в функцию.
		if (vars != null) {
			date__day_of_the_week_full = vars.get("date__day_of_the_week_full");
			date__day_of_the_week_short = vars.get("date__day_of_the_week_short");
		}
		if (WatchFaceService.prefsContainsKey(prefs, sn, "short_day_of_the_week_format")) {
			date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "short_day_of_the_week_format")
				? date__day_of_the_week_full
				: date__day_of_the_week_short);
		}
		else {
			date__result += date__day_of_the_week_full;
		}
		return date__result;
	}

	/**
	 * Both flags are "true" whatever the settings say.
	 */
	private HashMap<String, String> setWidgetsVars () {
		boolean show_watch_battery = true;
		boolean show_phone_battery = true;
		HashMap<String, String> widgets__vars = new HashMap<>();
		widgets__vars.put("widgets__show_watch_battery", String.valueOf(show_watch_battery));
		widgets__vars.put("widgets__show_phone_battery", String.valueOf(show_phone_battery));
		return widgets__vars;
	}



	/**
	 * Defaults to true when widgets__show_phone_battery is absent; otherwise only "true" in any
	 * letter case keeps it on.
	 */
	public static boolean showPhoneBattery (
		HashMap<String, ?> prefs,
		HashMap<String, String> vars
	) {
		String sn = "widgets";
		boolean show_battery__result = true;
		if (WatchFaceService.prefsContainsKey(prefs, sn, "show_phone_battery")) {
			show_battery__result = WatchFaceService.prefsGetBoolean(prefs, sn, "show_phone_battery");
		}
		return show_battery__result;
	}

	/**
	 * Same rule as showPhoneBattery, for the widgets__show_watch_battery key.
	 */
	public static boolean showWatchBattery (
		HashMap<String, ?> prefs,
		HashMap<String, String> vars
	) {
		String sn = "widgets";
		boolean show_battery__result = true;
		if (WatchFaceService.prefsContainsKey(prefs, sn, "show_watch_battery")) {
			show_battery__result = WatchFaceService.prefsGetBoolean(prefs, sn, "show_watch_battery");
		}
		return show_battery__result;
	}

	/**
	 * Возвращает строку времени (часы и минуты) в выбранном формате.
	 * */
	public static String getTimeString (
		HashMap<String, ?> prefs,
		HashMap<String, String> vars
	) {
		String sn = "time_format";
		String time__hour = "7";
		String time__hour_24 = "19";
		String time__minute = "00";
		String time__postfix = "";
		// Any non-null vars replaces every default, so it must carry every time__ key; setTimeVars
		// provides them.
		if (vars != null) {
			time__hour = vars.get("time__hour");
			time__hour_24 = vars.get("time__hour_24");
			time__minute = vars.get("time__minute");
			time__postfix = vars.get("time__postfix");
		}
		// Решаем, какой часовой формат используем.
		if (WatchFaceService.prefsContainsKey(prefs, sn, "24_hour_format")) {
			// The hour format changes only when time_format__24_hour_format exists; without it the
			// 12-hour value from vars is kept.
			if (WatchFaceService.prefsGetBoolean(prefs, sn, "24_hour_format")) {
				time__hour = time__hour_24;
				time__postfix = "";
			}
			else {
				// AM for a 24-hour value of 0 to 11, PM for 12 and later.
				if (Integer.parseInt(time__hour_24) >= 0 && Integer.parseInt(time__hour_24) < 12) {
					time__postfix = "AM";
				}
				else {
					time__postfix = "PM";
				}
			}
		}
		// Форматируем значения в соответствии с переданными настройками.
		// Нулевые часы.
		if (WatchFaceService.prefsContainsKey(prefs, sn, "hour_without_leading_zeros")) {
			// Hour "7" becomes "07" unless hour_without_leading_zeros is "true", then stays "7";
			// an absent key pads too.
			time__hour = (
				!WatchFaceService.prefsGetBoolean(prefs, sn, "hour_without_leading_zeros")
					? formatTwoDigitNumber(Integer.parseInt(time__hour))
					: time__hour
			);
		}
		else {
			time__hour = formatTwoDigitNumber(Integer.parseInt(time__hour));
		}
		// At 19:05 with 24-hour format this gives "19:05"; in 12-hour form with default padding,
		// "07:05".
		return time__hour + ":" + time__minute;
	}

	/**
	 * Same hour selection as getTimeString, but seconds are appended and an unpadded hour is
	 * left-padded with a space, so for vars from setTimeVars the result is always eight
	 * characters; createWatchFace draws from those fixed indexes.
	 */
	public static String getFullTimeString (
			HashMap<String, ?> prefs,
			HashMap<String, String> vars
	) {
		String sn = "time_format";
		String time__hour = "7";
		String time__hour_24 = "19";
		String time__minute = "00";
		String time__second = "00";
		String time__postfix = "";
		if (vars != null) {
			time__hour = vars.get("time__hour");
			time__hour_24 = vars.get("time__hour_24");
			time__minute = vars.get("time__minute");
			time__second = vars.get("time__second");
			time__postfix = vars.get("time__postfix");
		}
		// Решаем, какой часовой формат используем.
		if (WatchFaceService.prefsContainsKey(prefs, sn, "24_hour_format")) {
			if (WatchFaceService.prefsGetBoolean(prefs, sn, "24_hour_format")) {
				time__hour = time__hour_24;
				time__postfix = "";
			}
			else {
				if (Integer.parseInt(time__hour_24) >= 0 && Integer.parseInt(time__hour_24) < 12) {
					time__postfix = "AM";
				}
				else {
					time__postfix = "PM";
				}
			}
		}
		// Форматируем значения в соответствии с переданными настройками.
		// Нулевые часы.
		if (WatchFaceService.prefsContainsKey(prefs, sn, "hour_without_leading_zeros")) {
			// Here hour "9" becomes " 9" instead of "09", keeping the minute and seconds at their
			// indexes.
			time__hour = (
				!WatchFaceService.prefsGetBoolean(prefs, sn, "hour_without_leading_zeros")
					? formatTwoDigitNumber(Integer.parseInt(time__hour))
					: String.format("%2s", time__hour)
			);
		}
		else {
			time__hour = formatTwoDigitNumber(Integer.parseInt(time__hour));
		}
		return time__hour + ":" + time__minute + ":" + time__second;
	}

	/**
	 * If day_of_the_week_instead_of_the_month is present, the line starts with either the weekday
	 * or the month alone; otherwise with an optional weekday and ", " before the month. Day of
	 * month and year follow when enabled, giving the form weekday, month day, year.
	 */
	public static String getDateString (
		HashMap<String, ?> prefs,
		HashMap<String, String> vars
	) {
		String sn = "date_format";
		String date__result = "";
		String date__day_of_the_week_full = "Wednesday";
		String date__day_of_the_week_short = "Wed";
		String date__month_full = "February";
		String date__month_short = "Feb";
		String date__day_of_the_month_short = "5";
		String date__day_of_the_month_full = formatTwoDigitNumber(Integer.parseInt(date__day_of_the_month_short));
		String date__year_full = "2016";
		// Вбиваем значения, переданные в функцию.
		if (vars != null) {
			date__day_of_the_week_full = vars.get("date__day_of_the_week_full");
			date__day_of_the_week_short = vars.get("date__day_of_the_week_short");
			date__month_full = vars.get("date__month_full");
			date__month_short = vars.get("date__month_short");
			date__day_of_the_month_short = vars.get("date__day_of_the_month_short");
			date__day_of_the_month_full = vars.get("date__day_of_the_month_full");
			date__year_full = vars.get("date__year_full");
		}
		// Формируем строку на основе переданных настроек и вариаций.
		if (WatchFaceService.prefsContainsKey(prefs, sn, "day_of_the_week_instead_of_the_month")) {
			if (WatchFaceService.prefsGetBoolean(prefs, sn, "day_of_the_week_instead_of_the_month")) {
				if (WatchFaceService.prefsContainsKey(prefs, sn, "short_day_of_the_week_format")) {
					date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "short_day_of_the_week_format")
						? date__day_of_the_week_full
						: date__day_of_the_week_short);
				}
				else {
					date__result += date__day_of_the_week_full;
				}
			}
			else {
				if (WatchFaceService.prefsContainsKey(prefs, sn, "short_month_format")) {
					date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "short_month_format")
						? date__month_full
						: date__month_short);
				}
				else {
					date__result += date__month_full;
				}
			}
		}
		else {
			// The weekday needs its key present and "true"; its short form reads
			// short_day_of_the_week_format directly, where a missing key counts as false and picks
			// the full name.
			if (WatchFaceService.prefsContainsKey(prefs, sn, "show_day_of_the_week")
				&& WatchFaceService.prefsGetBoolean(prefs, sn, "show_day_of_the_week")
			) {
				// Вставляем день недели в начале.
				date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "short_day_of_the_week_format")
					? date__day_of_the_week_full
					: date__day_of_the_week_short);
			}
			// Вставляем запятую и пробел (при необходмости).
			date__result += (date__result.equals("") ? "" : ", ");
			// Вставляем месяц (принудительно всегда вставляется).
			if (WatchFaceService.prefsContainsKey(prefs, sn, "short_month_format")) {
				date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "short_month_format")
					? date__month_full
					: date__month_short);
			}
			else {
				date__result += date__month_full;
			}
		}
		// Вставляем день месяца (при необходмости).
		if (WatchFaceService.prefsContainsKey(prefs, sn, "show_day_of_the_month")
			&& WatchFaceService.prefsGetBoolean(prefs, sn, "show_day_of_the_month")
		) {
			// A space separates the month or weekday from the day; with nothing before it, none is
			// added.
			date__result += (date__result.equals("") ? "" : " ");
			date__result += (!WatchFaceService.prefsGetBoolean(prefs, sn, "day_of_the_month_without_leading_zeros")
				? date__day_of_the_month_full
				: date__day_of_the_month_short);
		}
		// Вставляем год (при необходмости).
		if (WatchFaceService.prefsContainsKey(prefs, sn, "show_full_year")
			&& WatchFaceService.prefsGetBoolean(prefs, sn, "show_full_year")
		) {
			// Вставляем запятую и пробел (при необходмости).
			date__result += (date__result.equals("") ? "" : ", ");
			date__result += date__year_full;
		}
		return date__result;
	}



	/**
	 * Per-surface engine: owns the Data API client and the one-second timer, registers receivers
	 * while visible, and routes config changes into the shared settings before rebuilding state
	 * with prepareWatchFace.
	 */
	private class Engine
		extends CanvasWatchFaceService.Engine
		implements
			DataApi.DataListener,
			GoogleApiClient.ConnectionCallbacks,
			GoogleApiClient.OnConnectionFailedListener {
		// Google API клиент, без которого нельзя юзать все эти наши штучки с компаньоном и коммуникацией.
		GoogleApiClient mGoogleApiClient = new GoogleApiClient.Builder(WatchFaceService.this)
															  .addApi(Wearable.API)
															  .addConnectionCallbacks(this)
															  .addOnConnectionFailedListener(this)
															  .build();

		/**
		 * Redraws, then re-posts itself aligned to the next whole second: at a clock value ending
		 * in 345 ms the delay is 1000 − 345 = 655 ms. It stops re-posting once the face is hidden
		 * or ambient; updateTimer starts it again.
		 */
		public final Handler mUpdateTimeHandler = new Handler() {
			@Override
			public void handleMessage ( Message message) {
				switch (message.what) {
					case MSG_UPDATE_TIME:
						invalidate();
						if (shouldUpdateTimeHandlerBeRunning()) {
							long timeMs = System.currentTimeMillis();
							long delayMs = ACTIVE_INTERVAL_MS - (timeMs % ACTIVE_INTERVAL_MS);
							mUpdateTimeHandler.sendEmptyMessageDelayed(MSG_UPDATE_TIME, delayMs);
						}
						break;
				}
			}
		};

		/** Ресивер для смены часового пояса. */
		private final BroadcastReceiver receiver_timezone = new BroadcastReceiver() {
			// Moves the calendar to the new default zone and redraws; onDraw also builds a
			// calendar in the default zone each frame.
			@Override
			public void onReceive (Context context, Intent intent) {
				// Устанавливаем текущий часовой пояс календаря.
				general_calendar.setTimeZone(TimeZone.getDefault());
				invalidate();
			}
		};

		/** Ресивер для указания зарядки. */
		private BroadcastReceiver receiver_battery = new BroadcastReceiver() {
			@Override
			public void onReceive (Context context, Intent intent) {
				// ACTION_BATTERY_CHANGED is sticky, so this runs on registration with the current
				// level; 0 is stored if the extra is missing.
				battery_percentage = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			}
		};


		@Override
		public void onCreate ( SurfaceHolder holder) {
			super.onCreate(holder);
			// Resources, package name and assets must be set before prepareWatchFace, which looks
			// up drawables and fonts through them.
			res = getResources();
			pn = getPackageName();
			assets = WatchFaceService.this.getAssets();
			metrics = res.getDisplayMetrics();
			// Настройки пользователя.
			hash_map_prefs = WatchFaceUtil.CONFIG_VARS;
			// Ширина экрана.
			screen_width = metrics.widthPixels;
			// Получаем цвета.
			text_color = res.getColor(R.color.general_text_color);
			text_color_2 = res.getColor(R.color.secondary_text_color);
			text_color_3 = res.getColor(R.color.additional_text_color);
			background_color = res.getColor(R.color.general_background_color);
			// Кисть для заливки канвы.
			background_paint = new Paint();
			// The background paint must exist before any frame, since clearCanvas and every
			// background draw use it.
			background_paint.setColor(background_color);
			// Short peek cards, background shown briefly for interruptive cards, and the system
			// clock hidden since the face draws its own time. The ambient layout below is chosen
			// only when the device is ambient and ambient_mode__enable is "true".
			setWatchFaceStyle(new WatchFaceStyle.Builder(WatchFaceService.this)
													.setCardPeekMode(WatchFaceStyle.PEEK_MODE_SHORT)
													.setBackgroundVisibility(WatchFaceStyle.BACKGROUND_VISIBILITY_INTERRUPTIVE)
													.setShowSystemUiTime(false)
													.build());
			// Если аш-ка в ambient-режиме, то используем её.
			prepareWatchFace(
				isInAmbientMode() && isAmbientModeEnable()
			);
		}

		@Override
		public void onDestroy () {
			// Drops any pending tick so the handler does not invalidate a destroyed engine.
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
			super.onDestroy();
		}

		@Override
		public void onConnected ( Bundle connectionHint) { Wearable.DataApi.addListener(mGoogleApiClient, Engine.this); updateConfigDataItemAndUiOnStartup(); }

		@Override
		public void onConnectionSuspended ( int cause) {}

		@Override
		public void onConnectionFailed ( ConnectionResult result) {}

		@Override
		public void onDataChanged (DataEventBuffer dataEvents) {
			// Only TYPE_CHANGED events on WatchFaceUtil.PATH_WITH_FEATURE are applied; state is
			// then rebuilt once after the loop and redrawn, even when no event matched.
			for (DataEvent dataEvent : dataEvents) {
				if (dataEvent.getType() != DataEvent.TYPE_CHANGED) { continue; }
				DataItem dataItem = dataEvent.getDataItem();
				if (!dataItem.getUri().getPath().equals(WatchFaceUtil.PATH_WITH_FEATURE)) { continue; }
				DataMapItem dataMapItem = DataMapItem.fromDataItem(dataItem);
				DataMap config = dataMapItem.getDataMap();
				updateUiForConfigDataMap(config);
			}
			prepareWatchFace(
				isInAmbientMode() && isAmbientModeEnable()
			);
			invalidate();
		}

		@Override
		public void onVisibilityChanged ( boolean visible) {
			super.onVisibilityChanged(visible);
			// Receivers run only while visible, and the registered flags turn repeat calls into
			// no-ops. general_calendar exists already because onCreate ran prepareWatchFace.
			if (visible) {
				mGoogleApiClient.connect();
				registerReceiverTimezone();
				registerReceiverBattery();
				// Устанавливаем текущий часовой пояс календаря.
				general_calendar.setTimeZone(TimeZone.getDefault());
			} else {
				// Removing the listener needs a connected client, so it is done only then, before
				// disconnecting.
				if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
					Wearable.DataApi.removeListener(mGoogleApiClient, Engine.this);
					mGoogleApiClient.disconnect();
				}
				unregisterReceiverTimezone();
				unregisterReceiverBattery();
			}
			// Starts or stops the one-second tick to match the new visibility.
			updateTimer();
		}

		@Override
		public void onApplyWindowInsets ( WindowInsets insets) { super.onApplyWindowInsets(insets); }

		@Override
		public void onPropertiesChanged ( Bundle properties) { super.onPropertiesChanged(properties); }

		@Override
		public void onTimeTick () {
			super.onTimeTick();
			// Minute tick from the framework; keeps ambient frames current while the one-second
			// handler is stopped.
			invalidate();
		}

		@Override
		public void onAmbientModeChanged ( boolean in_ambient_mode) {
			// Layout state and tick loop both depend on the mode, so state is rebuilt before the
			// redraw and the timer restarted or stopped after it.
			super.onAmbientModeChanged(in_ambient_mode);
			// Подготавливаем аш-ку.
			prepareWatchFace(
				isInAmbientMode() && isAmbientModeEnable()
			);
			invalidate();
			updateTimer();
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// The surface width replaces the metrics width and the current background is rescaled
			// to it, e.g. 320 px wide at width 400 gives ratio 1.25. Sizes computed in
			// prepareWatchFace keep the old width until it runs again.
			screen_width = width;
			// Масштабинруем картинку фона до размеров экрана.
			float ratio = screen_width / background_bitmap.getWidth();
			background_bitmap = Bitmap.createScaledBitmap(
				background_bitmap,
				(int) (background_bitmap.getWidth() * ratio),
				(int) (background_bitmap.getHeight() * ratio),
				true
			);
		}
		@Override
		public void onDraw (Canvas canvas, Rect bounds) {
			// A fresh calendar per frame is the time every digit, dot and hand in createWatchFace
			// reads.
			now = System.currentTimeMillis();
			general_calendar = Calendar.getInstance();
			general_calendar.setTimeInMillis(now);
			Canvas result_canvas = createWatchFace(
				canvas,
				isInAmbientMode() && isAmbientModeEnable()
			);
			result_canvas.save();
			result_canvas.restore();
		}

		private boolean isAmbientModeEnable() {
			// True only when ambient_mode__enable is "true" in any letter case; a missing key
			// means the interactive layout is drawn in ambient too.
			return (WatchFaceService.prefsGetBoolean(getPrefs(), "ambient_mode", "enable"));
		}

		// Процедура для подключения к событию смены часового пояса.
		private void registerReceiverTimezone () {
			if (receiver_timezone_registered) { return; }
			receiver_timezone_registered = true;
			IntentFilter filter = new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED);
			WatchFaceService.this.registerReceiver(receiver_timezone, filter);
		}

		// Процедура для подключения к событию смены заряда батаери.
		private void registerReceiverBattery () {
			if (receiver_battery_registered) { return; }
			receiver_battery_registered = true;
			IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			WatchFaceService.this.registerReceiver(receiver_battery, filter);
		}

		// Процедура для отключения от события смены часового пояса.
		private void unregisterReceiverTimezone () {
			// Returns early when not registered, since unregisterReceiver would throw.
			if (!receiver_timezone_registered) { return; }
			receiver_timezone_registered = false;
			WatchFaceService.this.unregisterReceiver(receiver_timezone);
		}

		// Процедура для отключения от события смены заряда батаери.
		private void unregisterReceiverBattery () {
			if (!receiver_battery_registered) { return; }
			receiver_battery_registered = false;
			WatchFaceService.this.unregisterReceiver(receiver_battery);
		}

		private void updateTimer () {
			// Removing first keeps at most one pending tick; the immediate message draws now and
			// starts the aligned loop.
			mUpdateTimeHandler.removeMessages(MSG_UPDATE_TIME);
			if (shouldUpdateTimeHandlerBeRunning()) {
				mUpdateTimeHandler.sendEmptyMessage(MSG_UPDATE_TIME);
			}
		}

		private boolean shouldUpdateTimeHandlerBeRunning() {
			// Seconds are drawn only in the interactive layout, so the per-second tick runs only
			// when visible and not ambient.
			return isVisible() && !isInAmbientMode();
		}

		/**
		 * Fetches the current config {@link DataMap} from {@link DataApi}, sets corresponding local fields,
		 * and then updates the watch face.
		 */
		private void updateConfigDataItemAndUiOnStartup() {
			WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
				new WatchFaceUtil.FetchConfigDataMapCallback() {
					@Override
					public void onConfigDataMapFetched(DataMap startUpConfig) {
						// If the DataItem hasn't been created yet or some keys are missing,
						// use the default values.
						setDefaultValuesForMissingConfigKeys(startUpConfig);
						// Writes the completed map back so later reads from the data layer find
						// every key, then copies it into the settings map.
						WatchFaceUtil.putConfigDataItem(mGoogleApiClient, startUpConfig);
						updateUiForConfigDataMap(startUpConfig);
					}
				}
			);
		}

		/**
		 * Copies each string entry into the settings map and redraws if any was copied. It does
		 * not call prepareWatchFace, so settings that change layout take effect only when
		 * onDataChanged or a mode change rebuilds state.
		 */
		private void updateUiForConfigDataMap(final DataMap config) {
			boolean uiUpdated = false;
			for (String config_key : config.keySet()) {
				if (!config.containsKey(config_key)) { continue; }
				String config_value = config.getString(config_key);
				if (updateUiForKey(config_key, config_value)) {
					uiUpdated = true;
				}
			}
			if (uiUpdated) { invalidate(); }
		}

		/** Обновляет пользовательский интерфейс для записи (ключ, значение). True, если UI обновлен. */
		private boolean updateUiForKey(String config_key, String config_value) {
			boolean result = false;
			// Null values are skipped, leaving any earlier value for that key in place.
			if (config_value != null) {
				WatchFaceUtil.CONFIG_VARS.put(config_key, config_value);
				result = true;
			}
			return result;
		}

		/**
		 * For each section in settings_sections, reads the arrays prefs_names__ and
		 * prefs_defaults__ plus the section name, which must align by index. A key is filled only
		 * when absent, as section__name, so user values are kept: section time_format with name
		 * 24_hour_format fills time_format__24_hour_format. A section with no such array makes
		 * getIdentifier return 0 and getStringArray throw.
		 */
		private DataMap setDefaultValuesForMissingConfigKeys(DataMap config) {
			for (int i = 0; i < res.getStringArray(R.array.settings_sections).length; i++) {
				String sn = res.getStringArray(R.array.settings_sections)[i];
				String[] prefs_names = res.getStringArray(
					res.getIdentifier("prefs_names__" + sn, "array", pn)
				);
				res.getStringArray(
					res.getIdentifier("prefs_types__" + sn, "array", pn)
				);
				String[] prefs_defaults = res.getStringArray(
					res.getIdentifier("prefs_defaults__" + sn, "array", pn)
				);
				for (int j = 0; j < prefs_names.length; j++) {
					if (!config.containsKey(sn + "__" + prefs_names[j])) {
						config.putString(sn + "__" + prefs_names[j], prefs_defaults[j]);
					}
				}
			}
			return config;
		}
	}
}
