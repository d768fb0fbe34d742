package com.elveza.live.ui.async;

/**
 * Handles of asynchronous work that its owner can cancel.
 */
public final class Disposables {

  private Disposables() {
  }

  /** A piece of asynchronous work; dispose stops it and drops its result. */
  public interface Disposable {
    void dispose();
  }
}
