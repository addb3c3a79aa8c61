package com.beldaza;

/**
 * Base class of the game's Application; all the platform work is in MainApplication.
 */
public class SdkMainApplication extends MainApplication {
}
