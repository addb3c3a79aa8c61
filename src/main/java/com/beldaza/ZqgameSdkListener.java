package com.beldaza;

/**
 * Callbacks of the platform SDK, implemented by the game activity. Results are JSON strings.
 */
public interface ZqgameSdkListener {

    void onResult(String result);

    void onChangeAccountResult(String result);

    void onLogoutResult(String userId);

    void onExitAppResult();

    void onInitComplete(String result);

    void onLoginResult(String result);

    void onPayResult(String result);
}
