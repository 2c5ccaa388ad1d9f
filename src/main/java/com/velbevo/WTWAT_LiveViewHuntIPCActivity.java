package com.velbevo;

/**
 * Live view of a hunting camera; it works as the camera live view.
 */
public class WTWAT_LiveViewHuntIPCActivity extends WTWAT_LiveViewYLianIPCActivity {
}
