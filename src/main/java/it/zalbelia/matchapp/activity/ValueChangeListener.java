/*
 * Callback that receives a single boolean whenever a watched value changes.
 */
package it.zalbelia.matchapp.activity;

public interface ValueChangeListener {
    void onValueChanged(boolean value);
}
