/*
 * Copies every ScanConfig setting into a serializable snapshot, so edits made to the ScanConfig
 * afterwards do not reach it. Apart from the mask alpha, its fields are final and are fixed at
 * construction.
 */
package config;

import java.io.Serializable;

public final class FrozenScanConfig implements Serializable {
    public final boolean beep;
    public final String cancelText;
    public final int enterAnimRes;
    public final int exitAnimRes;
    public final int frameColor;
    public final int lineColor;
    public final LineStyle lineStyle;
    public final String maskColor;
    public float maskAlphaX255;
    public final boolean multiResult;
    public final boolean showTitleBar;
    public final String titleText;
    public final String tipText;
    public final boolean vibrate;
    public final boolean flashEnabled;
    public final boolean allowPickFromGallery;
    public final boolean fullscreen;
    public final int titleResId;
    public final String titleString;
    public final String backgroundColor;

    /**
     * Reads each field of the given ScanConfig, so the argument must be non-null and fully set up
     * before this call.
     */
    public FrozenScanConfig(ScanConfig scanConfig) {
        this.beep = scanConfig.beep;
        this.vibrate = scanConfig.vibrate;
        this.flashEnabled = scanConfig.flashEnabled;
        this.cancelText = scanConfig.cancelText;
        this.lineStyle = scanConfig.lineStyle;
        // The title string comes from ScanConfig.hintText, while titleText is copied separately
        // from ScanConfig.titleText.
        this.titleString = scanConfig.hintText;
        this.enterAnimRes = scanConfig.enterAnimRes;
        this.exitAnimRes = scanConfig.exitAnimRes;
        this.lineColor = scanConfig.lineColor;
        this.frameColor = scanConfig.frameColor;
        this.allowPickFromGallery = scanConfig.allowGallery;
        this.titleText = scanConfig.titleText;
        this.titleResId = scanConfig.titleResId;
        this.fullscreen = scanConfig.fullscreen;
        this.showTitleBar = scanConfig.showTitleBar;
        // The mask colour and its alpha are fixed here and not taken from ScanConfig, which has no
        // mask settings.
        this.maskColor = "#00000000";
        this.maskAlphaX255 = 0.7f;
        this.backgroundColor = scanConfig.backgroundColor;
        this.tipText = scanConfig.tipText;
        this.multiResult = scanConfig.multiResult;
    }
}
