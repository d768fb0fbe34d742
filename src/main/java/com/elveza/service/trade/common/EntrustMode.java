/*
 * Each constant's text equals its own name, "B" or "S", and getText returns it.
 */
package com.elveza.service.trade.common;

/**
 * Entrust directions: buy and sell.
 */
public enum EntrustMode {
    B("B"),
    S("S");

    private final String text;

    EntrustMode(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
