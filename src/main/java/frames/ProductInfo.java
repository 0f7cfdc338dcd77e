package frames;

import data.CommandCode;

/**
 * Product id and versions of the USB oximeter, from the first status frame after connecting;
 * reported as the info record of a DeviceInfoRecordEvent (code = product id).
 */
public class ProductInfo extends CommandCode {
    public final int productId;
    public final int protocolVersion;
    public final int productVersion;

    public ProductInfo(int productId, int protocolVersion, int productVersion) {
        super(productId);
        this.productId = productId;
        this.protocolVersion = protocolVersion;
        this.productVersion = productVersion;
    }
}
