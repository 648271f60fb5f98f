/*
 * Static helpers that shrink images, fit a cropped region into a window, and blur a rectangle in
 * place. getFramedImage crops and, when the crop is too big, works out an aspect-preserving size
 * for getScaledImage; blurFaceImage applies one shared 3x3 convolution.
 */
package ash.util;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

/**
 * イメージを操作する static メソッドを提供します。
 *
 */
public class ImageUtil {
  /**
   * 元のイメージをスケール縮小します。
   * @param image 元になるイメージ
   * @param targetWidth 表示される大きさ
   * @param targetHeight 表示される大きさ
   * @return targetWidth * targetHeight の大きさの、図柄を縮小したイメージ
   */
  public static BufferedImage getScaledImage(BufferedImage image,
      int targetWidth, int targetHeight) {
    return getScaledImage(image, targetWidth, targetHeight, true);
  }

  /**
   * The stepwise path halves width and height each pass, clamped at the target, with bilinear
   * interpolation every pass. Example: 800x600 to 100x100 goes 400x300, 200x150, then 100x100 once
   * the height clamps up from 75. A target larger than the source is reached in one pass.
   */
  public static BufferedImage getScaledImage(BufferedImage image,
      int targetWidth, int targetHeight, boolean stepwise) {
    // Any transparency selects an ARGB buffer, otherwise RGB.
    boolean imgAlpha = image.getTransparency() != BufferedImage.OPAQUE;
    int imgType = imgAlpha ? BufferedImage.TYPE_INT_ARGB
        : BufferedImage.TYPE_INT_RGB;
    BufferedImage ret = null;
    BufferedImage scaledImage = null;
    Graphics2D g2 = null;

    if (stepwise) {
      // 50%ずつ縮小する。
      int width = image.getWidth();
      int height = image.getHeight();
      int cw = width;
      int ch = height;
      do {
        int pw = cw;
        int ph = ch;
        if (cw != targetWidth) {
          cw /= 2;
          if (cw < targetWidth) {
            cw = targetWidth;
          }
        }
        if (ch != targetHeight) {
          ch /= 2;
          if (ch < targetHeight) {
            ch = targetHeight;
          }
        }

        // Opaque images reuse the first buffer, so later passes draw into its top-left corner; the
        // final copy below crops that corner to the target size.
        if (scaledImage == null || imgAlpha) {
          // 透明イメージを描き込むために毎度作り直す。
          scaledImage = new BufferedImage(cw, ch, imgType);
          if (g2 != null) {
            g2.dispose();
          }
          g2 = scaledImage.createGraphics();
        }
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2.drawImage(image, 0,
            0, cw, ch,
            0, 0, pw, ph,
            null);
        image = scaledImage;

      } while (cw != targetWidth || ch != targetHeight);
      g2.dispose();

      // When the target equals the original size, the single pass already drew at that size, so
      // the buffer is returned directly.
      if (targetWidth == width && targetHeight == height) {
        ret = image;
      } else {
        ret = new BufferedImage(targetWidth, targetHeight, imgType);
        g2 = ret.createGraphics();
        g2.drawImage(image, 0, 0, null);
        g2.dispose();
      }
    } // (stepwise)
    else {
      // The single-step path draws straight to the target size without setting an interpolation
      // hint.
      ret = new BufferedImage(targetWidth, targetHeight, imgType);
      g2 = ret.createGraphics();
      g2.drawImage(image, 0, 0, targetWidth, targetHeight, null);
      g2.dispose();
    }
    return ret;
  }

  /**
   * ウインドウ枠からはみ出る図柄を、サイズ切り詰めと縮小表示をして表示します。
   */
  public static BufferedImage getFramedImage(BufferedImage image,
      Rectangle frame,
      int winW, int winH,
      boolean stepwise) {
    if (frame.width <= winW && frame.height <= winH) {
      // A frame that fits the window needs no scaling; the subimage shares image's pixel data, as
      // getSubimage does.
      return image.getSubimage(frame.x, frame.y, frame.width, frame.height);
    }

    // 縦横比を変えないで縮小する。
    // image のサイズは fw * fh ≒ winW * winH を最大とする大きさ。
    int fw, fh;
    // Aspect ratios are compared by cross-multiplying to stay in integers. Example: frame 400x300
    // in a 200x200 window: 80000 < 60000 fails, so fw = 200 and fh = 300*200/400 = 150, with
    // integer division truncating.
    if (frame.width * winH < frame.height * winW) {
      fw = (frame.width * winH) / frame.height;
      fh = winH;
    } else {
      fw = winW;
      fh = (frame.height * winW) / frame.width;
    }

    return getScaledImage(
        image.getSubimage(frame.x, frame.y, frame.width, frame.height),
        fw, fh, stepwise);
  }

  // ぼかし用のカーネル
  private static float[] blurKernel = {
      0.1f, 0.1f, 0.1f,
      0.1f, 0.2f, 0.1f,
      0.1f, 0.1f, 0.1f
  };
  /**
   * The weights total 1.0, eight 0.1s and one 0.2, so overall brightness is kept; one op is shared
   * by all calls.
   */
  private static ConvolveOp cop =
      new ConvolveOp(new Kernel(3, 3, blurKernel));

  public static void blurFaceImage(BufferedImage image, Rectangle frame) {
    if (frame == null) {
      return;
    }

    // 枠の部分のフィルタ結果を入れる別画像を生成する。
    BufferedImage src = image.getSubimage(frame.x, frame.y,
        frame.width, frame.height);
    BufferedImage dst = new BufferedImage(frame.width, frame.height,
        src.getType());

    // フィルタを適用する。
    cop.filter(src, dst);

    // 背景などを巻き込んでしまわないように、枠を縮小したところだけ描き戻す。
    Graphics g = image.getGraphics();
    // ConvolveOp's default edge handling zero-fills the outer one-pixel border of dst, so only the
    // interior is drawn back; the frame must be at least 3x3 and lie inside the image.
    g.drawImage(dst.getSubimage(1, 1, frame.width - 2, frame.height - 2),
        frame.x + 1, frame.y + 1, null);
    g.dispose();
  }
}
