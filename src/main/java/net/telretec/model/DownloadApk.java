package net.telretec.model;

import com.i.api.model.AppDetailInfo;

import java.io.Serializable;

/**
 * One download: the app it is for, where it comes from and how far it has got.
 * fileType 1 is a data archive, anything else an apk.
 */
public class DownloadApk implements Serializable {
    private static final long serialVersionUID = 1L;

    public AppDetailInfo appInfo;
    public String link;
    public int fileType;
    public String packageId;
    public int status;
    public int downloadId;
    public String downloadPerSize;
    public int totalByte;
    public int progress;
    public String dataFilePath;
}
