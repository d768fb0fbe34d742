// Stand-in for the SenseTime card recognition SDK (a camera recognition engine that can't be had here): the sides it scans.
package com.sensetime.idcard;

public class IDCardRecognizer {

    public enum Mode {
        FRONT, BACK, SMART
    }
}
