/*
 * Carries one ad entry as five plain fields (name, icon server link, local icon path, store link
 * and version number), each with a getter and setter; clone builds a fresh instance from another
 * entry's values.
 */
package bramevia.smart_flashlight_onclap.data;

/**
 * One of the maker's apps as the ad lists hold it.
 */
public class AdsData {

    private String appName;
    private String appIconServerLink;
    private String phonePathForAppIcon;
    private String appPlayStoreLink;
    /**
     * Stays 0 until set, as any int field does.
     */
    private int versionNumber;

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppIconServerLink() {
        return appIconServerLink;
    }

    public void setAppIconServerLink(String appIconServerLink) {
        this.appIconServerLink = appIconServerLink;
    }

    public String getPhonePathForAppIcon() {
        return phonePathForAppIcon;
    }

    public void setPhonePathForAppIcon(String phonePathForAppIcon) {
        this.phonePathForAppIcon = phonePathForAppIcon;
    }

    public String getAppPlayStoreLink() {
        return appPlayStoreLink;
    }

    public void setAppPlayStoreLink(String appPlayStoreLink) {
        this.appPlayStoreLink = appPlayStoreLink;
    }

    public int getVersionNumber() {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber) {
        this.versionNumber = versionNumber;
    }

    /**
     * Returns a copy of the given entry.
     */
    public AdsData clone(AdsData adsData) {
        // clone takes its source as an argument and reads nothing from this instance, so it
        // overloads rather than overrides Object.clone; the copy shares the same String objects,
        // which cannot change.
        AdsData copy = new AdsData();
        copy.setAppName(adsData.getAppName());
        copy.setAppIconServerLink(adsData.getAppIconServerLink());
        copy.setPhonePathForAppIcon(adsData.getPhonePathForAppIcon());
        copy.setAppPlayStoreLink(adsData.getAppPlayStoreLink());
        copy.setVersionNumber(adsData.getVersionNumber());
        return copy;
    }
}
