package com.vk.sdk.api.photo;

/**
 * Stand-in for the VKontakte SDK 1.x: how an uploaded image is encoded (the stand-in keeps the
 * bitmap as is).
 */
public class VKImageParameters {
}
