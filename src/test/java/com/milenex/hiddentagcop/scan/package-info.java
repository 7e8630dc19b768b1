/**
 * The scan screens' tests share one Robolectric configuration (this package's GraphicsMode and
 * robolectric.properties): the native decoder stand-in (libRTADec) can be loaded by one sandbox
 * only, and the camera frames need real pixels (NATIVE graphics plus EventScanYuvShadow).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.milenex.hiddentagcop.scan;

import org.robolectric.annotation.GraphicsMode;
