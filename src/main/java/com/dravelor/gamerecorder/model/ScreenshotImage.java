/*
 * Pairs a screenshot file with a mutable selection flag used by the select mode of the screenshot
 * list. Equality and hash cover both the file and the flag, so the same file selected and
 * unselected gives two unequal values.
 */
package com.dravelor.gamerecorder.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class ScreenshotImage {
    private final File file;
    private boolean selected;

    public ScreenshotImage(File file, boolean selected) {
        // The file is required, so a null argument fails here.
        Intrinsics.checkParameterIsNotNull(file, "file");
        this.file = file;
        this.selected = selected;
    }

    // Default-argument constructor: bit 2 of mask selects the default for selected
    public ScreenshotImage(File file, boolean selected, int mask, DefaultConstructorMarker marker) {
        // A mask with the value-2 bit set forces selected to false; without that bit the passed
        // value is kept.
        this(file, (mask & 2) != 0 ? false : selected);
    }

    public final File getFile() {
        return this.file;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof ScreenshotImage) && Intrinsics.areEqual(this.file, ((ScreenshotImage) obj).file)) {
            return this.selected == ((ScreenshotImage) obj).selected;
        }
        return false;
    }

    @Override
    public int hashCode() {
        File file2 = this.file;
        // The hash is the file's hash times 31, plus 1 when selected; for example, a file hash of
        // 10 gives 310 or 311.
        return ((file2 != null ? file2.hashCode() : 0) * 31) + (this.selected ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ScreenshotImage(file=" + this.file + ", isSelect=" + this.selected + ")";
    }
}
