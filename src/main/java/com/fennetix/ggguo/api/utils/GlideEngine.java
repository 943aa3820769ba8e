/*
 * Gives EasyPhotos one shared ImageEngine, created on the first getInstance call and reused after
 * that; the private constructor prevents any other instance.
 */
package com.fennetix.ggguo.api.utils;

import com.huantansheng.easyphotos.engine.ImageEngine;

/**
 * EasyPhotos的图片加载引擎
 */
public class GlideEngine implements ImageEngine {
    private static GlideEngine instance;

    private GlideEngine() {
    }

    public static GlideEngine getInstance() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }
}
