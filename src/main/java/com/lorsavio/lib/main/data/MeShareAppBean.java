/*
 * Serializable pair of URLs, an install guide and a QR code image, with plain accessors. Neither
 * value is validated or defaulted, so an unset value reads as null.
 */
package com.lorsavio.lib.main.data;

import java.io.Serializable;

public class MeShareAppBean implements Serializable
{
    /**
     * "installGuideUrl": "string",
     * "qrCodeImgUrl": "string"
     */
    private String installGuideUrl;
    private String qrCodeImgUrl;

    public String getInstallGuideUrl()
    {
        return installGuideUrl;
    }

    public String getQrCodeImgUrl()
    {
        return qrCodeImgUrl;
    }

    public void setInstallGuideUrl(String installGuideUrl)
    {
        this.installGuideUrl = installGuideUrl;
    }

    public void setQrCodeImgUrl(String qrCodeImgUrl)
    {
        this.qrCodeImgUrl = qrCodeImgUrl;
    }
}
