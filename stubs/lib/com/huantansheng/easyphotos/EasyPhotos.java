// Stand-in for EasyPhotos (not served by any registry): start(requestCode) only starts the system camera or gallery intent for result; the picked files come back to the caller as an ArrayList<Photo> under the extra "keyOfEasyPhotosResult", as the picker would deliver them (a test delivers that result).
package com.huantansheng.easyphotos;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import com.huantansheng.easyphotos.engine.ImageEngine;

import java.io.File;

public class EasyPhotos {

    public static AlbumBuilder createCamera(Activity activity) {
        return new AlbumBuilder(activity, true);
    }

    /**
     * isShowCamera and imageEngine serve the picker's own album screen, which the system gallery
     * replaces here.
     */
    public static AlbumBuilder createAlbum(Activity activity, boolean isShowCamera, ImageEngine imageEngine) {
        return new AlbumBuilder(activity, false);
    }

    public static class AlbumBuilder {
        private final Activity activity;
        private final boolean camera;
        private String fileProviderAuthority;

        AlbumBuilder(Activity activity, boolean camera) {
            this.activity = activity;
            this.camera = camera;
        }

        public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
            this.fileProviderAuthority = fileProviderAuthority;
            return this;
        }

        public void start(int requestCode) {
            Intent intent;
            if (camera) {
                // The photo is written to a new file in the app's pictures dir, shared through the
                // given FileProvider authority.
                intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES),
                        "IMG_" + System.currentTimeMillis() + ".jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT,
                        FileProvider.getUriForFile(activity, fileProviderAuthority, file));
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            } else {
                intent = new Intent(Intent.ACTION_PICK);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            }
            // The library opens its own album or camera screen, which asks for the needed
            // permissions itself; this stub starts the system intent directly and requests no
            // permission.
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
