package com.elveza.modulelive.live.contract;

import com.elveza.modulebase.base.presenter.StatefulPresenter;

public interface ScreenView extends StatefulPresenter {
    void setFullscreen(boolean fullscreen);

    void setLayout(int layout);

    void setOrientation(int orientation);

    @Override
    void toggleFullScreen();
}
