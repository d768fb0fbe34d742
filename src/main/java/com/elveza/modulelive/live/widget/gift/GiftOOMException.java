package com.elveza.modulelive.live.widget.gift;

/**
 * description：内存溢出异常
 */

public class GiftOOMException extends RuntimeException {
}
