/*
 * Builds the directory path for saved files under CommonUtil's root path, choosing its form by
 * whether an SD card is present.
 */
package com.dorraro.Logic;

public class FileManager {
    
    /**
     * 获取储存文件的目录
     * 
     */
    public static String getSaveFilePath() {
        if (CommonUtil.hasSDCard()) {
            return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files/";
        } else {
            return CommonUtil.getRootFilePath() + "com.geniuseoe2012/files";
        }
    }
}
