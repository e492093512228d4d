package com.melnovio.fast.clean.model;

/**
 * One running app process: label, icon, package, pid and memory.
 */
public final class ProcessInfo extends AppInfo {
}
