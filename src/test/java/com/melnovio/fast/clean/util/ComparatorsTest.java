/*
 * Checks the ordering rules of the size, memory, cache, time and name comparators by sorting small
 * AppInfo lists and comparing the resulting name strings.
 */
package com.melnovio.fast.clean.util;

import static org.junit.Assert.assertEquals;

import com.melnovio.fast.clean.model.AppInfo;
import com.melnovio.fast.clean.model.JunkItem;
import com.melnovio.fast.clean.util.sort.AppNameComparator;
import com.melnovio.fast.clean.util.sort.TimeComparator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComparatorsTest {

    /** Only the field named by kind is set, so a comparator reading another field sees ties. */
    private static AppInfo app(String name, long value, char kind) {
        // JunkItem serves as the concrete AppInfo to carry the fields.
        AppInfo info = new JunkItem();
        info.setName(name);
        if (kind == 's') {
            info.setSize(value);
        } else if (kind == 'c') {
            info.setCacheSize(value);
        } else if (kind == 'm') {
            info.setMemorySize(value);
        } else {
            info.setLastModified(value);
        }
        return info;
    }

    /** Sorts small, mid, big, mid2 (values past 2^31, so an int cast of a difference misorders them). */
    private static String order(Comparator comparator, char kind) {
        // The values are 5, 2147483648, 12884901888 and 2147483648. For big minus small,
        // 12884901883 keeps only its low 32 bits under an int cast, which gives -5, so the sign
        // would flip.
        return order(comparator, app("small", 5L, kind), app("mid", 1L << 31, kind),
                app("big", 3L << 32, kind), app("mid2", 1L << 31, kind));
    }

    private static String order(Comparator comparator, AppInfo... infos) {
        List list = new ArrayList(Arrays.asList(infos));
        Collections.sort(list, comparator);
        StringBuilder names = new StringBuilder();
        for (Object info : list) {
            names.append(((AppInfo) info).getName()).append(' ');
        }
        // This drops the trailing space left after the last name.
        return names.toString().trim();
    }

    @Test
    public void sizeMemoryCacheAndTimeSortBiggestOrNewestFirst() {
        // mid and mid2 tie, and Collections.sort is stable, so they keep their input order in
        // every expected string.
        assertEquals("big mid mid2 small", order(new SizeComparator(), 's'));
        assertEquals("big mid mid2 small", order(new MemoryComparator(), 'm'));
        assertEquals("big mid mid2 small", order(new CacheComparator(), 'c'));
        assertEquals("big mid mid2 small", order(new TimeComparator(), 't'));
    }

    @Test
    public void namesGoByLetterThenNameWithHashLast() {
        AppInfo zed = app("Zed", 0, 's');
        zed.setSortLetter("Z");
        AppInfo apple = app("apple", 0, 's');
        apple.setSortLetter("A");
        AppInfo axe = app("Axe", 0, 's');
        axe.setSortLetter("A");
        AppInfo digit = app("3D", 0, 's');
        digit.setSortLetter("3");
        AppInfo hash = app("!app", 0, 's');
        hash.setSortLetter("#");
        AppInfo hash2 = app("@app", 0, 's');
        hash2.setSortLetter("#");
        // The sort letter decides first, with "3" before "A" before "Z" and "#" last. Inside "A",
        // apple precedes Axe, so names compare without case; 'A' (65) before 'a' (97) would
        // reverse them. Inside "#", !app precedes @app although hash2 was passed first, so the tie
        // is broken by name, not by input order.
        assertEquals("3D apple Axe Zed !app @app",
                order(new AppNameComparator(), hash2, zed, hash, axe, digit, apple));
    }
}
