/*
 * Adds a size suffix to http image URLs on the image host, so the image service returns either a
 * centered square crop or an image bounded on both sides by the same value. Null becomes "". URLs
 * that already contain "w_1e_", are not http, or point elsewhere come back unchanged. URLs on the
 * original-storage host are switched to the image host first.
 */
package com.i.api.utils;

/**
 * 获取全比例与裁剪的路径
 */
public class ImagePathUtil {

    private static final String SQUARE_CENTER_FORMAT = "@%dh_%dw_1e_1c_1l_100Q";
    private static final String MAX_SIZE_FORMAT = "@%dh_%dw_1e_1l_100Q";
    private static final String IMAGE_DOMAIN = "images.example";
    private static final String ORIGINAL_DOMAIN = "public-bucket.storage.example";


    /**
     * 获取以宽度为基础的裁剪路径
     */
    public static String getSquarePath(String path,int width) {
        if (path == null) {
            path = "";
        }else if(path.startsWith("http")&&!path.contains("w_1e_")){
            if(path.contains(IMAGE_DOMAIN)){
                path+=String.format(SQUARE_CENTER_FORMAT,width,width);
            }else if(path.contains(ORIGINAL_DOMAIN)){
                // The host is swapped before the suffix is added, because only the image host is
                // given a suffix.
                path=path.replace(ORIGINAL_DOMAIN,IMAGE_DOMAIN);
                path+=String.format(SQUARE_CENTER_FORMAT,width,width);
            }
        }
        return path;
    }

    /**
     * 获取以宽度为基础缩放路径
     */
    public static String getMaxSizePath(String path,int value) {
        if (path == null) {
            path = "";
        }else if(path.startsWith("http")&&!path.contains("w_1e_")){
            if(path.contains(IMAGE_DOMAIN)){
                path+=String.format(MAX_SIZE_FORMAT,value,value);
            }else if(path.contains(ORIGINAL_DOMAIN)){
                path=path.replace(ORIGINAL_DOMAIN,IMAGE_DOMAIN);
                path+=String.format(MAX_SIZE_FORMAT,value,value);
            }
        }
        return path;
    }

}
