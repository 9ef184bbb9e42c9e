package com.dravelor.gamerecorder.util;

/**
 * Empty subclass so the manifest can name a provider class of this app's own package.
 */
public final class GenericFileProvider extends a.b.f.a.b_2 {
}
