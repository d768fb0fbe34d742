// Stand-in for the Weibo sign-in and share SDK (an outside service that can't be had here): receives share answers.
// No Weibo app answers here, so nothing calls it but a test.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {

    interface Response {
        void onResponse(BaseResponse response);
    }
}
