package com.melnovio.fast.clean.db;

import android.content.Context;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.ScanTarget;
import com.melnovio.fast.clean.util.ScanRuleReader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cache folders of installed apps (res/raw/cache_rules), looked up by package. A rule line
 * holds the package, the folder, 1 or 0 for checked by default, the English and the Chinese name.
 * init builds the lookup table when it is not there yet, so it may be called again and again;
 * flush drops it once the scan is done.
 */
public final class ScanTargetStore {
	private static HashMap rulesByPackage;

	public static void init(Context context) {
		if (rulesByPackage == null) {
			rulesByPackage = new HashMap();
			ArrayList rules = ScanRuleReader.getRules(context, R.raw.cache_rules);
			for (int i = 0; i < rules.size(); i++) {
				String[] rule = (String[]) rules.get(i);
				ArrayList packageRules = (ArrayList) rulesByPackage.get(rule[0]);
				if (packageRules == null) {
					packageRules = new ArrayList();
					rulesByPackage.put(rule[0], packageRules);
				}
				packageRules.add(rule);
			}
		}
	}

	/**
	 * The cache folders of one package, named in the given language, or null when there are none.
	 */
	public static ArrayList load(String packageName, String language) {
		ArrayList packageRules = (ArrayList) rulesByPackage.get(packageName);
		if (packageRules == null) {
			return null;
		}
		ArrayList targets = new ArrayList();
		for (int i = 0; i < packageRules.size(); i++) {
			String[] rule = (String[]) packageRules.get(i);
			ScanTarget target = new ScanTarget();
			target.setPackageName(rule[0]);
			target.setPath(rule[1]);
			target.setDefaultChecked("1".equals(rule[2]));
			target.setName(ScanRuleReader.getName(rule, language));
			targets.add(target);
		}
		return targets;
	}

	public static void flush() {
		rulesByPackage = null;
	}
}
