/*
 * Keys for the images a bundle can contain, each paired with a fixed int value.
 */
package firmware.bundle;

/**
 * The type of an image in a bundle
 */

public enum ImageKeyType
{
    IMAGE_KEY_P1_INIT(0x00010001),
    IMAGE_KEY_P1_BOOT(0x00010002),
    IMAGE_KEY_P1_SOFT(0x00010003),
    IMAGE_KEY_P1_APP(0x00010004),
    IMAGE_KEY_P2_BOOT(0x00020002),
    IMAGE_KEY_P2_APP(0x00020004),
    IMAGE_KEY_P2_EXP(0x00020006),
    IMAGE_KEY_P2_SEC(0x00020007),
    IMAGE_KEY_P3_BOOT(0x00030002),
    IMAGE_KEY_P3_APP(0x00030004),
    IMAGE_KEY_P3_SEC(0x00030007),
    IMAGE_KEY_P4_INIT(0x00040001),
    IMAGE_KEY_P4_BOOT(0x00040002),
    IMAGE_KEY_P4_APP(0x00040004);

    public int value;

    ImageKeyType(int _value)
    {
        this.value = _value;
    }

    public boolean isBoot()
    {
        // Matches the four BOOT constants by identity; every other key, including the INIT, SOFT,
        // APP, EXP and SEC keys, returns false.
        switch(this)
        {
        case IMAGE_KEY_P1_BOOT:
        case IMAGE_KEY_P2_BOOT:
        case IMAGE_KEY_P3_BOOT:
        case IMAGE_KEY_P4_BOOT:
            return true;
        default:
            return false;
        }
    }
}
