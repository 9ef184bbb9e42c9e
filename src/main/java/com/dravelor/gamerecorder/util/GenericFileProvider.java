/*
 * Subclasses the support library FileProvider without adding any behaviour of its own.
 */
package com.dravelor.gamerecorder.util;

public final class GenericFileProvider extends android.support.v4.content.FileProvider {
}
