package com.melnovio.fast.clean.db.ad;

import android.content.Context;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.ScanTarget;
import com.melnovio.fast.clean.util.ScanRuleReader;

import java.util.ArrayList;

/**
 * The folders that ad SDKs write to (res/raw/ad_rules). A rule line holds the folder, the English
 * and the Chinese name.
 */
public final class AdRuleStore {

	/**
	 * Every ad rule, named in the given language. The list is empty when there are none.
	 */
	public static ArrayList load(Context context, String language) {
		ArrayList rules = ScanRuleReader.getRules(context, R.raw.ad_rules);
		ArrayList targets = new ArrayList();
		for (int i = 0; i < rules.size(); i++) {
			String[] rule = (String[]) rules.get(i);
			ScanTarget target = new ScanTarget();
			target.setPath(rule[0]);
			target.setName(ScanRuleReader.getName(rule, language));
			targets.add(target);
		}
		return targets;
	}
}
