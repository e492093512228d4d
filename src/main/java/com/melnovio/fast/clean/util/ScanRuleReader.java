package com.melnovio.fast.clean.util;

import android.content.Context;

import com.ads.acb.vcb.pro.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reads the scan rules shipped in res/raw: the cache folders of installed apps (cache_rules),
 * the folders left behind by uninstalled apps (residual_rules) and the folders of ad SDKs
 * (ad_rules). Every rule names a folder relative to the storage root. Each file is read once per
 * process and then kept. The junk scans call readAll() before they look for folders, from several
 * threads at once.
 */
public final class ScanRuleReader {
	private static final HashMap RULES = new HashMap();
	private final Context context;

	public ScanRuleReader(Context context) {
		this.context = context;
	}

	public final void readAll() {
		getRules(context, R.raw.cache_rules);
		getRules(context, R.raw.residual_rules);
		getRules(context, R.raw.ad_rules);
	}

	/**
	 * The rules of one file, each the tab-separated fields of one line. Empty lines and lines
	 * starting with "#" are skipped. A file that cannot be read gives no rules.
	 */
	public static ArrayList getRules(Context context, int resId) {
		synchronized (RULES) {
			ArrayList rules = (ArrayList) RULES.get(Integer.valueOf(resId));
			if (rules == null) {
				rules = new ArrayList();
				BufferedReader reader = null;
				try {
					reader = new BufferedReader(new InputStreamReader(context.getResources()
							.openRawResource(resId), "UTF-8"));
					String line;
					while ((line = reader.readLine()) != null) {
						if (line.length() > 0 && !line.startsWith("#")) {
							rules.add(line.split("\t"));
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
				RULES.put(Integer.valueOf(resId), rules);
			}
			return rules;
		}
	}

	/**
	 * A rule's shown name. The last two fields of every rule are its English and its Chinese name;
	 * the Chinese one is taken for the language "zh", the English one for any other.
	 */
	public static String getName(String[] rule, String language) {
		if ("zh".equals(language)) {
			return rule[rule.length - 1];
		}
		return rule[rule.length - 2];
	}
}
