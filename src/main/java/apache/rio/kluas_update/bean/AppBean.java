/*
 * Holds the latest version data from the update check. versionCode is an int, but isUpdate and
 * isOut arrive as strings, so any check on them must be a string comparison.
 */
package apache.rio.kluas_update.bean;

/**
 * 最新版本信息。isUpdate：0 可选更新，1 强制更新，2 应用市场更新；isOut 为 1 时不提示
 */
public class AppBean {

    public int versionCode;
    public String version;
    public String description;
    public String appUrl;
    public String versionTime;
    public String isUpdate;
    public String isOut;
    /**
     * Comma-separated package names, the format that MarketHelper.openMarket splits.
     */
    public String marketPackages;
    /**
     * Hex digest that DownloadActivity compares with the downloaded file.
     */
    public String md5;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersion() {
        return version;
    }

    public String getDescription() {
        return description;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public String getVersionTime() {
        return versionTime;
    }

    public String getIsUpdate() {
        return isUpdate;
    }

    public String getIsOut() {
        return isOut;
    }

    public String getMarketPackages() {
        return marketPackages;
    }

    public String getMd5() {
        return md5;
    }
}
