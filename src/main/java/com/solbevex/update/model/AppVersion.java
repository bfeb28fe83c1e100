/*
 * Plain data holder for app upgrade information, where AppVersion wraps a Verdata, which wraps an
 * Update holding version, size, download, version-range, ignore and changelog fields; beyond
 * toString output, no logic runs here.
 */
package com.solbevex.update.model;

import java.util.List;

/**
 * app 升级的实体类
 */
public class AppVersion {
    /**
     * Public and mutable like every field here, so callers reach upgrade details as data.update
     * and must expect null until it is assigned.
     */
    public Verdata data;

    public static class Verdata {
        public Update update;

        @Override
        public String toString() {
            return "data{" +
                    "update=" + update +
                    '}';
        }
    }


    public static class Update {

        //最新的发表版本号
        public String version;
        //版本发表时间
        public String updateDate;
        //完整安装包大小
        public long fullSize;
        //差异包大小
        public long faseSize;
        //完整包
        public String fullInstall;
        //差异包下载地址
        public String fastInstall;
        //差异包最小版本
        public List<String> fastMinVersion;
        //最大版本
        public String mustMaxVersion;

        /**
         * Stored exactly as given; this class never computes or compares it.
         */
        public String fileMD5;
        //跳过的版本
        public List<String> ignoreVersions;

        /**
         * Lists print through List.toString, e.g. [a, b], and a null list prints as null.
         */
        public List<String> changelog;

        @Override
        public String toString() {
            // fastMinVersion is quoted although it is a List, e.g. fastMinVersion='[1.0, 1.1]'.
            return "Update{" +
                    "version='" + version + '\'' +
                    ", updateDate='" + updateDate + '\'' +
                    ", fullSize=" + fullSize +
                    ", faseSize=" + faseSize +
                    ", fullInstall='" + fullInstall + '\'' +
                    ", fastInstall='" + fastInstall + '\'' +
                    ", fastMinVersion='" + fastMinVersion + '\'' +
                    ", mustMaxVersion='" + mustMaxVersion + '\'' +
                    ", fileMD5='" + fileMD5 + '\'' +
                    ", ignoreVersions=" + ignoreVersions +
                    ", changelog=" + changelog +
                    '}';
        }
    }


}
