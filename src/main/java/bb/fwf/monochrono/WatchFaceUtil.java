package bb.fwf.monochrono;

import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.util.HashMap;

/**
 * The watch's settings: the config data item at PATH_WITH_FEATURE of the watch's own node, and
 * CONFIG_VARS, the live copy that WatchFaceService draws with.
 */
public final class WatchFaceUtil {
	public static final String PATH_WITH_FEATURE = "/watch_face_config/Digital";

	/** Keys are "<section>__<pref>", values the strings sent by the phone. */
	public static final HashMap<String, String> CONFIG_VARS = new HashMap<>();

	public interface FetchConfigDataMapCallback {
		void onConfigDataMapFetched(DataMap config);
	}

	/** Hands the stored config to the callback, or an empty map while none is stored. */
	public static void fetchConfigDataMap(final GoogleApiClient client, final FetchConfigDataMapCallback callback) {
		Wearable.NodeApi.getLocalNode(client).setResultCallback(
			new ResultCallback<NodeApi.GetLocalNodeResult>() {
				@Override
				public void onResult(NodeApi.GetLocalNodeResult result) {
					Uri uri = new Uri.Builder().scheme("wear").path(PATH_WITH_FEATURE).authority(result.getNode().getId()).build();
					Wearable.DataApi.getDataItem(client, uri).setResultCallback(
						new ResultCallback<DataApi.DataItemResult>() {
							@Override
							public void onResult(DataApi.DataItemResult dataItemResult) {
								DataItem item = dataItemResult.getDataItem();
								callback.onConfigDataMapFetched(item == null ? new DataMap() : DataMapItem.fromDataItem(item).getDataMap());
							}
						}
					);
				}
			}
		);
	}

	/** Stores the map as the config data item, which tells every DataApi listener. */
	public static void putConfigDataItem(GoogleApiClient client, DataMap config) {
		PutDataMapRequest request = PutDataMapRequest.create(PATH_WITH_FEATURE);
		request.getDataMap().putAll(config);
		Wearable.DataApi.putDataItem(client, request.asPutDataRequest());
	}
}
