package com.elveza.emlive;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

/**
 * The manifest's application: Tinker's loader application, which loads {@link ZhiboApplicationLike}.
 */
public class ZhiboApplication extends TinkerApplication {

    public ZhiboApplication() {
        super(ShareConstants.TINKER_ENABLE_ALL, "com.elveza.emlive.ZhiboApplicationLike",
                "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
