package com.melnovio.fast.clean.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.util.Locale;
import java.util.regex.Pattern;

public final class CpuUtils {

	private static final String CPU_DIR = "/sys/devices/system/cpu/";

	/**
	 * Counts the cpuN folders of the kernel's cpu directory; 1 when it cannot be read.
	 */
	public static int getCoreCount() {
		try {
			File[] cores = new File(CPU_DIR).listFiles(new FileFilter() {
				@Override
				public boolean accept(File file) {
					return Pattern.matches("cpu[0-9]+", file.getName());
				}
			});
			return cores.length;
		} catch (Exception e) {
			return 1;
		}
	}

	/**
	 * Current frequency of one core ("cpu0", "cpu1", ...) in kHz, or "sleep" when the core is
	 * offline or its frequency cannot be read.
	 */
	public static String getCoreFrequency(String core) {
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(CPU_DIR + core + "/cpufreq/scaling_cur_freq"));
			String frequency = reader.readLine().trim();
			if (frequency.length() < 3) {
				return "sleep";
			}
			return frequency;
		} catch (Exception e) {
			return "sleep";
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (Exception e) {
				}
			}
		}
	}

	public static String getLanguage() {
		return Locale.getDefault().getLanguage();
	}
}
