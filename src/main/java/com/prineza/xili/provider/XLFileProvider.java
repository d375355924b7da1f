/*
 * Empty FileProvider subclass; MainActivity gets installer content URIs for downloaded APKs
 * through it.
 */
package com.prineza.xili.provider;

import android.support.v4.content.FileProvider;

public class XLFileProvider extends FileProvider {
}
