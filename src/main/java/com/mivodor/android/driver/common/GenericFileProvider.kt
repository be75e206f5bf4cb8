/*
 * Subclasses FileProvider unchanged, giving the manifest its own provider class.
 */
package com.mivodor.android.driver.common

import android.support.v4.content.FileProvider

class GenericFileProvider : FileProvider()
