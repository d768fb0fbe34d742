/*
 * Unchecked exception with no message or cause, so code can throw it without declaring a throws
 * clause.
 */
package com.elveza.emlive.exception;

import cn.jiajixin.nuwa.Hack;

/**
 * Description : 礼物加载OOM异常
 */
public class GiftOOMException extends RuntimeException {
    public GiftOOMException() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
