// Stand-in for the CV engine's frame: pixel bytes with their layout.
package com.momocv;

public class MMFrame {
    public int format, width, height, step, dataLen;
    public byte[] data;
}
