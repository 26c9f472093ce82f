/*
 * Static helpers shared by the engine: debug-only logging under the tag "TAG", random integers
 * from one time-seeded Random, clamping and array lookups, rectangle and circle hit tests, a
 * frame-length yield, and showConfirm, which hands a ConfirmDialogTask to the UI thread and
 * returns at once.
 */
package cn.zx.android.client.engine;

import android.util.Log;

import java.util.Random;

public final class GameUtils
{
    private static Random random = new Random(System.currentTimeMillis());
    public static final String[] FORMAT_TOKENS = { "%a", "%b", "%c", "%d", "%e", "%f", "%g", "%h", "%i", "%j" };

    private static int indexOfChar(char target, char[] chars)
    {
        for (int i = 0; i < chars.length; i++)
        {
            if (target == chars[i])
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Wraps for magnitudes above 46340, whose square exceeds the int range.
     */
    public static int square(int value)
    {
        return value * value;
    }

    /**
     * 将value限制在0与bound之间（bound可为负数）
     */
    public static int clamp(int value, int bound)
    {
        int min;
        if (bound < 0)
        {
            min = bound;
            bound = 0;
        }
        else
        {
            min = 0;
        }
        if (value > bound)
        {
            value = bound;
        }
        else if (value < min)
        {
            value = min;
        }
        return value;
    }

    /**
     * Calls target.equals, so target must not be null; null entries simply never match.
     */
    public static int indexOfString(String target, String[] strings)
    {
        for (int i = 0; i < strings.length; i++)
        {
            if (target.equals(strings[i]))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Yields in a loop for Config.frameTime ms. Returns at once when that is 0 or less.
     */
    public static void yieldForFrame()
    {
        int delay = Config.frameTime;
        if (delay > 0)
        {
            long last = System.currentTimeMillis();
            int elapsed = 0;
            while (elapsed < delay)
            {
                Thread.yield();
                long now = System.currentTimeMillis();
                elapsed = (int)(elapsed + (now - last));
                last = System.currentTimeMillis();
            }
        }
    }

    /**
     * Every log method here does nothing unless Config.debug is set.
     */
    public static void logInfo(String message)
    {
        if (Config.debug)
            Log.i("TAG", message);
    }

    public static void logVerbose(String tag, String message)
    {
        if (Config.debug)
            Log.v(tag, message);
    }

    /**
     * Passes negativeText before positiveText to match ConfirmDialogTask's constructor; callback
     * becomes the positive button's command.
     */
    public static void showConfirm(String title, String message, String positiveText, String negativeText, Command callback)
    {
        logVerbose("TAG", "confirm:  " + message);
        GActivity.getInstance().runOnUiThread(new ConfirmDialogTask(title, message, negativeText, positiveText, callback));
    }

    public static void logException(String message, Throwable throwable)
    {
        if (Config.debug)
            Log.e("TAG", message, throwable);
    }

    /**
     * Negative sizes are flipped first, so x 10 with width -4 becomes x 6 with width 4. Points on
     * the edges count as inside.
     */
    public static boolean pointInRect(float x, float y, float width, float height, float px, float py)
    {
        if (width < 0.0F)
        {
            x += width;
            width *= -1.0F;
        }
        if (height < 0.0F)
        {
            y += height;
            height *= -1.0F;
        }
        return (!(px < x)) && (!(py < y)) && (!(px > x + width)) && (!(py > y + height));
    }

    /**
     * Compares the centre distance with half the summed size on each axis, strictly, so rectangles
     * that only share an edge do not overlap. For example, x1 0, w1 10, x2 10, w2 10 gives a
     * distance of 10, which is not less than 10.
     */
    public static boolean rectCenterOverlap(float x1, float y1, float w1, float h1, float x2, float y2, float w2, float h2)
    {
        if (w1 < 0.0F)
        {
            x1 -= -w1;
            w1 = -w1;
        }
        if (h1 < 0.0F)
        {
            y1 -= -h1;
            h1 = -h1;
        }
        if (w2 < 0.0F)
        {
            x2 -= -w2;
            w2 = -w2;
        }
        if (h2 < 0.0F)
        {
            y2 -= -h2;
            h2 = -h2;
        }
        return (Math.abs(x2 + w2 / 2.0F - (x1 + w1 / 2.0F)) < Math.abs((w1 + w2) / 2.0F)) && (Math.abs(y2 + h2 / 2.0F - (y1 + h1 / 2.0F)) < Math.abs((h1 + h2) / 2.0F));
    }

    /**
     * Compares squared distance with the squared radius sum, so no square root is needed and
     * touching circles count. For example, (0,0) r3 and (6,8) r7 give 100 ≤ 100.
     */
    public static boolean circleOverlap(int x1, int y1, int r1, int x2, int y2, int r2)
    {
        int i = x1 - x2;
        int j = y1 - y2;
        int k = r1 + r2;
        return i * i + j * j <= k * k;
    }

    /**
     * 产生一个随机数，在0到max之间（含max）
     */
    public static int randomInt(int max)
    {
        return randomRange(0, max);
    }

    /**
     * 产生一个随机数，在min到max之间（含两端）；max为负数时在max到0之间
     */
    public static int randomRange(int min, int max)
    {
        if (max < 0)
        {
            min = max;
            max = 0;
        }
        // Example: randomRange(-3, 2) takes the absolute value of a random int modulo 6 and adds
        // -3, giving -3 to 2.
        return Math.abs(random.nextInt()) % (max - min + 1) + min;
    }

    /**
     * Logs at verbose level, like logVerbose but with the fixed tag.
     */
    public static void logDebug(String message)
    {
        if (Config.debug)
            Log.v("TAG", message);
    }

    /**
     * Digits are placed relative to the position of '0' in charset, which assumes the ten digits
     * sit there in a row. Other characters are looked up and give -1 when absent. Example: charset
     * "x0123456789" and text "7x" give [8, 0].
     */
    public static int[] mapCharsToIndices(String text, String charset)
    {
        char[] charsetChars = charset.toCharArray();
        int[] indices = new int[text.length()];
        char[] textChars = text.toCharArray();
        int zeroIndex = indexOfChar('0', charsetChars);
        for (int j = 0; j < indices.length; j++)
        {
            indices[j] = 0;
            if ((textChars[j] >= '0') && (textChars[j] <= '9'))
            {
                indices[j] = (zeroIndex + (textChars[j] - '0'));
            }
            else
            {
                indices[j] = indexOfChar(textChars[j], charsetChars);
            }
        }
        return indices;
    }

    public static void logWarn(String message)
    {
        if (Config.debug)
        {
            Log.w("TAG", message);
        }
    }

    public static void logErrorMessage(String message)
    {
        if (Config.debug)
            Log.e("TAG", message);
    }

    /**
     * Splits only on backslashes: "ui\bg.png" gives "bg.png", while a path with only forward
     * slashes comes back unchanged.
     */
    public static String getFileName(String path)
    {
        int i = path.lastIndexOf("\\");
        if (i != -1)
        {
            path = path.substring(i + 1);
        }
        return path;
    }
}
