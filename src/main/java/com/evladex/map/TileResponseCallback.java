package com.evladex.map;

import android.os.Bundle;

import java.util.HashMap;

/**
 * Handles the Bundles that MapDataDownloader produces. A missing body is ignored, and a body
 * shorter than 3 bytes is reported through Wrap.onNoTileData. Data marked "alreadySaved" is
 * decoded directly. Any other data is split into per-key tiles, and each tile is saved and then
 * decoded. Load errors are ignored.
 */
final class TileResponseCallback implements LoadCallback {

	private LoadRequestController loader;

	TileResponseCallback(LoadRequestController loaderWrapper) {
		loader = loaderWrapper;
	}

	@Override
	public final void onLoadError(final LoadRequest request, final Throwable e) {
	}

	@Override
	public final void onLoadResponse(final LoadRequest request, final Bundle bundle) {
		loader.logger.debug("LoadRequestController",
				"onLoadResponse call back");

		if (null != bundle) {
			byte[] dataArray = bundle.getByteArray("dat");
			if (null != dataArray) {
				// A body of 0 to 2 bytes counts as no data for the key.
				if (dataArray.length < 3) {
					Wrap.onNoTileData(bundle.getString("key"));
					loader.logger
							.debug("LoadRequestController",
									"onLoadResponse call back onNoTileData");
				} else {
					loader.logger
							.debug("LoadRequestController",
									"onLoadResponse call back hasTileData");
					// Data flagged "alreadySaved" is decoded without being written to the tile
					// store again.
					if (bundle.getBoolean("alreadySaved")) {
						long t1 = System.currentTimeMillis();
						MapEngine
								.decodeTileData(bundle.getString("key"), bundle
										.getByteArray("dat"));
						loader.logger
								.debug("LoadRequestController",
										"only decodeTileData: %dms",
										System.currentTimeMillis() - t1);
					} else {
						final HashMap<String, byte[]> result = new HashMap<String, byte[]>();
						// The engine fills result with one buffer per tile key; a return value of
						// 0 means nothing is written or decoded.
						if (0 != MapEngine.passNetBufferToTiles(dataArray,
								result)) {
							long t1 = 0;
							for (final String key : result.keySet()) {
								t1 = System.currentTimeMillis();
								final byte[] tile = result.get(key);
								// Each tile is written to the engine store before it is decoded.
								MapEngine.writeTileBuffer(key, tile);
								loader.logger.debug("LoadRequestController",
										"saveTitleBuffer took: %dms",
										System.currentTimeMillis() - t1);

								MapEngine.decodeTileData(key, tile);
								loader.logger.debug("LoadRequestController",
										"after decodeTileData: %dms",
										System.currentTimeMillis() - t1);
							}
						}
					}
				}
			}
		}
	}
}
