/*
 * Hands each edit of the search box unchanged to UploadActivity.filterLineBreaks; as InputFilter
 * defines, its result replaces the inserted range, or null keeps it.
 */
package com.vallenix.cloudphone;

import android.text.InputFilter;
import android.text.Spanned;

/** The app search box's filter: see UploadActivity.filterLineBreaks. */
public final class UploadInputFilter implements InputFilter {
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        return UploadActivity.filterLineBreaks(source, start, end, dest, dstart, dend);
    }
}
