/*
 * Plain data holder for one app version record, with getters and setters only. When it is built
 * through Utils.fromJson, Gson fills the fields by their exact names and parses both Date fields
 * with the "yyyy-MM-dd HH:mm:ss" pattern.
 */
package tv.galnotec.movie.net;

import java.util.Date;

/************
 * 类版本模型表
 */
public class Version {

    /**
     * id
     */
    private int VersionID;
    /**
     * 版本名称
     */
    private String VersionName;
    /**
     * 版本描述详情
     */
    private String VersionDetail;
    /**
     * 版本推出时间
     */
    private Date VersionTime;
    /**
     * 版本推出顺序
     */
    private Date VersionOrder;
    /**
     * 新版本升级包
     */
    private String ApkUrl;
    /**
     * 当前版本状态，是否推出
     */
    private String status;
    /**
     * Like the other fields, these match JSON keys case-sensitively, so a key "AppID" fills this
     * field while "appId" leaves it at 0.
     */
    private int AppID;
    private String AppName;
    private String AppPackage;

    public void setVersionID(int VersionID) {
        this.VersionID = VersionID;
    }

    public int getVersionID() {
        return VersionID;
    }

    public void setVersionName(String VersionName) {
        this.VersionName = VersionName;
    }

    public String getVersionName() {
        return VersionName;
    }

    public void setVersionDetail(String VersionDetail) {
        this.VersionDetail = VersionDetail;
    }

    public String getVersionDetail() {
        return VersionDetail;
    }

    public void setVersionTime(Date VersionTime) {
        this.VersionTime = VersionTime;
    }

    public Date getVersionTime() {
        return VersionTime;
    }

    /**
     * VersionOrder is typed as a Date, so any JSON value for it must follow the same date pattern
     * as VersionTime, or Gson rejects the whole record.
     */
    public void setVersionOrder(Date VersionOrder) {
        this.VersionOrder = VersionOrder;
    }

    public Date getVersionOrder() {
        return VersionOrder;
    }

    public void setApkUrl(String ApkUrl) {
        this.ApkUrl = ApkUrl;
    }

    public String getApkUrl() {
        return ApkUrl;
    }

    /**
     * status is kept as free text, and nothing in this class limits it to particular values.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setAppID(int AppID) {
        this.AppID = AppID;
    }

    public int getAppID() {
        return AppID;
    }

    public void setAppName(String AppName) {
        this.AppName = AppName;
    }

    public String getAppName() {
        return AppName;
    }

    public void setAppPackage(String AppPackage) {
        this.AppPackage = AppPackage;
    }

    public String getAppPackage() {
        return AppPackage;
    }
}
