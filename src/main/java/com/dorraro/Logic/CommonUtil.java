/*
 * Chooses a base directory for app files: the external storage root plus a trailing slash when
 * that storage is mounted, otherwise a fixed internal data path.
 */
package com.dorraro.Logic;

import android.os.Environment;

public class CommonUtil {

    /**
     * 是否有SD卡（外部存储已挂载）
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取根目录：有SD卡时为SD卡目录 + "/"，否则为 "/data/data/"
     */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return "/data/data/";
        }
    }
}
