package com.vk.sdk.api.model;

/**
 * Stand-in for the VKontakte SDK 1.x: the photos of an upload answer.
 */
public class VKPhotoArray extends VKList<VKApiPhoto> {
}
