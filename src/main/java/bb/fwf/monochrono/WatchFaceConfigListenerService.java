package bb.fwf.monochrono;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.android.gms.wearable.WearableListenerService;

/**
 * On the watch: takes each settings change that Activity__SettingsSection sends and merges its keys
 * into the stored config, whose change WatchFaceService's engine then applies.
 */
public class WatchFaceConfigListenerService extends WearableListenerService {
	private GoogleApiClient mGoogleApiClient;

	@Override
	public void onMessageReceived(MessageEvent messageEvent) {
		if (!messageEvent.getPath().equals(WatchFaceUtil.PATH_WITH_FEATURE)) { return; }
		final DataMap changes = DataMap.fromByteArray(messageEvent.getData());
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(Wearable.API).build();
		}
		if (!mGoogleApiClient.isConnected()) { mGoogleApiClient.blockingConnect(); }
		WatchFaceUtil.fetchConfigDataMap(mGoogleApiClient,
			new WatchFaceUtil.FetchConfigDataMapCallback() {
				@Override
				public void onConfigDataMapFetched(DataMap config) {
					// The sent keys overwrite the stored ones; the others stay.
					config.putAll(changes);
					WatchFaceUtil.putConfigDataItem(mGoogleApiClient, config);
				}
			}
		);
	}
}
