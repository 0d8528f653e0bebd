/*
 * Static bitmap helpers for the game. Some return new ARGB_8888 bitmaps: mirrored copies and
 * integers rendered from digit-strip images. Others draw onto the caller's Canvas with the
 * caller's Paint, either mirroring an image or placing it by a pivot point through a Matrix.
 * loadIntsFromAsset parses the integers out of an asset text file. updateRandomMove is the only
 * stateful part: its mode, counter and timer fields persist between calls, and it moves
 * GameScene.sceneOffsetX while the boss has health.
 */
package com.meltalix;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.meltalix.boss.Distance;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public final class BitmapUtils {

    /**
     * Current movement mode: 0 holds, 1 drifts left, 2 drifts right. timer counts calls until a
     * forced reselection, and counter counts calls spent holding.
     */
    private static int mode = 0; // 状态
    private static int counter = 0;
    private static int timer = 0;
    /**
     * Non-null only during a single updateRandomMove call.
     */
    private static Distance probe = null;
    /**
     * Returns src followed by its mirror image, making the result symmetric about its centre. A
     * 100x40 source gives a 200x40 bitmap with the mirrored half starting at x = 100.
     */
    public static Bitmap doubleWidth(Bitmap src) {
        Bitmap dst = Bitmap.createBitmap(src.getWidth() * 2, src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas buf = new Canvas(dst);
        Paint paint = new Paint();

        int w = src.getWidth();

        buf.drawBitmap(src, 0, 0, paint);
        buf.drawBitmap(flipHorizontal(src), w, 0, paint);
        return dst;
    }


    /**
     * Renders a number from a strip of ten equal digit cells (0-9).
     */
    public static Bitmap drawNumber(Bitmap src, int number) {
        // Compute size
        int unitW = src.getWidth() / 10;
        int h = src.getHeight();
        // The digit count comes from the decimal string, so 0 yields one digit. Slots are unitW -
        // 3 apart, so neighbouring digits overlap by 3 pixels. A 300-wide strip gives unitW 30,
        // and 407 then needs an 81-wide bitmap.
        int digit = String.valueOf(number).length();

        // Create a new buffered-image
        Bitmap dst = Bitmap.createBitmap((unitW - 3) * digit, h, Bitmap.Config.ARGB_8888);
        Canvas buf = new Canvas(dst);
        Paint paint = new Paint();

        // Draw the image
        do {
            // Digits are taken least significant first and filled from the rightmost slot: for 407
            // the 7 lands at x = 54, the 0 at 27 and the 4 at 0. The do-while runs at least once,
            // which is how 0 gets drawn.
            digit--;
            Bitmap s = Bitmap.createBitmap(src, (number % 10) * unitW, 0, unitW, h);
            buf.drawBitmap(s, digit * (unitW - 3), 0, paint);
            number /= 10;
        } while (number > 0);
        return dst;
    }

    /**
     * Renders a number from a strip of eleven cells (digits 0-9 and a
     * separator), inserting the separator before the last three digits when
     * the number exceeds 999.
     *
     * @param src     source image (with digits 0-9 and the separator)
     * @param number  number
     * @param spacing extra horizontal space added to each digit cell
     */
    public static Bitmap drawNumberSpaced(Bitmap src, int number, int spacing) {
        // Computer size
        int unitW = src.getWidth() / 11;
        int h = src.getHeight();
        int digit = String.valueOf(number).length();

        // Create a new buffered-image
        Bitmap dst = Bitmap.createBitmap((unitW + spacing) * digit, h, Bitmap.Config.ARGB_8888);
        Canvas buf = new Canvas(dst);
        Paint paint = new Paint();

        int pos = digit;
        int n = number;
        do {
            pos--;
            Bitmap s = Bitmap.createBitmap(src, (n % 10) * unitW, 0, unitW, h);
            buf.drawBitmap(s, pos * (unitW + spacing), 0, paint);
            n /= 10;
        } while (n > 0);

        // Above 999 the plain rendering is cut before its last three cells and rebuilt one cell
        // wider, with strip cell 10 in the gap. For unitW 20, spacing 2 and 12345, the first pass
        // is 110 wide: left keeps 44 px ("12") and right keeps 66 px ("345"). The 132-wide result
        // puts left at 0, the separator at 44 and right at 66.
        if (number > 999) {
            Bitmap left = Bitmap.createBitmap(dst, 0, 0, dst.getWidth() - (unitW + spacing) * 3, h);
            Bitmap right = Bitmap.createBitmap(dst, dst.getWidth() - (unitW + spacing) * 3, 0, (unitW + spacing) * 3, h);
            dst = Bitmap.createBitmap((unitW + spacing) * (digit + 1), h, Bitmap.Config.ARGB_8888);
            buf = new Canvas(dst);
            buf.drawBitmap(left, 0, 0, paint);
            buf.drawBitmap(Bitmap.createBitmap(src, unitW * 10, 0, unitW, h), (digit - 3) * (unitW + spacing), 0, paint);
            buf.drawBitmap(right, (digit - 2) * (unitW + spacing), 0, paint);
        }

        return dst;
    }

    /**
     * While GameScene.bossHealth is positive, randomly holds or drifts the
     * scene offset left or right in steps of 4, clamped to [-120, 120]. A new
     * random mode is chosen when the timer (0-30 ticks) runs out or the
     * current mode ends.
     */
    public static void updateRandomMove() {
        // Once boss health is zero or below, the call returns with mode, counter and timer
        // unchanged.
        if (GameScene.bossHealth <= 0) {
            return;
        }
        probe = new Distance(GameView.instance);
        Random random = new Random();
        Random timerRandom = new Random();
        /* Choose the next mode if there is a timeout. */
        if (timer <= 0) {
            // nextInt(31) gives 0-30. A draw of 0 is decremented to -1 below, so the mode is
            // picked again on the next call.
            timer = timerRandom.nextInt(31);
            mode = random.nextInt(3);
        }
        timer--;
        switch (mode) {
            case 0:
                /* Hold for up to 50 ticks. */
                counter++;
                // Holding ends early when the Distance value exceeds 3000. Redrawing mode 0 starts
                // a fresh hold count.
                if (counter > 50 || probe.value > 3000) {
                    counter = 0;
                    mode = random.nextInt(3);
                }
                break;
            case 1:
                /* Move left by 4 pixels per tick. */
                GameScene.sceneOffsetX -= 4;
                // The offset is clamped at the bound and the mode redrawn. If mode 1 is drawn
                // again, the next call just clamps again.
                if (GameScene.sceneOffsetX <= -120) {
                    GameScene.sceneOffsetX = -120;
                    mode = random.nextInt(3);
                }
                break;
            case 2:
                /* Move right by 4 pixels per tick. */
                GameScene.sceneOffsetX += 4;
                if (GameScene.sceneOffsetX >= 120) {
                    GameScene.sceneOffsetX = 120;
                    mode = random.nextInt(3);
                }
                break;
        }
        probe = null;
    }

    /**
     * Only x is tested, against the open range (-centerX, 480 + centerX). In both branches the
     * image point (centerX, centerY) lands on (x, y).
     */
    public static void drawRotatedIfVisible(Canvas buf, Bitmap im, float x, float y, float angle, float centerX, float centerY, Paint paint) {
        if (x > -centerX && x < 480 + centerX) {
            if (angle == 0)
                buf.drawBitmap(im, x - centerX, y - centerY, paint);
            else {
                // Create an affine-transformation matrix to rotate the image
                Matrix matrix = new Matrix();
                // The steps run in this order: the pivot moves to the origin, the image rotates by
                // angle degrees about it, then the pivot moves to (x, y).
                matrix.postTranslate(-centerX, -centerY);
                matrix.postRotate(angle);
                matrix.postTranslate(x, y);
                buf.drawBitmap(im, matrix, paint);
            }
        }
    }

    /**
     * Scales im about its point (centerX, centerY) and draws it with that point at (x, y). No
     * rotation is applied, and a negative scale mirrors the image about the point.
     */
    public static void drawScaledRotated(Canvas buf, Bitmap im, float x, float y, float centerX, float centerY, float scaleX, float scaleY, Paint paint) {
        Matrix matrix = new Matrix();
        matrix.postTranslate(-centerX, -centerY);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(x, y);
        buf.drawBitmap(im, matrix, paint);
    }

    /**
     * Copies the 254-wide, height-tall top-left region of im into an equal-sized box at (x, y), so
     * nothing is resized.
     */
    public static void drawStretched(Canvas buf, Bitmap im, float x, float y, int height, Paint paint) {
        Rect s = new Rect(0, 0, 254, 0 + height);
        RectF d = new RectF(x, y, x + 254, y + height);
        buf.drawBitmap(im, s, d, paint);
    }

    /**
     * Scaling x by -1 maps columns to [-w, 0], and translating by x + w moves them to [x, x + w].
     * The mirrored image fills the same box an unflipped draw at (x, y) would.
     */
    public static void drawFlipped(Canvas buf, Bitmap im, float x, float y, Paint paint) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1); // 镜像水平翻转
        matrix.postTranslate(x + im.getWidth(), y);
        buf.drawBitmap(im, matrix, paint);
    }

    /**
     * Returns every integer in the asset in order. A '-' directly before digits negates that
     * number, and any other byte separates numbers, so "3 -12,7" gives [3, -12, 7]. Returns null
     * on IOException.
     */
    public static int[] loadIntsFromAsset(String fileName, Context context) {
        AssetManager am = context.getResources().getAssets();
        int[] values = null;
        try {
            InputStream file = am.open(fileName);
            byte buf[] = new byte[file.available()];
            file.read(buf);
            file.close();
            int count, inDigits; // 临时统计数个数
            count = inDigits = 0;
            // The first pass sizes the array by counting maximal runs of ASCII digits.
            for (int i = 0; i < buf.length; i++) {
                if (inDigits == 0) {
                    if (buf[i] < '0' || buf[i] > '9')
                        continue;
                    count++;
                    inDigits = 1;
                } else {
                    if (buf[i] < '0' || buf[i] > '9')
                        inDigits = 0;
                }
            }
            values = new int[count];
            int num = 0, k = 0;
            boolean negative = false;
            boolean inNumber = false;
            // In the second pass, num accumulates digits and k is the next free slot. A number is
            // stored when the first non-digit after it arrives.
            for (int i = 0; i < buf.length; i++) {
                if (inNumber) {
                    if (buf[i] < '0' || buf[i] > '9') {
                        values[k++] = num;
                        if (negative)
                            values[k - 1] *= -1;
                        inNumber = false;
                    } else
                        num = num * 10 + buf[i] - '0';
                } else {
                    if (buf[i] >= '0' && buf[i] <= '9') {
                        num = buf[i] - '0';
                        inNumber = true;
                        negative = false;
                    } else if (buf[i] == '-') {
                        num = 0;
                        inNumber = true;
                        negative = true;
                    }
                }
            }
            // Stores a number that runs to the end of the buffer, which the loop leaves open.
            if (inNumber) {
                values[k++] = num;
                if (negative)
                    values[k - 1] *= -1;
            }
        } catch (IOException e) {
            return null;
        }
        return values;
    }

    public static Bitmap flipHorizontal(Bitmap src) {
        Matrix m = new Matrix();
        m.postScale(-1, 1); // 镜像水平翻转
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        return dst;
    }

    /**
     * Vertical counterpart of drawFlipped: the -1 y-scale maps rows to [-h, 0], and the y + h
     * translation returns them to [y, y + h].
     */
    public static void drawFlippedVertical(Canvas buf, Bitmap im, float x, float y, Paint paint) {
        Matrix matrix = new Matrix();
        matrix.postScale(1, -1); // 镜像垂直翻转
        matrix.postTranslate(x, y + im.getHeight());
        buf.drawBitmap(im, matrix, paint);
    }

    /**
     * Flip an image vertically, making y = 0 the bottom of the image.
     */
    public static Bitmap flipVertical(Bitmap src) {
        Matrix m = new Matrix();
        m.postScale(1, -1); // 镜像垂直翻转
        Bitmap dst = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), m, true);
        return dst;
    }
}
