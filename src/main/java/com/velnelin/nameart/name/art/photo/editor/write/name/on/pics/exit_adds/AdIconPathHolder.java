package com.velnelin.nameart.name.art.photo.editor.write.name.on.pics.exit_adds;

import java.io.Serializable;

/**
 * Serializable wrapper around one slot's comma-separated list of app numbers.
 */
public class AdIconPathHolder implements Serializable
{
    String appNumbers;

    public String getAppNumbers()
    {
        return appNumbers;
    }

    public void setAppNumbers(String appNumbers)
    {
        this.appNumbers = appNumbers;
    }
}
