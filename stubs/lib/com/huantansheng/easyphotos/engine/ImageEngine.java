// Stand-in for EasyPhotos' com.huantansheng.easyphotos.engine.ImageEngine (not served by any registry): the image-loading interface the app's GlideEngine implements.
package com.huantansheng.easyphotos.engine;

/**
 * Empty here, while the library's interface declares the image-loading methods an engine must
 * implement.
 */
public interface ImageEngine {
}
