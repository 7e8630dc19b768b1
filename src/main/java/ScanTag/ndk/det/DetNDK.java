/*
 * Bridges Java callers to a native library. Each public wrapper builds the external storage root
 * path, then passes its arguments to one of two native functions, chosen by whether isWide is
 * zero. Only isWide == 0 selects the non-wide routine; any other value goes to the Wide variant.
 * Every wrapper returns the native int result unchanged, so what that code means is set on the
 * native side. The static initializer loads the library on first use of the class, before any
 * native method can run.
 */
package ScanTag.ndk.det;

import android.os.Environment;

public class DetNDK {
    static {
        // Runs once, at class initialization; if the library cannot be found, System.loadLibrary
        // throws UnsatisfiedLinkError and the class fails to initialize.
        System.loadLibrary("RTADec"); //RTADec
    }

    public int joyNdkMat(Object ctx, byte[] IntBuff, int Width, int Height, int sx, int sy, int preWidth, int preHeight, int isWide, boolean isWarpchange) {
        int Ret = 0;
        // The native side takes the warp flag as an int, so true maps to 1 and false to 0.
        int isWarp = 0;

        if(isWarpchange == true) {
            isWarp = 1;
        } else {
            isWarp = 0;
        }

        // Rebuilt on every call, with a trailing slash added, so the native routine receives a
        // directory prefix such as the storage root followed by a slash.
        String mRootPath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/";


        // Zero picks mMatFunc, and any nonzero value such as 1 or -1 picks mMatWideFunc, with
        // identical arguments.
        if (isWide==0) {
            Ret = mMatFunc(ctx,IntBuff,Width,Height, sx, sy, preWidth, preHeight, mRootPath, isWarp);
        }
        else {
            Ret = mMatWideFunc(ctx,IntBuff,Width,Height, sx, sy, preWidth, preHeight, mRootPath, isWarp);
        }

        return Ret;
    }

    /**
     * Uses the same zero-or-not dispatch as joyNdkMat, without the warp flag; the name array is
     * passed to native code as is.
     */
    public int joyNdkDet(Object ctx, byte[] Watermark, int isWide, String[] name) {
        int Ret = 0;

        String mRootPath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/";

        if (isWide==0) {
            Ret = mjoyDetFunc(ctx,Watermark, mRootPath, name);
        }
        else {
            Ret = mjoyDetWideFunc(ctx,Watermark, mRootPath, name);
        }

        return Ret;
    }

    /**
     * Differs from joyNdkDet only in calling the native functions with the 2 suffix.
     */
    public int joyNdkDet2(Object ctx, byte[] Watermark, int isWide, String[] name) {
        int Ret = 0;

        String mRootPath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/";

        if (isWide==0) {
            Ret = mjoyDetFunc2(ctx,Watermark, mRootPath, name);
        }
        else {
            Ret = mjoyDetWideFunc2(ctx,Watermark, mRootPath, name);
        }

        return Ret;
    }


    /**
     * Uses the same dispatch and root path as joyNdkDet, but with the Micro native pair.
     */
    public int microNdkDet(Object ctx, byte[] Watermark, int isWide, String[] name) {
        int Ret = 0;

        String mRootPath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/";

        if (isWide==0) {
            Ret = mMicroDetFunc(ctx,Watermark, mRootPath, name);
        }
        else {
            Ret = mMicroDetWideFunc(ctx,Watermark, mRootPath, name);
        }

        return Ret;
    }

    /**
     * Differs from microNdkDet only in calling the native functions with the 2 suffix.
     */
    public int microNdkDet2(Object ctx, byte[] Watermark, int isWide, String[] name) {
        int Ret = 0;

        String mRootPath =  Environment.getExternalStorageDirectory().getAbsolutePath()+"/";

        if (isWide==0) {
            Ret = mMicroDetFunc2(ctx,Watermark, mRootPath, name);
        }
        else {
            Ret = mMicroDetWideFunc2(ctx,Watermark, mRootPath, name);
        }

        return Ret;
    }


    /**
     * Native methods bind to symbols in the loaded library when first called; if a symbol is
     * absent, the call throws UnsatisfiedLinkError.
     */
    public native int mMatFunc(Object ctx, byte[] IntBuff, int Width, int Height, int sx, int sy, int preWidth, int preHeight, String mRootPath, int warpchange); //영상 Mat 변환

    public native int mMatWideFunc(Object ctx, byte[] IntBuff, int Width, int Height, int sx, int sy, int preWidth, int preHeight, String mRootPath, int warpchange); //영상 Mat 변환 Wide

    public native int mjoyDetFunc(Object ctx, byte[] Abuff, String mRootPath, String[] name);
    public native int mjoyDetFunc2(Object ctx, byte[] Abuff, String mRootPath, String[] name);

    public native int mjoyDetWideFunc(Object ctx,byte[] Abuff,String mRootPath, String[] name);
    public native int mjoyDetWideFunc2(Object ctx,byte[] Abuff,String mRootPath, String[] name);



    public native int mMicroDetFunc(Object ctx,byte[] Abuff, String mRootPath, String[] name);
    public native int mMicroDetFunc2(Object ctx,byte[] Abuff, String mRootPath, String[] name);

    public native int mMicroDetWideFunc(Object ctx,byte[] Abuff,String mRootPath, String[] name);
    public native int mMicroDetWideFunc2(Object ctx,byte[] Abuff,String mRootPath, String[] name);


}
