/*
 * Activates the YandexMetrica analytics library at application start, with logging enabled and the
 * identifier read from a string resource.
 */
package bb.fwf.monochrono;

import android.app.Application;

import com.yandex.metrica.YandexMetrica;
import com.yandex.metrica.YandexMetricaConfig;

public class Application__General extends Application {
        @Override
        public void onCreate() {
                super.onCreate();

                YandexMetricaConfig config = YandexMetricaConfig.newConfigBuilder(getResources().getString(R.string.yandex_metrika)).setLogEnabled().build();

                YandexMetrica.activate(this, config);
        }
}
