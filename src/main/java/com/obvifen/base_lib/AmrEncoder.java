/*
 * Loads the native amr-codec library when the class is first initialized and hands file-to-file
 * encoding to its native routine, returning that routine's int result.
 */
package com.obvifen.base_lib;

public class AmrEncoder {

    static {
        // If the library cannot be loaded, class initialization fails and every call into this
        // class throws.
        System.loadLibrary("amr-codec");
    }

    public static int Pcm2Amr(String pcmFilePathWithExt, String amrFilePathWithExt) {
        return EncodeWAVEFileToAMRFile(pcmFilePathWithExt, amrFilePathWithExt);
    }

    public native static int EncodeWAVEFileToAMRFile(String pcmFilePathWithExt, String amrFilePathWithExt);
}
