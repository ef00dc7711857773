package com.vk.sdk.api.model;

import java.util.ArrayList;

/**
 * Stand-in for the VKontakte SDK 1.x: a list of parsed API models.
 */
public class VKList<T> extends ArrayList<T> {
}
