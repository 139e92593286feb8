/*
 * Subclasses the support library FileProvider and adds no behaviour of its own.
 */
package com.zenlalio.account.provider;

import android.support.v4.content.FileProvider;

public class GameServiceFileProvider extends FileProvider {
}
