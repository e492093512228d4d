package com.melnovio.fast.clean.util;

import android.text.TextUtils;

import com.melnovio.fast.clean.model.AdGroup;
import com.melnovio.fast.clean.model.AdItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the ad list that AdPageActivity downloads and caches under "result_ad_json":
 * {"show":bool,"items":[[item, ...], ...]}, one AdGroup per inner array.
 */
public final class AdJsonParser {

	/**
	 * Returns the groups when "show" is true. A cached response with "show" false or no items
	 * gives an empty list, so the page shows nothing without downloading again. Returns null only
	 * for text that is not JSON.
	 */
	public static ArrayList<AdGroup> parseAdGroups(String json) {
		JSONObject object;
		try {
			object = new JSONObject(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		ArrayList<AdGroup> adGroups = new ArrayList<>();
		if (object.optBoolean("show")) {
			JSONArray jsonArray = object.optJSONArray("items");
			if (null != jsonArray) {
				// As in the download: an empty group reuses the previous group's list.
				ArrayList adItems = null;
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONArray innerJsonArray = jsonArray.optJSONArray(i);
					AdGroup adGroup = new AdGroup();
					if (null != innerJsonArray && innerJsonArray.length() > 0) {
						adItems = new ArrayList<>();
						for (int j = 0; j < innerJsonArray.length(); j++) {
							JSONObject innerObj = innerJsonArray.optJSONObject(j);
							if (null != innerObj) {
								adItems.add(parseAdItem(innerObj));
							}
						}
					}
					adGroup.setItems(adItems);
					adGroups.add(adGroup);
				}
			}
		}
		return adGroups;
	}

	private static AdItem parseAdItem(JSONObject innerObj) {
		AdItem adItem = new AdItem();
		adItem.setUrl(innerObj.optString("url"));
		adItem.setAppName(innerObj.optString("appname"));
		adItem.setIconUrl(innerObj.optString("iconurl"));
		adItem.setPackageName(innerObj.optString("packagename"));
		adItem.setContent(innerObj.optString("content"));
		adItem.setTitle(innerObj.optString("title"));
		adItem.setDetailUrl(innerObj.optString("detail_url"));
		adItem.setWeightLeft(innerObj.optInt("weight_l"));
		adItem.setWeightRight(innerObj.optInt("weight_r"));
		adItem.setSize(innerObj.optString("size"));
		String gameUrl = innerObj.optString("game_url");
		if (!TextUtils.isEmpty(gameUrl)) {
			adItem.setGameUrl(gameUrl);
			adItem.markAsGame();
		}
		return adItem;
	}

}
