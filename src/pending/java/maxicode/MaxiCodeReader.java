/*
 * Reads a MaxiCode symbol from a binarized image by cropping to the box around all set pixels and
 * sampling a 30-by-33 grid, with odd rows shifted half a module. MaxiCodeBitLayout then gathers
 * the sampled modules into 144 six-bit codewords. The shared ReedSolomonDecoder corrects the
 * leading block first, because the mode in codeword 0 picks how the rest is corrected and how many
 * bytes are kept. MaxiCodeBitDecoder turns the kept datawords into text, and modes 2 and 3 add
 * three fields read from fixed bit positions.
 */
package maxicode;

import androidx.compose.ui.platform.z1_2;

import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;

import errorcorrection.ReedSolomonDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Map;

import bitstream.MaxiCodeBitDecoder;

import barcode.BarcodeFormat;
import barcode.DecodeHintType;
import barcode.Reader2;
import barcode.Result;
import barcode.ResultMetadataType;
import barcode.ResultPoint;

import common.BitMatrix;

import layout.MaxiCodeBitLayout;

public final class MaxiCodeReader implements Reader2 {
	
  /**
   * Shared empty array passed to every Result, because no point locations are reported.
   */
  public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  /**
   * Built once in the constructor and reused by every decode call on this reader.
   */
  public final ReedSolomonDecoder decoder;

  public MaxiCodeReader() {
    decoder = new ReedSolomonDecoder(10);
  }


  @Override
  public void reset() {
  }


	@Override
	public Result decode( z1_2 image) throws ChecksumException, FormatException, NotFoundException {
	    return decodeWithHints(image, null);
	  }

  @Override
  public Result decodeWithHints(z1_2 image, Map<DecodeHintType,?> hints)
      throws ChecksumException, FormatException, NotFoundException {

    // Pixels are packed 32 to an int, rowSize ints per row, so word x of a row holds pixels x*32
    // to x*32+31.
    BitMatrix matrix = image.l();

    // Find the bounding box of all set pixels, scanning the packed 32-bit row words
    int[] enclosingRectangle = null;
    int left = matrix.width;
    int top = matrix.height;
    int right = -1;
    int bottom = -1;

    for (int y = 0; y < matrix.height; y++) {
      for (int x = 0; x < matrix.rowSize; x++) {
        int theBits = matrix.bits[y * matrix.rowSize + x];
        if (theBits != 0) {
          if (y < top) {
            top = y;
          }
          if (y > bottom) {
            bottom = y;
          }
          // Finds the lowest set bit only if this word could move the left edge; for 0b1000 the
          // shift stays zero until bit reaches 3, giving x*32+3.
          if ((x << 5) < left) {
            int bit = 0;
            while ((theBits << (31 - bit)) == 0) {
              bit++;
            }
            if ((x << 5) + bit < left) {
              left = (x << 5) + bit;
            }
          }
          // Finds the highest set bit by unsigned right shifts; for 0x00010000 the loop stops at
          // bit 16.
          if ((x << 5) + 31 > right) {
            int bit = 31;
            while ((theBits >>> bit) == 0) {
              bit--;
            }
            if ((x << 5) + bit > right) {
              right = (x << 5) + bit;
            }
          }
        }
      }
    }
    // With no set pixel, right stays -1 and left stays width, so this fails and NotFoundException
    // is thrown.
    if (right >= left && bottom >= top) {
      // Edges are inclusive, hence the +1 in width and height.
      enclosingRectangle = new int[] {left, top, right - left + 1, bottom - top + 1};
    }
    if (enclosingRectangle == null) {
      throw NotFoundException.INSTANCE;
    }

    int left2 = enclosingRectangle[0];
    int top2 = enclosingRectangle[1];
    int width = enclosingRectangle[2];
    int height = enclosingRectangle[3];

    // Sample the 30x33 module grid; odd rows are shifted by half a module
    int rowSize = (30 + 31) / 32;
    // rowSize works out to 1, so each of the 33 rows fits one int with column x at bit x.
    int[] bits = new int[rowSize * 33];
    for (int y = 0; y < 33; y++) {
      // Samples the middle of each of 33 equal bands; height 66 and y=0 give top2+(0+33)/33 =
      // top2+1.
      int yOffset = top2 + (y * height + height / 2) / 33;
      for (int x = 0; x < 30; x++) {
        // The min keeps the half-module shift inside the box; width 60, x=29 and an odd y give
        // 1800/30=60, clamped to 59.
        int xOffset = left2 + Math.min((x * width + width / 2 + (y & 0x01) * width / 2) / 30, width - 1);
        if (matrix.get(xOffset, yOffset)) {
          int offset = y * rowSize + x / 32;
          bits[offset] |= 1 << (x & 0x1f);
        }
      }
    }

    byte[] codewords = new byte[144];

    for (int y = 0; y < 33; y++) {
      // Cells whose entry is negative are skipped; any other entry is a position in the codeword
      // bit stream.
      int[] bitnrRow = MaxiCodeBitLayout.BIT_NUMBERS[y];
      for (int x = 0; x < 30; x++) {
        int bit = bitnrRow[x];
        if (bit >= 0) {
          if (((bits[y * rowSize + x / 32] >>> (x & 0x1f)) & 1) != 0) {
            // Bit b lands in codeword b/6 at bit 5-b%6, most significant first; bit 13 sets bit 4
            // of codeword 2.
            codewords[bit / 6] |= 1 << (5 - (bit % 6));
          }
        }
      }
    }

    // This pass must come first, because the mode read below decides the parameters of the later
    // passes.
    decoder.correctErrors(codewords,0,10, 10, 0);
    

    // The mode is the low four bits of codeword 0; only 2 to 5 are accepted.
    int mode = codewords[0] & 0x0F;

    byte[] datawords;
    switch (mode) {
      case 2:
      case 3:
      case 4:
        // In both branches the two sizes sum to 124, the count of codewords from index 20 to 143.
        decoder.correctErrors(codewords,20, 84, 40, 1);
        decoder.correctErrors(codewords,20, 84, 40, 2);
        datawords = new byte[10+84];
        break;
      case 5:
      	decoder.correctErrors(codewords,20, 68, 56, 1);
        decoder.correctErrors(codewords,20, 68, 56, 2);
        datawords = new byte[10+68];
        break;
      default:
        throw FormatException.getFormatInstance();
    }

    // Codewords 0 to 9 are kept, 10 to 19 are dropped, and the rest follow; mode 5 yields 10+68=78
    // bytes.
    System.arraycopy(codewords, 0, datawords, 0, 10);
    System.arraycopy(codewords, 20, datawords, 10, datawords.length-10);

    
    String ret;
    StringBuilder resultList = new StringBuilder(144);
    String parcelid;
    switch (mode) {

      case 2:
      case 3:
        if (mode == 2) {
          int postcode = MaxiCodeBitDecoder.getInt(datawords, new byte[] {33, 34, 35, 36, 25, 26, 27, 28, 29, 30,
                               19, 20, 21, 22, 23, 24, 13, 14, 15, 16,
                               17, 18, 7, 8, 9, 10, 11, 12, 1, 2});
          // The pad width is read from a bit field; a width of 5 formats 42 as 00042.
          DecimalFormat df = new DecimalFormat("0000000000".substring(0,
              MaxiCodeBitDecoder.getInt(datawords,new byte[] {39, 40, 41, 42, 31, 32})));
          parcelid = ((CharSequence)df.format(postcode)).toString();
        } else {
        	
            // Mode 3 reads six 6-bit fields, each indexing CHARACTER_SETS[0], giving six
            // characters.
            char[] postcodeResult = {
                MaxiCodeBitDecoder.CHARACTER_SETS[0].charAt(
                  MaxiCodeBitDecoder.getInt(datawords, new byte[] {39, 40, 41, 42, 31, 32})),
                MaxiCodeBitDecoder.CHARACTER_SETS[0].charAt(
                  MaxiCodeBitDecoder.getInt(datawords, new byte[] {33, 34, 35, 36, 25, 26})),
                MaxiCodeBitDecoder.CHARACTER_SETS[0].charAt(
                  MaxiCodeBitDecoder.getInt(datawords, new byte[] {27, 28, 29, 30, 19, 20})),
                MaxiCodeBitDecoder.CHARACTER_SETS[0].charAt(
                  MaxiCodeBitDecoder.getInt(datawords, new byte[] {21, 22, 23, 24, 13, 14})),
                MaxiCodeBitDecoder.CHARACTER_SETS[0].charAt(
                  MaxiCodeBitDecoder.getInt(datawords, new byte[] {15, 16, 17, 18, 7, 8})),
                MaxiCodeBitDecoder.CHARACTER_SETS[0].charAt(
                  MaxiCodeBitDecoder.getInt(datawords, new byte[] {9, 10, 11, 12, 1, 2}))
            };
                       
            parcelid = (String.valueOf(postcodeResult));
        }

        // Both fields are padded to three digits, so 5 becomes 005.
        NumberFormat df = new DecimalFormat("000");
        String servicecategory_val = df.format(
            MaxiCodeBitDecoder.getInt(datawords, new byte[] {53, 54, 43, 44, 45, 46, 47, 48, 37, 38}));
        
        String servicenumber2 = df.format(
            MaxiCodeBitDecoder.getInt(datawords, new byte[] {55, 56, 57, 58, 59, 60, 49, 50, 51, 52}));
        
        // Offset 10 plus 84 reaches the end of the 94-byte datawords array.
        resultList.append(MaxiCodeBitDecoder.getMessage(datawords, 10, 84));
        ret = resultList.toString();
        // If the message opens with the [)> RS 01 GS header, the fields are inserted at index 9
        // rather than at the start, each followed by GS.
        if (ret.startsWith("[)>" + (char)0x001E + "01" + (char)0x001D)) {
          resultList.insert(9, parcelid + "\u001D" + servicecategory_val + "\u001D" + servicenumber2 + '\u001D');
        } else {
          resultList.insert(0, parcelid + "\u001D" + servicecategory_val + "\u001D" + servicenumber2 +'\u001D');
        }
        break;
        
      case 4:
        // Offset 1 plus 93 (or 1 plus 77 for mode 5) ends exactly at datawords.length.
        resultList.append(MaxiCodeBitDecoder.getMessage(datawords, 1, 93));
        break;
      case 5:
        resultList.append(MaxiCodeBitDecoder.getMessage(datawords, 1, 77));
        break;
    }

    Result result = new Result(resultList.toString(), datawords, NO_POINTS, BarcodeFormat.MAXICODE);

    // The mode number is stored as text under ERROR_CORRECTION_LEVEL.
    result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, String.valueOf(mode));


    return result;
  }

   
}
