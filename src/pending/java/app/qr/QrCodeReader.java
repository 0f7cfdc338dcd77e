/*
 * Decodes a QR code from the BitMatrix returned by image.l(), in one of two ways. With the
 * PURE_BARCODE hint, the code's bounding box is cut straight into a module grid. Otherwise, the
 * rows are scanned for finder patterns; the three closest to a right isosceles triangle are picked
 * and ordered, and the module size and dimension are estimated from them. The code then searches
 * for an alignment pattern and samples the image through a perspective transform. Either path
 * hands a square BitMatrix to the one Decoder held by the reader, and the decoder's output becomes
 * a Result with corner points and metadata.
 */
package app.qr;

import androidx.appcompat.widget.w_2;
import androidx.compose.ui.platform.z1_2;

import barcode.BarcodeFormat;
import barcode.DecodeHintType;
import barcode.Reader2;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;
import barcode.ResultPointCallback;

import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import common.BitMatrix;
import common.DecoderResult;
import common.PerspectiveTransform;

import decoding.Decoder;

import finder.FinderPattern;
import finder.FinderPatternFinder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import numeric.MathUtils;

import patterns.HubEventHandler;

import qrcode.Command;
import qrcode.DecoderMetadata;

import support.GridSampler;

import text.StringUtil;

public class QrCodeReader implements Reader2 {

    /**
     * Returned as the points of pure-barcode results; its length is 0, so the mirror swap below
     * never touches it.
     */
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final Decoder decoder;

    public QrCodeReader() {
        this.decoder = new Decoder(1);
    }

    @Override
    public Result decode(z1_2 image) throws FormatException, NotFoundException {
        // Null hints select the detection path with no point callback and no TRY_HARDER.
        return decode(image, null);
    }

    @Override
    public final Result decode(z1_2 image, Map<DecodeHintType, ?> hints) throws FormatException, NotFoundException {
        DecoderResult decoderResult;
        ResultPoint[] points;
        if (hints != null && hints.containsKey(DecodeHintType.PURE_BARCODE)) {
            // Pure barcode: sample the modules directly from the black matrix
            BitMatrix matrix = image.l();
            // The topmost-leftmost and bottommost-rightmost black pixels bound the code; if the
            // matrix has no black pixel, NotFoundException is thrown.
            int[] leftTopBlack = matrix.getTopLeftOnBit();
            int[] rightBottomBlack = matrix.getBottomRightOnBit();
            if (leftTopBlack == null || rightBottomBlack == null) {
                throw NotFoundException.t;
            }
            int height = matrix.height;
            int width = matrix.width;
            int x = leftTopBlack[0];
            int y = leftTopBlack[1];
            int transitions = 0;
            boolean inBlack = true;
            // Walks diagonally from the top-left black pixel until the fifth colour change.
            // Crossing a finder pattern's black, white, black, white and black rings covers 7
            // modules, so the distance walked divided by 7 is the module size. Example: 28 pixels
            // give a module size of 4.0.
            for (; x < width && y < height; x++, y++) {
                if (inBlack != matrix.get(x, y)) {
                    if (++transitions == 5) {
                        break;
                    }
                    inBlack ^= true;
                }
            }
            // Reaching the image edge before five changes means no finder pattern was crossed.
            if (x == width || y == height) {
                throw NotFoundException.t;
            }
            float moduleSize = (x - leftTopBlack[0]) / 7.0F;
            int top = leftTopBlack[1];
            int bottom = rightBottomBlack[1];
            int left = leftTopBlack[0];
            int right = rightBottomBlack[0];
            if (left >= right || top >= bottom) {
                throw NotFoundException.t;
            }
            int size = bottom - top;
            // A non-square box is made square by moving the right edge to match the height; it
            // must still lie inside the matrix.
            if (size != right - left) {
                right = left + size;
                if (right >= matrix.width) {
                    throw NotFoundException.t;
                }
            }
            // Counts modules per side. Example: a box 84 pixels wide (right - left = 83) with a
            // module size of 4.0 gives 21 modules.
            int matrixWidth = Math.round((right - left + 1) / moduleSize);
            int matrixHeight = Math.round((size + 1) / moduleSize);
            if (matrixWidth <= 0 || matrixHeight <= 0) {
                throw NotFoundException.t;
            }
            if (matrixHeight != matrixWidth) {
                throw NotFoundException.t;
            }
            // Samples are shifted half a module inward so each one reads a module's centre, not
            // its edge.
            int nudge = (int) (moduleSize / 2.0F);
            int topEdge = top + nudge;
            int leftEdge = left + nudge;
            // Checks whether the last sample column falls past the right edge. A shift of at most
            // half a module is pulled back; anything larger means the grid does not fit. Example:
            // 21 modules of 4 px from left + 2 end at left + 82, inside right = left + 83, so
            // nothing moves. The next check does the same for rows.
            int nudgedTooFarRight = (int) ((matrixWidth - 1) * moduleSize) + leftEdge - right;
            if (nudgedTooFarRight > 0) {
                if (nudgedTooFarRight > nudge) {
                    throw NotFoundException.t;
                }
                leftEdge -= nudgedTooFarRight;
            }
            int nudgedTooFarDown = (int) ((matrixHeight - 1) * moduleSize) + topEdge - bottom;
            if (nudgedTooFarDown > 0) {
                if (nudgedTooFarDown > nudge) {
                    throw NotFoundException.t;
                }
                topEdge -= nudgedTooFarDown;
            }
            BitMatrix bits = new BitMatrix(matrixWidth, matrixHeight);
            // Sets one bit for each black pixel found under a sample point; the result is a
            // matrixWidth by matrixHeight grid of modules.
            for (int row = 0; row < matrixHeight; row++) {
                int rowOffset = (int) (row * moduleSize) + topEdge;
                for (int column = 0; column < matrixWidth; column++) {
                    if (matrix.get((int) (column * moduleSize) + leftEdge, rowOffset)) {
                        bits.set(column, row);
                    }
                }
            }
            decoderResult = this.decoder.decode(bits, hints);
            points = NO_POINTS;
        } else {
            // The detector is built from the same image matrix; the matrix is read back from its r
            // field, and the hint's callback is stored on it.
            w_2 detector = new w_2(image.l());
            ResultPointCallback callback;
            if (hints == null) {
                callback = null;
            } else {
                // The callback hint, if present, is cast to ResultPointCallback and passed to both
                // the detector and the pattern finder.
                callback = (ResultPointCallback) hints.get(DecodeHintType.NEED_RESULT_POINT_CALLBACK);
            }
            detector.s = callback;
            BitMatrix matrix = (BitMatrix) detector.r;
            FinderPatternFinder finder = new FinderPatternFinder(matrix, callback);
            boolean tryHarder = hints != null && hints.containsKey(DecodeHintType.TRY_HARDER);
            int maxI = matrix.height;
            int maxJ = matrix.width;
            int rowSkip = 3;
            // Rows are skipped in steps of height*3/388, or 3 when that is smaller or TRY_HARDER
            // is set. Example: a 1000-row image scans every 7th row.
            int iSkip = maxI * 3 / 388;
            if (iSkip >= 3 && !tryHarder) {
                rowSkip = iSkip;
            }

            // Scan rows for the 1:1:3:1:1 finder pattern ratio
            boolean done = false;
            int[] stateCount = new int[5];
            int i = rowSkip - 1;
            int j = 0;
            while (i < maxI && !done) {
                finder.clearCounts(stateCount);
                int currentState = 0;
                // currentState counts runs in the order black, white, black, white, black, so even
                // states are black runs and odd states are white runs. A black pixel in a white
                // state starts the next black run.
                for (; j < maxJ; j++) {
                    if (finder.image.get(j, i)) {
                        if ((currentState & 1) == 1) {
                            currentState++;
                        }
                        stateCount[currentState]++;
                    } else if ((currentState & 1) == 0) {
                        // A white pixel after state 4 closes a five-run candidate. If the ratios
                        // fail or the centre is not confirmed, the counts are shifted by
                        // shiftCounts2 and the scan resumes at state 3. Its last runs can then
                        // begin the next candidate.
                        if (currentState == 4) {
                            if (FinderPatternFinder.foundPatternCross(stateCount)) {
                                if (finder.handlePossibleCenter(stateCount, i, j)) {
                                    if (finder.hasSkipped) {
                                        // Once a row skip has been taken, the scan ends as soon as
                                        // the finder reports multiply confirmed centres.
                                        done = finder.haveMultiplyConfirmedCenters();
                                    } else {
                                        int rowSkipTo;
                                        findRowSkip:
                                        {
                                            // With two centres each seen at least twice, the jump
                                            // is half the difference between their x and y
                                            // spreads. Marking hasSkipped means this jump is taken
                                            // at most once.
                                            if (finder.possibleCenters.size() > 1) {
                                                ResultPoint firstConfirmed = null;
                                                for (FinderPattern center : finder.possibleCenters) {
                                                    if (center.count >= 2) {
                                                        if (firstConfirmed == null) {
                                                            firstConfirmed = center;
                                                            continue;
                                                        }
                                                        finder.hasSkipped = true;
                                                        rowSkipTo = (int) (Math.abs(firstConfirmed.x - center.x) - Math.abs(firstConfirmed.y - center.y)) / 2;
                                                        break findRowSkip;
                                                    }
                                                }
                                            }
                                            rowSkipTo = 0;
                                        }
                                        // Jumping more rows than the current pattern's centre run
                                        // moves i ahead. Setting j to the last column then ends
                                        // the current row.
                                        if (rowSkipTo > stateCount[2]) {
                                            i += rowSkipTo - stateCount[2] - 2;
                                            j = maxJ - 1;
                                        }
                                    }
                                    // After a centre is found, the counts restart and the row step
                                    // drops to 2 for a denser scan near the find.
                                    finder.clearCounts(stateCount);
                                    currentState = 0;
                                    rowSkip = 2;
                                    continue;
                                }
                                finder.shiftCounts2(stateCount);
                            } else {
                                finder.shiftCounts2(stateCount);
                            }
                            currentState = 3;
                        } else {
                            currentState++;
                            stateCount[currentState]++;
                        }
                    } else {
                        stateCount[currentState]++;
                    }
                }
                // A candidate that runs into the right edge is checked once the row ends. If
                // found, the next row step becomes the width of its first black run.
                if (FinderPatternFinder.foundPatternCross(stateCount) && finder.handlePossibleCenter(stateCount, i, maxJ)) {
                    rowSkip = stateCount[0];
                    if (finder.hasSkipped) {
                        done = finder.haveMultiplyConfirmedCenters();
                    }
                }
                i += rowSkip;
                j = 0;
            }
            // At least three centres are needed to form a triangle.
            if (finder.possibleCenters.size() < 3) {
                throw NotFoundException.t;
            }
            finder.possibleCenters.sort(FinderPatternFinder.CENTER_COMPARATOR);

            // Pick the three patterns closest to a right isosceles triangle
            double[] squares = new double[3];
            FinderPattern[] bestPatterns = new FinderPattern[3];
            int first = 0;
            double minDistortion = Double.MAX_VALUE;
            // Tries every unordered triple i < j < k from the sorted list. A triple is scored only
            // when the third pattern's module size is at most 1.4 times the first's.
            while (first < finder.possibleCenters.size() - 2) {
                FinderPattern firstPattern = finder.possibleCenters.get(first);
                float minModuleSize = firstPattern.estimatedModuleSize;
                first++;
                int second = first;
                while (second < finder.possibleCenters.size() - 1) {
                    FinderPattern secondPattern = finder.possibleCenters.get(second);
                    double firstSecondSquared = FinderPatternFinder.squaredDistance(firstPattern, secondPattern);
                    second++;
                    for (int third = second; third < finder.possibleCenters.size(); third++) {
                        FinderPattern thirdPattern = finder.possibleCenters.get(third);
                        if (!(thirdPattern.estimatedModuleSize > 1.4F * minModuleSize)) {
                            squares[0] = firstSecondSquared;
                            squares[1] = FinderPatternFinder.squaredDistance(secondPattern, thirdPattern);
                            squares[2] = FinderPatternFinder.squaredDistance(firstPattern, thirdPattern);
                            Arrays.sort(squares);
                            // With the sorted squared sides a ≤ b ≤ c, the distortion is |c − 2b|
                            // + |c − 2a|, which is 0 for a right isosceles triangle. Example:
                            // squares 100, 100, 200 score 0, while 100, 121, 221 score 21 + 21 =
                            // 42.
                            double abs = Math.abs(squares[2] - squares[1] * 2.0);
                            double distortion = Math.abs(squares[2] - squares[0] * 2.0) + abs;
                            if (distortion < minDistortion) {
                                bestPatterns[0] = firstPattern;
                                bestPatterns[1] = secondPattern;
                                bestPatterns[2] = thirdPattern;
                                minDistortion = distortion;
                            }
                        }
                    }
                }
            }
            // The distortion is still at its start value only when every triple failed the
            // module-size check.
            if (minDistortion == Double.MAX_VALUE) {
                throw NotFoundException.t;
            }

            // Order the patterns as bottom-left, top-left, top-right
            float zeroOneDistance = ResultPoint.distance(bestPatterns[0], bestPatterns[1]);
            float oneTwoDistance = ResultPoint.distance(bestPatterns[1], bestPatterns[2]);
            float zeroTwoDistance = ResultPoint.distance(bestPatterns[0], bestPatterns[2]);
            FinderPattern pointB;
            FinderPattern pointA;
            FinderPattern pointC;
            // The pattern opposite the longest side is the right-angle corner, pointB. The other
            // two are pointA and pointC.
            if (oneTwoDistance >= zeroOneDistance && oneTwoDistance >= zeroTwoDistance) {
                pointB = bestPatterns[0];
                pointA = bestPatterns[1];
                pointC = bestPatterns[2];
            } else if (zeroTwoDistance >= oneTwoDistance && zeroTwoDistance >= zeroOneDistance) {
                pointB = bestPatterns[1];
                pointA = bestPatterns[0];
                pointC = bestPatterns[2];
            } else {
                pointB = bestPatterns[2];
                pointA = bestPatterns[0];
                pointC = bestPatterns[1];
            }
            float bX = pointB.x;
            float bY = pointB.y;
            float cDeltaX = pointC.x - bX;
            float crossFirst = (pointA.y - bY) * cDeltaX;
            float cDeltaY = pointC.y - bY;
            // The sign of the cross product of B→C and B→A fixes the orientation. If it is
            // negative, A and C are swapped so the order does not depend on how the code is
            // rotated.
            if (crossFirst - (pointA.x - bX) * cDeltaY < 0.0F) {
                FinderPattern swap = pointC;
                pointC = pointA;
                pointA = swap;
            }
            bestPatterns[0] = pointA;
            bestPatterns[1] = pointB;
            bestPatterns[2] = pointC;
            // The ordered triple is wrapped in a HubEventHandler and read back as topLeft,
            // topRight and bottomLeft.
            HubEventHandler patternInfo = new HubEventHandler(bestPatterns);
            ResultPoint topLeft = (FinderPattern) patternInfo.topLeft;
            ResultPoint topRight = (FinderPattern) patternInfo.topRight;
            ResultPoint bottomLeft = (FinderPattern) patternInfo.bottomLeft;
            // The detector's d results for the top-left to top-right pair and the top-left to
            // bottom-left pair are averaged. A module size below one pixel is rejected.
            float topRightModuleSize = detector.d(topLeft, topRight);
            float moduleSize = (detector.d(topLeft, bottomLeft) + topRightModuleSize) / 2.0F;
            if (moduleSize < 1.0F) {
                throw NotFoundException.t;
            }
            int topRightDimension = MathUtils.round(MathUtils.distance(topLeft.x, topLeft.y, topRight.x, topRight.y) / moduleSize);
            // Each side's length in modules is rounded and the two are averaged. Adding 7 accounts
            // for the 3.5 modules between each outer finder centre and the code's edge.
            int dimension = (MathUtils.round(MathUtils.distance(topLeft.x, topLeft.y, bottomLeft.x, bottomLeft.y) / moduleSize) + topRightDimension) / 2 + 7;
            // Round to a dimension of the form 4n + 1
            int remainder = dimension & 3;
            // Remainder 0 is raised by one and remainder 2 lowered by one, while remainder 3 is
            // too far off and is rejected. Example: 24 and 26 both become 25, but 27 throws.
            if (remainder != 0) {
                if (remainder != 2) {
                    if (remainder == 3) {
                        throw NotFoundException.t;
                    }
                } else {
                    dimension--;
                }
            } else {
                dimension++;
            }
            int[] versionDecodeInfo = Command.VERSION_DECODE_INFO;
            if (dimension % 4 != 1) {
                throw FormatException.getFormatInstance();
            }
            Command provisionalVersion;
            try {
                // A dimension d corresponds to version (d − 17) / 4, so 25 gives version 2. A
                // number outside the known versions makes getVersionForNumber throw, which is
                // reported as FormatException.
                provisionalVersion = Command.getVersionForNumber((dimension - 17) / 4);
            } catch (IllegalArgumentException e) {
                throw FormatException.getFormatInstance();
            }
            int modulesBetweenCenters = provisionalVersion.getDimensionForVersion() - 7;
            ResultPoint alignmentPattern;
            findAlignment:
            {
                // Only versions that list alignment-pattern centres search for one; otherwise
                // alignmentPattern stays null.
                if (provisionalVersion.alignmentPatternCenters.length > 0) {
                    float topRightX = topRight.x;
                    float topLeftX = topLeft.x;
                    // The bottom-right corner is estimated by completing the parallelogram:
                    // topRight − topLeft + bottomLeft.
                    float bottomRightX = topRightX - topLeftX + bottomLeft.x;
                    float topRightY = topRight.y;
                    float topLeftY = topLeft.y;
                    float bottomRightY = topRightY - topLeftY + bottomLeft.y;
                    // The estimate is moved from the bottom-right corner toward top-left by 3
                    // modules out of the finder span. Example: a 25-module code has a span of 18,
                    // so the factor is 1 − 3/18 ≈ 0.833.
                    float correctionToTopLeft = 1.0F - 3.0F / modulesBetweenCenters;
                    int estAlignmentX = (int) StringUtil.interpolate(bottomRightX, topLeftX, correctionToTopLeft, topLeftX);
                    int estAlignmentY = (int) StringUtil.interpolate(bottomRightY, topLeftY, correctionToTopLeft, topLeftY);
                    int allowanceFactor = 4;
                    // The search window grows from 4 to 8 to 16; each miss doubles it. After three
                    // misses the loop ends and the pattern is null.
                    while (allowanceFactor <= 16) {
                        float allowance = allowanceFactor;
                        try {
                            alignmentPattern = detector.e(moduleSize, estAlignmentX, estAlignmentY, allowance);
                            break findAlignment;
                        } catch (NotFoundException e) {
                            allowanceFactor <<= 1;
                        }
                    }
                }
                alignmentPattern = null;
            }
            // Finder centres sit 3.5 modules from the edges, so in grid coordinates they are at
            // 3.5 and dimension − 3.5. Example: a 25-module code gives 21.5.
            float dimMinusThree = dimension - 3.5F;
            float targetBottomRightX;
            float targetBottomRightY;
            float sourceBottomRight;
            if (alignmentPattern != null) {
                targetBottomRightX = alignmentPattern.x;
                targetBottomRightY = alignmentPattern.y;
                // An alignment centre lies 3 modules further in, at dimension − 6.5 (18.5 for 25
                // modules). Without one, the parallelogram corner is paired with dimension − 3.5.
                sourceBottomRight = dimMinusThree - 3.0F;
            } else {
                targetBottomRightX = topRight.x - topLeft.x + bottomLeft.x;
                targetBottomRightY = topRight.y - topLeft.y + bottomLeft.y;
                sourceBottomRight = dimMinusThree;
            }
            PerspectiveTransform transform = PerspectiveTransform.quadrilateralToQuadrilateral(3.5F, 3.5F, dimMinusThree, 3.5F, sourceBottomRight, sourceBottomRight, 3.5F, dimMinusThree, topLeft.x, topLeft.y, topRight.x, topRight.y, targetBottomRightX, targetBottomRightY, bottomLeft.x, bottomLeft.y);
            BitMatrix detectorImage = (BitMatrix) detector.r;
            // The transform maps each cell of a dimension by dimension grid to a pixel of the
            // detector's matrix, giving a square module matrix for the decoder.
            BitMatrix bits = GridSampler.instance.sampleGrid(detectorImage, dimension, dimension, transform);
            // Points are listed as bottom-left, top-left, top-right, then the alignment pattern
            // when one was found.
            points = alignmentPattern == null ? new ResultPoint[]{bottomLeft, topLeft, topRight} : new ResultPoint[]{bottomLeft, topLeft, topRight, alignmentPattern};
            decoderResult = this.decoder.decode(bits, hints);
        }

        Object other = decoderResult.other;
        // A decode from the mirrored image swaps the first and third points, so the corner order
        // matches the mirrored read.
        if (other instanceof DecoderMetadata && ((DecoderMetadata) other).mirrored && points.length >= 3) {
            ResultPoint swap = points[0];
            points[0] = points[2];
            points[2] = swap;
        }

        // Byte segments, error-correction level and structured-append data are attached only when
        // the decoder supplied them.
        Result result = new Result(decoderResult.text, decoderResult.rawBytes, points, BarcodeFormat.QR_CODE);
        List byteSegments = decoderResult.byteSegments;
        if (byteSegments != null) {
            result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, byteSegments);
        }

        String ecLevel = decoderResult.ecLevel;
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }

        // Structured-append metadata is added only when both the parity and the sequence number
        // are non-negative.
        boolean hasStructuredAppend = decoderResult.structuredAppendParity >= 0 && decoderResult.structuredAppendSequenceNumber >= 0;
        if (hasStructuredAppend) {
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_SEQUENCE, decoderResult.structuredAppendSequenceNumber);
            result.putMetadata(ResultMetadataType.STRUCTURED_APPEND_PARITY, decoderResult.structuredAppendParity);
        }

        return result;
    }

    @Override
    public void reset() {
    }

}
