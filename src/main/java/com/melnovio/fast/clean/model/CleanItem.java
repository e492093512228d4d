package com.melnovio.fast.clean.model;

/**
 * Item picked on the home screen; only held as a field type.
 */
public final class CleanItem {
}
