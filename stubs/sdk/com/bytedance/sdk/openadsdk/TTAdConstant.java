/*
 * Constants for ad interaction types, image modes and scenes.
 */
package com.bytedance.sdk.openadsdk;

/** Stand-in for Pangle (穿山甲) SDK: TTAdConstant, the interaction types, image modes and scenes. */
public interface TTAdConstant {
    int INTERACTION_TYPE_BROWSER = 2;
    int INTERACTION_TYPE_LANDING_PAGE = 3;
    int INTERACTION_TYPE_DOWNLOAD = 4;
    int INTERACTION_TYPE_DIAL = 5;

    int IMAGE_MODE_LARGE_IMG = 3;
    int IMAGE_MODE_VIDEO = 5;

    enum RitScenes {
        CUSTOMIZE_SCENES
    }
}
