/*
 * Holds the editable scan settings and their defaults, which FrozenScanConfig copies into its
 * snapshot.
 */
package config;

import com.xtao.barcodescan.R;

public final class ScanConfig {
    public int frameColor;
    public String cancelText;
    public int lineColor;
    public String titleText;
    public int titleResId;
    public String tipText;
    public String backgroundColor;
    public boolean beep = true;
    public boolean vibrate = true;
    public boolean flashEnabled = true;
    public LineStyle lineStyle = LineStyle.Line;
    /**
     * The enter and exit animations are final resources that callers cannot change.
     */
    public final int enterAnimRes = R.anim.mn_scan_activity_bottom_in;
    public final int exitAnimRes = R.anim.mn_scan_activity_bottom_out;
    public boolean allowGallery = true;
    public String hintText = "扫二维码/条形码";
    public boolean fullscreen = true;
    public boolean showTitleBar = true;
    public boolean multiResult = false;
}
