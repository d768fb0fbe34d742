// Stand-in for the SenseTime card recognition SDK (a camera recognition engine that can't be had here): a recognized card.
package com.sensetime.card;

import java.io.Serializable;

public abstract class Card implements Serializable {
}
