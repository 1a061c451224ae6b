/*
 * Orders raw Map.Entry objects by the natural ordering of their values, so a list of entries can
 * be sorted by value instead of by key.
 */
package it.zalbelia.matchapp;

import java.util.Comparator;
import java.util.Map;

class EntryValueComparator implements Comparator {
    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override public int compare(Object entry1, Object entry2) {
        return compareByValue((Map.Entry)entry1, (Map.Entry)entry2);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public int compareByValue(Map.Entry entry1, Map.Entry entry2) {
        // Both values must be Comparable with each other, or the cast or compareTo throws; a null
        // first value throws NullPointerException.
        return ((Comparable)entry1.getValue()).compareTo(entry2.getValue());
    }
}
