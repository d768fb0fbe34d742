package com.elveza.modulebase.im.service;

import com.elveza.modulebase.router.ServiceLocator;

/**
 * Has the home module sign the user in to IM, so messages can be sent and received.
 */
public class ImServiceStarter {

    public static void start() {
        ServiceLocator.getInstance().getHomeService().loginIm();
    }
}
