package com.sylato;

/**
 * Helper slot of the camera settings screen; the screen keeps a field of this type and calls
 * nothing on it.
 */
class IpcSettingHelper {
}
