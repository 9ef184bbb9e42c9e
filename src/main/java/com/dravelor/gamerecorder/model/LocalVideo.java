/*
 * Holds the metadata of one recorded video: creation time, duration, icon URL, id, name, file
 * path, size and a selection flag. It behaves as a value type. equals and hashCode cover all eight
 * fields, including the selection flag, so toggling selection changes both. An instance kept in a
 * hash-based set or map can no longer be found after its selection is toggled. toString lists
 * every field by name.
 */
package com.dravelor.gamerecorder.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LocalVideo {
    private long video_create_time;
    private long video_duration;
    private String video_icon_url;
    private String video_id;
    private String video_name;
    private String video_path;
    private long video_size;
    private boolean isSelect;

    public LocalVideo() {
        // Mask 255 sets all eight low bits, so every parameter takes its default: zeros, nulls and
        // false.
        this(0, 0, null, null, null, null, 0, false, 255, null);
    }

    public LocalVideo(long createTime, long duration, String iconUrl, String id, String name, String path, long size, boolean select) {
        this.video_create_time = createTime;
        this.video_duration = duration;
        this.video_icon_url = iconUrl;
        this.video_id = id;
        this.video_name = name;
        this.video_path = path;
        this.video_size = size;
        this.isSelect = select;
    }

    // Default-argument constructor: each bit in mask selects the default for one parameter
    public LocalVideo(long createTime, long duration, String iconUrl, String id, String name, String path, long size, boolean select, int mask, DefaultConstructorMarker marker) {
        // Bit values run from 1 for createTime up to 128 for select. For example, mask 5 (1 + 4)
        // sets createTime to 0 and iconUrl to null and keeps the other six arguments.
        this((mask & 1) != 0 ? 0 : createTime, (mask & 2) != 0 ? 0 : duration, (mask & 4) != 0 ? null : iconUrl, (mask & 8) != 0 ? null : id, (mask & 16) != 0 ? null : name, (mask & 32) != 0 ? null : path, (mask & 64) != 0 ? 0 : size, (mask & 128) != 0 ? false : select);
    }

    public final long getVideo_create_time() {
        return this.video_create_time;
    }

    public final void setVideo_create_time(long createTime) {
        this.video_create_time = createTime;
    }

    public final long getVideo_duration() {
        return this.video_duration;
    }

    public final void setVideo_duration(long duration) {
        this.video_duration = duration;
    }

    public final String getVideo_icon_url() {
        return this.video_icon_url;
    }

    public final void setVideo_icon_url(String str) {
        this.video_icon_url = str;
    }

    /**
     * video_id has no setter, so it keeps the value it had after construction.
     */
    public final String getVideo_id() {
        return this.video_id;
    }

    public final String getVideo_name() {
        return this.video_name;
    }

    public final void setVideo_name(String str) {
        this.video_name = str;
    }

    public final String getVideo_path() {
        return this.video_path;
    }

    public final void setVideo_path(String str) {
        this.video_path = str;
    }

    public final long getVideo_size() {
        return this.video_size;
    }

    public final boolean isSelect() {
        return this.isSelect;
    }

    public final void setSelect(boolean select) {
        this.isSelect = select;
    }

    /**
     * Returns the same field as getVideo_icon_url.
     */
    public final String getIconUrl() {
        return this.video_icon_url;
    }

    /**
     * Returns the same field as getVideo_path.
     */
    public final String getPath() {
        return this.video_path;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof LocalVideo) {
            LocalVideo other = (LocalVideo) obj;
            // The strings are compared with null-safe equality, so two null paths count as equal.
            if (this.video_create_time == other.video_create_time
                    && this.video_duration == other.video_duration
                    && Intrinsics.areEqual((Object) this.video_icon_url, (Object) other.video_icon_url)
                    && Intrinsics.areEqual((Object) this.video_id, (Object) other.video_id)
                    && Intrinsics.areEqual((Object) this.video_name, (Object) other.video_name)
                    && Intrinsics.areEqual((Object) this.video_path, (Object) other.video_path)
                    && this.video_size == other.video_size
                    && this.isSelect == other.isSelect) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit value into 32 bits by XORing its halves; 0x100000002 gives 1 XOR 2 = 3.
        int result = (int) (this.video_create_time ^ (this.video_create_time >>> 32));
        result = result * 31 + (int) (this.video_duration ^ (this.video_duration >>> 32));
        // A null string contributes 0, which matches the null-safe comparison in equals.
        result = result * 31 + (this.video_icon_url != null ? this.video_icon_url.hashCode() : 0);
        result = result * 31 + (this.video_id != null ? this.video_id.hashCode() : 0);
        result = result * 31 + (this.video_name != null ? this.video_name.hashCode() : 0);
        result = result * 31 + (this.video_path != null ? this.video_path.hashCode() : 0);
        result = result * 31 + (int) (this.video_size ^ (this.video_size >>> 32));
        // The running result is multiplied by 31 before each field is added, so field order
        // affects the result.
        return result * 31 + (this.isSelect ? 1 : 0);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LocalVideo(");
        sb.append("video_create_time=");
        sb.append(this.video_create_time);
        sb.append(", ");
        sb.append("video_duration=");
        sb.append(this.video_duration);
        sb.append(", ");
        sb.append("video_icon_url=");
        sb.append(this.video_icon_url);
        sb.append(", ");
        sb.append("video_id=");
        sb.append(this.video_id);
        sb.append(", ");
        sb.append("video_name=");
        sb.append(this.video_name);
        sb.append(", ");
        sb.append("video_path=");
        sb.append(this.video_path);
        sb.append(", ");
        sb.append("video_size=");
        sb.append(this.video_size);
        sb.append(", ");
        sb.append("isSelect=");
        sb.append(this.isSelect);
        sb.append(")");
        return sb.toString();
    }
}
