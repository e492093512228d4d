package com.melnovio.fast.clean.model;

/**
 * Group header of the junk scan lists (system cache, one app, installed or not installed apks).
 */
public final class ItemGroup extends AppGroup {
}
