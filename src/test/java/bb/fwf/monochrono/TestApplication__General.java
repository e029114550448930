package bb.fwf.monochrono;

import static org.robolectric.Shadows.shadowOf;

/**
 * Robolectric takes this in place of Application__General. As on a device without Google Play
 * services, the metrics SDK's advertising-id service can't be bound.
 */
public class TestApplication__General extends Application__General {
    @Override
    public void onCreate() {
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        super.onCreate();
    }
}
