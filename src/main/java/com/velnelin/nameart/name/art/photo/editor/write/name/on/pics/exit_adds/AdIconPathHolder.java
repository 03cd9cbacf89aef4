package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import java.io.Serializable;

/**
 * Serializable wrapper around a single local icon path.
 */
public class AdIconPathHolder implements Serializable
{
    String localPath;

    public String getLocalPath()
    {
        return localPath;
    }

    public void setLocalPath(String localPath)
    {
        this.localPath = localPath;
    }
}
