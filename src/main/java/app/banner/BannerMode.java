/*
 * Holds a banner's six display settings as an immutable value: a background, an inner icon, two
 * color ids, whether a FAB is shown, and a height. Its constructors reject zero ids and fill in
 * defaults from a bit mask, and equals, hashCode and toString all work over the same six fields.
 */
package app.banner;

import com.dalvono.merlin.DalvonoMerlinApplication;
import com.dalvono.merlin.consumer.R;

import enums.ModeTable;

public final class BannerMode {
    public final int bannerBackground;

    public final int innerIconDrawableResourceId;

    public final int outerExceptionFabColorId;

    public final int fontAndDismissIconColorId;

    public final boolean hasFabButton;

    public final int bannerHeight;

    /**
     * Zero counts as an absent id for the four int ids and throws NullPointerException naming the
     * parameter. hasFabButton and bannerHeight are not checked, so a height of zero is accepted.
     */
    public BannerMode(int bannerBackground, int innerIconDrawableResourceId, int outerExceptionFabColorId, int fontAndDismissIconColorId, boolean hasFabButton, int bannerHeight) {
        if (bannerBackground == 0) throw new NullPointerException("bannerBackground");
        if (innerIconDrawableResourceId == 0) throw new NullPointerException("innerIconDrawableResourceId");
        if (outerExceptionFabColorId == 0) throw new NullPointerException("outerExceptionFabColorId");
        if (fontAndDismissIconColorId == 0) throw new NullPointerException("fontAndDismissIconColorId");
        this.bannerBackground = bannerBackground;
        this.innerIconDrawableResourceId = innerIconDrawableResourceId;
        this.outerExceptionFabColorId = outerExceptionFabColorId;
        this.fontAndDismissIconColorId = fontAndDismissIconColorId;
        this.hasFabButton = hasFabButton;
        this.bannerHeight = bannerHeight;
    }

    // The last argument is a bit mask of the parameters that take their default value.
    public BannerMode(int bannerBackground, int innerIconDrawableResourceId, int outerExceptionFabColorId, int fontAndDismissIconColorId, boolean hasFabButton, int bannerHeight, int mask) {
        // Each set bit replaces one argument with its default: bit 1 sets background to 2, bit 2
        // sets the icon to 1, bit 4 sets the outer color to 2, bit 8 sets the font color to 3, bit
        // 0x10 sets hasFabButton to true, and bit 0x20 reads the height as a pixel size from the
        // application's resources. For example, mask 5 sets background and outer color to 2 and
        // keeps the other four arguments. The height default needs
        // DalvonoMerlinApplication.getInstance() to return a live instance.
        this((mask & 1) != 0 ? 2 : bannerBackground, (mask & 2) != 0 ? 1 : innerIconDrawableResourceId, (mask & 4) == 0 ? outerExceptionFabColorId : 2, (mask & 8) != 0 ? 3 : fontAndDismissIconColorId, (mask & 0x10) == 0 ? hasFabButton : true, (mask & 0x20) != 0 ? DalvonoMerlinApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.exception_banner_inner_height) : bannerHeight);
    }

    public BannerMode() {
        // Mask 63 sets all six bits, so every zero passed here is replaced before the zero checks
        // run, and no exception is thrown.
        this(0, 0, 0, 0, false, 0, 63);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (!(object instanceof BannerMode)) {
            return false;
        }
        BannerMode bannerMode = (BannerMode) object;
        if (this.bannerBackground != bannerMode.bannerBackground) {
            return false;
        }
        if (this.innerIconDrawableResourceId != bannerMode.innerIconDrawableResourceId) {
            return false;
        }
        if (this.outerExceptionFabColorId != bannerMode.outerExceptionFabColorId) {
            return false;
        }
        if (this.fontAndDismissIconColorId != bannerMode.fontAndDismissIconColorId) {
            return false;
        }
        if (this.hasFabButton != bannerMode.hasFabButton) {
            return false;
        }
        return this.bannerHeight == bannerMode.bannerHeight;
    }

    @Override
    public int hashCode() {
        // Combines the six fields in declaration order with the multiply-by-31 scheme. The four
        // ids go through ModeTable.hashOf first, the flag counts as 1 or 0, and the height goes
        // through Integer.hashCode.
        int n = this.bannerBackground;
        int n2 = ModeTable.hashOf(n);
        n = this.innerIconDrawableResourceId;
        int n3 = ModeTable.hashOf(n);
        n = this.outerExceptionFabColorId;
        int n4 = ModeTable.hashOf(n);
        n = this.fontAndDismissIconColorId;
        int n5 = ModeTable.hashOf(n);
        n = this.hasFabButton ? 1 : 0;
        return (((((n2 * 31 + n3) * 31 + n4) * 31 + n5) * 31 + n) * 31) + Integer.hashCode(this.bannerHeight);
    }

    @Override
    public String toString() {
        return new StringBuilder("BannerMode(bannerBackground=").append(BannerResources.typeName(this.bannerBackground)).append(", innerIconDrawableResourceId=").append(TechnicalEventIcons.typeName(this.innerIconDrawableResourceId)).append(", outerExceptionFabColorId=").append(EventColors.colorName(this.outerExceptionFabColorId)).append(", fontAndDismissIconColorId=").append(EventColors.colorName(this.fontAndDismissIconColorId)).append(", hasFabButton=").append(this.hasFabButton).append(", bannerHeight=").append(this.bannerHeight).append(')').toString();
    }
}
