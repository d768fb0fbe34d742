// Stand-in for the China Telecom one-key sign-in SDK (a sign-in service that can't be had here): the answer to a token request.
package cn.a.a.a.a.b;

public interface TelecomAuthCallback {
    void onSuccess(int status, String result, String resultST, String accessToken);

    void onFailure(int status, String message);
}
