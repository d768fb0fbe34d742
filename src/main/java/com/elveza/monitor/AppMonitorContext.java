package com.elveza.monitor;

import com.github.moduth.blockcanary.BlockCanaryContext;

/**
 * The app's settings for the main-thread block monitor (BlockCanary), which the application
 * installs and starts at launch; it keeps BlockCanary's defaults.
 */
public class AppMonitorContext extends BlockCanaryContext {
}
