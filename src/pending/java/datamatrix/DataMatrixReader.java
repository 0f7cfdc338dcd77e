/*
 * Decodes a Data Matrix symbol in an image into a Result. With the PURE_BARCODE hint,
 * extractPureBits reads modules straight off an unrotated symbol; otherwise a Detector locates
 * four corners, the grid size is counted from edge transitions, and GridSampler reads the grid
 * through a perspective transform. Either bit matrix goes to the shared Decoder, whose text, raw
 * bytes, byte segments and error-correction level are copied into the Result. reset has nothing to
 * clear.
 */
package datamatrix;

import androidx.compose.ui.platform.z1_2;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import locator.Detector;

import sampling.GridSampler;

import java.util.List;
import java.util.Map;

import barcode.BarcodeFormat;
import barcode.DecodeHintType;
import barcode.Reader2;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import common.BitMatrix;
import common.DecoderResult;
import common.PerspectiveTransform;

import detection.BitMatrixSource;

import decoding.Decoder;

public final class DataMatrixReader implements Reader2 {

  /**
   * Shared empty array used as the result points for pure-barcode decoding, where no corners are
   * located.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];

  /**
   * One Decoder instance, reused by every decode call on this reader.
   */
  public final Decoder decoder = new Decoder(0);

  /**
   * Locates and decodes a Data Matrix code in an image.
   *
   * @return the decoded result
   * @throws NotFoundException if a Data Matrix code cannot be found
   * @throws FormatException if a Data Matrix code cannot be decoded
   * @throws ChecksumException if error correction fails
   */
  @Override
  public Result decode(z1_2 image) throws NotFoundException, ChecksumException, FormatException {
    // Null hints always take the detector path below.
    return decode(image, null);
  }

  @Override
  public Result decode(z1_2 image, Map<DecodeHintType,?> hints)
      throws NotFoundException, ChecksumException, FormatException {
    DecoderResult decoderResult;
    ResultPoint[] points;
    // Only the presence of the key matters; its value is never read.
    if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
      BitMatrix bits = extractPureBits(image.l());
      decoderResult = decoder.decode(bits);
      points = NO_POINTS;
    } else {
      Detector detector = new Detector(image.l());
      ResultPoint[] corners =
          detector.detectSolid1(((BitMatrixSource) detector.rectangleSource).detect());
      detector.detectSolid2(corners);
      // The fourth corner is recomputed from the others; a null means no usable top-right corner
      // was found, so decoding stops.
      corners[3] = detector.correctTopRight(corners);
      if (corners[3] == null) {
        throw NotFoundException.t;
      }
      // The shifted corners come back ordered top-left, bottom-left, bottom-right, top-right, as
      // unpacked below.
      ResultPoint[] shifted = detector.shiftToModuleCenter(corners);
      ResultPoint topLeft = shifted[0];
      ResultPoint bottomLeft = shifted[1];
      ResultPoint bottomRight = shifted[2];
      ResultPoint topRight = shifted[3];

      // Each side's module count is its number of colour transitions plus one.
      int dimensionTop = detector.transitionsBetween(topLeft, topRight) + 1;
      int dimensionRight = detector.transitionsBetween(bottomRight, topRight) + 1;
      // Module counts must be even
      if ((dimensionTop & 1) == 1) {
        // An odd count is rounded up, so 13 becomes 14.
        dimensionTop++;
      }
      if ((dimensionRight & 1) == 1) {
        dimensionRight++;
      }
      // Nearly square symbols are treated as square
      if (dimensionTop * 4 < dimensionRight * 7 && dimensionRight * 4 < dimensionTop * 7) {
        // The test accepts sides within a 7:4 ratio. For example, 14 and 16 pass (56 < 112 and 64
        // < 98), so both become 16; 10 and 18 fail (72 < 70 is false) and stay rectangular.
        dimensionTop = Math.max(dimensionTop, dimensionRight);
        dimensionRight = dimensionTop;
      }

      BitMatrix sourceImage = (BitMatrix) detector.image;
      GridSampler sampler = GridSampler.instance;
      // The source square runs from 0.5 to dimension - 0.5, so each module centre maps onto the
      // detected corner quadrilateral and every sample lands mid-module.
      float maxX = dimensionTop - 0.5F;
      float maxY = dimensionRight - 0.5F;
      BitMatrix bits = sampler.sampleGrid(sourceImage, dimensionTop, dimensionRight,
          PerspectiveTransform.quadrilateralToQuadrilateral(
              0.5F, 0.5F, maxX, 0.5F, maxX, maxY, 0.5F, maxY,
              topLeft.x, topLeft.y, topRight.x, topRight.y,
              bottomRight.x, bottomRight.y, bottomLeft.x, bottomLeft.y));
      // Points are reported in the same order as the shifted corners.
      points = new ResultPoint[]{topLeft, bottomLeft, bottomRight, topRight};
      decoderResult = decoder.decode(bits);
    }

    // Optional metadata is attached only when the decoder supplied it.
    Result result = new Result(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.DATA_MATRIX);
    List<byte[]> byteSegments = decoderResult.byteSegments;
    if (byteSegments != null) {
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
    }
    String ecLevel = decoderResult.ecLevel;
    if (ecLevel != null) {
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
    }
    return result;
  }

  @Override
  public void reset() {
    // do nothing
  }

  /**
   * This method detects a code in a "pure" image -- that is, pure monochrome image
   * which contains only an unrotated, unskewed, image of a code, with some white border
   * around it.
   */
  private static BitMatrix extractPureBits(BitMatrix image) throws NotFoundException {

    // Corners of the bounding box of all black pixels; a null from either call means the image has
    // no black pixel to bound.
    int[] leftTopBlack = image.getTopLeftOnBit();
    int[] rightBottomBlack = image.getBottomRightOnBit();

    if (leftTopBlack == null || rightBottomBlack == null) {
      throw NotFoundException.t;
    }

    int width = image.width;

    // Walk right along the first black row to measure one module
    int scanX = leftTopBlack[0];
    int scanY = leftTopBlack[1];
    // Walks right from the top-left black pixel, and the length of that first black run is taken
    // as one module's width.
    while (scanX < width && image.get(scanX, scanY)) {
      scanX++;
    }
    // A run reaching the right edge has no white pixel to end it, so no module size can be
    // measured.
    if (scanX == width) {
      throw NotFoundException.t;
    }
    int moduleSize = scanX - leftTopBlack[0];
    // Guards the divisions below against a zero module size.
    if (moduleSize == 0) {
      throw NotFoundException.t;
    }

    int top = leftTopBlack[1];
    int bottom = rightBottomBlack[1];
    int left = leftTopBlack[0];
    int right = rightBottomBlack[0];

    // For example, a box from x = 10 to x = 149 with 10-pixel modules gives 140 / 10 = 14 columns;
    // integer division drops any partial module.
    int matrixWidth = (right - left + 1) / moduleSize;
    int matrixHeight = (bottom - top + 1) / moduleSize;
    if (matrixWidth <= 0 || matrixHeight <= 0) {
      throw NotFoundException.t;
    }

    // Sampling starts half a module in, so each read hits a module centre; with moduleSize 10 and
    // left 10, columns are read at 15, 25, 35 and so on.
    int nudge = moduleSize / 2;
    top += nudge;
    left += nudge;

    BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
    for (int y = 0; y < matrixHeight; y++) {
      int iOffset = top + y * moduleSize;
      for (int x = 0; x < matrixWidth; x++) {
        // One pixel is read per module, and a black pixel sets the module at (x, y) in the output.
        if (image.get(left + x * moduleSize, iOffset)) {
          bits.set(x, y);
        }
      }
    }
    return bits;
  }

}
