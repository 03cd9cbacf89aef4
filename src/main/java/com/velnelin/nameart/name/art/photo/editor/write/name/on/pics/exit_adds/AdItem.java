/*
 * Holds one promoted app's display name, icon URL, store link, version number and optional local
 * icon path, with plain getters and setters. The class is Serializable, and copy makes a duplicate
 * of an item.
 */
package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import java.io.Serializable;

public class AdItem implements Serializable
{
    String name;
    String iconUrl;
    String playStoreLink;
    int versionNumber;
    String localPath;

    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setIconUrl(String iconUrl)
    {
        this.iconUrl = iconUrl;
    }

    public void setPlayStoreLink(String playStoreLink)
    {
        this.playStoreLink = playStoreLink;
    }

    public void setVersionNumber(int versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    public String getName()
    {
        return name;
    }

    public String getIconUrl()
    {
        return iconUrl;
    }

    public String getPlayStoreLink()
    {
        return playStoreLink;
    }

    /**
     * The same store page as a web link, opened when no store app takes the market: link.
     */
    public String getWebStoreLink()
    {
        return playStoreLink.replace("market://", "https://play.google.com/store/apps/");
    }

    public int getVersionNumber()
    {
        return versionNumber;
    }

    /**
     * Builds the new item from the argument's fields, not from this one. The strings are shared,
     * not duplicated.
     */
    public AdItem copy(AdItem adItem)
    {

        AdItem copyAdItem = new AdItem();
        copyAdItem.setName(adItem.name);
        copyAdItem.setIconUrl(adItem.iconUrl);
        copyAdItem.setPlayStoreLink(adItem.playStoreLink);
        copyAdItem.setLocalPath(adItem.localPath);
        copyAdItem.setVersionNumber(adItem.versionNumber);
        return copyAdItem;
    }
}
