package com.melnovio.fast.clean.db;

import android.content.Context;

import com.ads.acb.vcb.pro.R;
import com.melnovio.fast.clean.model.ScanTarget;
import com.melnovio.fast.clean.util.ScanRuleReader;

import java.util.ArrayList;

/**
 * The folders that apps leave behind when they are uninstalled (res/raw/residual_rules). A rule
 * line holds the owning package(s), comma-separated, the folder, the English and the Chinese name.
 */
public final class ResidualRuleStore {

	/**
	 * Every residual rule, named in the given language. The list is empty when there are none.
	 */
	public static ArrayList load(Context context, String language) {
		ArrayList rules = ScanRuleReader.getRules(context, R.raw.residual_rules);
		ArrayList targets = new ArrayList();
		for (int i = 0; i < rules.size(); i++) {
			String[] rule = (String[]) rules.get(i);
			ScanTarget target = new ScanTarget();
			target.setPackageName(rule[0]);
			target.setPath(rule[1]);
			target.setName(ScanRuleReader.getName(rule, language));
			targets.add(target);
		}
		return targets;
	}
}
