package com.vk.sdk.api;

import java.util.HashMap;

/**
 * Stand-in for the VKontakte SDK 1.x: the parameters of an API method.
 */
public class VKParameters extends HashMap<String, Object> {
}
