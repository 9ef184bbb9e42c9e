/*
 * Wraps a non-null list of LocalVideo records as one value. Equality and hash are taken from the
 * list, so two wrappers are equal when their lists hold equal videos in the same order. Changing a
 * video's selection flag changes the wrapper's hash. toString embeds the list's own output.
 */
package com.dravelor.gamerecorder.model;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LocalVideoData {
    private List<LocalVideo> localVideoList;

    public LocalVideoData(List<LocalVideo> list) {
        Intrinsics.checkParameterIsNotNull(list, "localVideoList");
        // Stored as given, so later changes to the caller's list show through this wrapper.
        this.localVideoList = list;
    }

    public final List<LocalVideo> getLocalVideoList() {
        return this.localVideoList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof LocalVideoData) && Intrinsics.areEqual(this.localVideoList, ((LocalVideoData) obj).localVideoList)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        List<LocalVideo> list = this.localVideoList;
        if (list != null) {
            return list.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LocalVideoData(");
        sb.append("localVideoList=");
        sb.append(this.localVideoList);
        sb.append(")");
        return sb.toString();
    }
}
