/*
 * Keeps process-wide state for picking local images: the checked files, a camera output path, a
 * result flag and a size count. All of it is reached through one lazily created instance, so
 * screens that use it share the same values.
 */
package com.shop.preferential.imgitem.multiselectalbum;

import com.shop.preferential.bases.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LocalImageHelper {
    private static LocalImageHelper instance;
    /**
     * getCheckedItems returns this field itself, so callers edit the shared list in place.
     */
    private final List<LocalFile> checkedItems = new ArrayList<LocalFile>();
    private String cameraImgPath;
    private boolean resultOk;
    private int currentSize;

    public static synchronized LocalImageHelper getInstance() {
        if (instance == null) {
            instance = new LocalImageHelper();
        }
        return instance;
    }

    public String getCameraImgPath() {
        return cameraImgPath;
    }

    public String setCameraImgPath() {
        File dir = BaseApplication.getContext().getExternalCacheDir();
        // Falls back to the internal cache directory when external storage is unavailable; the
        // millisecond timestamp gives each call its own name, such as camera_1000.jpg.
        cameraImgPath = new File(dir != null ? dir : BaseApplication.getContext().getCacheDir(),
                "camera_" + System.currentTimeMillis() + ".jpg").getPath();
        return cameraImgPath;
    }

    public List<LocalFile> getCheckedItems() {
        return checkedItems;
    }

    public boolean isResultOk() {
        return resultOk;
    }

    public void setResultOk(boolean resultOk) {
        this.resultOk = resultOk;
    }

    public int getCurrentSize() {
        return currentSize;
    }

    public void setCurrentSize(int currentSize) {
        this.currentSize = currentSize;
    }

    /**
     * Pairs a thumbnail URI with the original image URI for one picked image.
     */
    public static class LocalFile {
        private String thumbnailUri;
        private String originalUri;

        public String getThumbnailUri() {
            return thumbnailUri;
        }

        public void setThumbnailUri(String thumbnailUri) {
            this.thumbnailUri = thumbnailUri;
        }

        public String getOriginalUri() {
            return originalUri;
        }

        public void setOriginalUri(String originalUri) {
            this.originalUri = originalUri;
        }
    }
}
