/*
 * Constant relative paths and names for files the SDK keeps under the Android/data tree.
 */
package com.cyvalio.sdk.core.config;

public class FilePaths {
    /**
     * 文件路径相关常量
     */
    public static final String WSA_DATA_PATH = "/Android/data/code/WSA1.DAT";
    public static final String MQW_DIR_PATH = "/Android/data/code/mqw/";
    public static final String CAS_FILE_NAME = "CAS.DAT";
    public static final String NDQ_TAG = "ndq";
}
